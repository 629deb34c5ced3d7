/*
 * Shows a message list for one message type and routes taps on its messages to the matching screen
 * or dialog. The type comes from the fragment arguments, is handed to a MsgListBar, and the bar's
 * first load runs 100 ms after the view is created. Each tap first sends a mark-as-read request
 * and then branches on the message's numeric type. Accepted PK challenge ids are kept in a
 * preference string set, so a second tap on the same invitation opens the PK screen instead of
 * asking again. When the fragment is destroyed, every message still in the bar is removed and
 * marked read in one request.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.driftlife.R;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.IntegralRuleActivity;
import com.welvirix.activity.PKActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.SystemNotificationActivity;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MsgListBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskMsg;
import com.foreamlib.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommentFragment extends BaseFragment {

    /**
     * Holds the message most recently passed to clickMsg.
     */
    private NetdiskMsg mLastReadMsg = null;
    private LinearLayout ll_content_container;
    /**
     * Message type read from the "msgtype" argument, defaulting to 1, and passed to the list bar
     * so it loads only that kind of message.
     */
    private int msgType;

    private MsgListBar mListMsgBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout_* attributes on the layout's root are ignored
        // until the fragment system attaches the view.
        View rootView = inflater.inflate(R.layout.fragment_comment, null);
        ll_content_container = (LinearLayout) rootView.findViewById(R.id.ll_content_container);
        // Arguments must be set before the fragment is shown; if they are absent, getArguments
        // returns null and the getInt call below throws.
        Bundle bundle = getArguments();
        msgType = bundle.getInt("msgtype",1);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar is built only once the view exists, and its click listener is attached before
        // its view is added, so no tap can reach it without a handler.
        mListMsgBar = new MsgListBar(getActivity());
        mListMsgBar.setMsgType(msgType);
        mListMsgBar.setPostFuncListner(postFuncClick);
        ll_content_container.addView(mListMsgBar.getContentView());
        // Posting through the container puts the first load on the main thread's queue 100 ms
        // later, after the bar's view has been added to the hierarchy.
        ll_content_container.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListMsgBar.refreshAllData();
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen therefore clears the list and marks every shown message as read, not
        // just the ones the user tapped.
        cleanAllMsg();
    }

    /**
     * Receives taps from the list adapter and passes them to clickMsg.
     */
    MessageAdapter.OnFuncClickListener postFuncClick = new MessageAdapter.OnFuncClickListener() {

        @Override
        public void onClickMsg(View view, NetdiskMsg msg) {
            // The mark-as-read request is fire-and-forget: its return code is ignored and
            // navigation in clickMsg goes ahead without waiting for the server.
            mNetdisk.markMessageAsRead(new int[] {
                msg.getId()
            }, new NetDiskController.OnMarkMessageAsReadListener() {

                @Override
                public void onMarkMessageAsRead(int returnCode) {

                }
            });
            clickMsg(msg);
        }

    };

    ViewGroup getNotificationContainer() {
        return null;
    }

    void refreshListData() {

    }

    /**
     * Branches on the message type. Types not listed in the switch do nothing here beyond the
     * mark-as-read request sent by the listener.
     */
    protected void clickMsg(NetdiskMsg msg) {
        mLastReadMsg = msg;
        switch (msg.getType()) {
            // Type -1 opens the system notification screen without reading the message content.
            case -1:
                startActivity(new Intent(getActivity(), SystemNotificationActivity.class));
                break;
            // Post-related message types all share one path; a post id of -1 means the message
            // carries no post.
            case 203:
            case 202:
            case 201:
            case 205:
            case 206:
                if (msg.getContent().getPostId() != -1) {
                    showLoadingDialog(R.string.loading);
                    // The loading dialog is hidden as soon as the callback arrives, whatever the
                    // result. A result code of 1 means success, and only the first post in the
                    // returned list is opened; an empty list shows the "post not exist" hint.
                    mNetdisk.fetchPublishedPostList(msg.getContent().getPostId(),
                            new NetDiskController.OnFetchPostListListener() {
                                @Override
                                public void onFetchPostList(int resultCode, List<Post> postlist,
                                        int pageSize) {
                                    hideLoadingDialog();
                                    if (resultCode == 1) {
                                        if (postlist.size() > 0) {
                                            Intent intent = new Intent(getActivity(),
                                                    PlaybackPostActivity.class);
                                            intent.putExtra("postobject", postlist.get(0));
                                            startActivity(intent);
                                        } else {
                                            AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                                                    R.drawable.p_icon_fail, R.string.post_not_exist);
                                        }
                                    } else {
                                        AlertDialogHelper.showCloudError(getActivity(), resultCode);
                                    }
                                }
                            });
                } else {
                    // This hint uses a literal English string rather than a string resource.
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                            "Old msg, no post is related");
                }
                break;
            case 204:
                // Type 204 opens the posts of the user named in the message.
                ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent().getUsername(),
                        msg.getContent().getUserId());
                break;
            case 302://camera upgrade message
                Intent upgradeListIntent = new Intent(getActivity(), CamUpgradeListActivity.class);
                startActivity(upgradeListIntent);
                break;
            case 208://accept the pk challenge
                // Event ids are stored as strings, so the long id is turned into text for the
                // lookup; for example, event 42 is looked up as "42".
                if (isExist("" + msg.getContent().getPkEventId()) == false) {
                    // not has been accept before
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.title_hint);
                    builder.setMessage(String.format(getActivity().getResources().getString(
                            R.string.dialog_accept_confirm), msg.getContent()
                            .getInitiatorUsername()));
                    builder.setPositiveButton(R.string.dialog_accept, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a successful accept (result code 1) records the id, so a failed
                            // accept leaves the invitation able to prompt again.
                            mNetdisk.acceptPK(msg.getContent().getPkEventId(),
                                    new NetDiskController.OnAcceptPkListener() {
                                        @Override
                                        public void onCommonRes(int resultCode) {
                                            if (resultCode == 1) {
                                                addAcceptedPKid(""
                                                        + msg.getContent().getPkEventId());
                                                AlertDialogHelper.showWelvirixHintDialog(
                                                        getActivity(), R.drawable.p_icon_success,
                                                        R.string.success);
                                            } else {
                                                AlertDialogHelper.showCloudError(getActivity(),
                                                        resultCode);
                                            }
                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton(R.string.dialog_reject,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A reject does not record the id, so a rejected invitation
                                    // shows this dialog again the next time it is tapped.
                                    mNetdisk.rejectPK(msg.getContent().getPkEventId(),
                                            new NetDiskController.OnRejectPkListener() {
                                                @Override
                                                public void onCommonRes(int resultCode) {
                                                    if (resultCode == 1) {
                                                        AlertDialogHelper.showWelvirixHintDialog(
                                                                getActivity(),
                                                                R.drawable.p_icon_success,
                                                                R.string.success);
                                                    } else {
                                                        AlertDialogHelper.showCloudError(
                                                                getActivity(), resultCode);
                                                    }
                                                }
                                            });
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // has been accept before
                    long pkId = msg.getContent().getPkEventId();
                    Intent intent = new Intent(getActivity(), PKActivity.class);
                    // The extra key is spelled "EXTRA_PKENVENT_ID" here and in the 209 branch;
                    // PKActivity must read exactly this key.
                    intent.putExtra("EXTRA_PKENVENT_ID", pkId);
                    startActivity(intent);
                }
                break;
            case 209://open the pk event
                // Type 209 opens the PK event directly, with no accepted-id check.
                long pkId = msg.getContent().getPkEventId();
                Intent tointent = new Intent(getActivity(), PKActivity.class);
                tointent.putExtra("EXTRA_PKENVENT_ID", pkId);
                startActivity(tointent);
                break;
            case 212:
                //if I am the winner, will goto the ranking rule page
                if (msg.getContent().getWinnerUserId() == WelvirixApp.getInstance()
                        .getCloudController().getLoginInfo().getUserId()) {
                    Intent ruleIntent = new Intent(getActivity(), IntegralRuleActivity.class);
                    startActivity(ruleIntent);
                }
                break;
            case 304:
                // Type 304 opens the posts of the registered user carried in the message, using
                // the registered name and uid fields.
                ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent()
                        .getRegistered_username(), msg.getContent().getRegistered_uid());
                break;
            case 601:
            case 501:
                // Types 601 and 501 flag the net-disk file list for refresh, return RESULT_OK to
                // the caller and close the host activity.
                WelvirixApp.getInstance().setNetDiskFileNeedRefresh(true);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    /**
     * Does nothing if the id is already recorded; otherwise reads the stored set, adds the id and
     * writes the set back under the same key.
     */
    public static void addAcceptedPKid(String id) {
        if (isExist(id))
            return;
        Set<String> ids = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
        ids.add(id.toString());
        PreferenceUtil.putStringSet("has_accept_pkinvite_id", ids);
    }

    /**
     * Linear scan over a copy of the stored set, using exact string equality.
     */
    public static boolean isExist(String id) {
        List<String> ids = getAcceptedPkidPref();
        for (int i = 0; i < ids.size(); ++i) {
            if (ids.get(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the stored string set into a list so isExist can index it.
     */
    private static List<String> getAcceptedPkidPref() {
        Set<String> beforeids = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
        List<String> ids = new ArrayList<String>();
        for (String s : beforeids) {
            try {
                ids.add(s);
            } catch (Exception e) {
            }
        }
        return ids;
    }

    /**
     * clean all messages box
     */
    protected void cleanAllMsg() {
        // Collects the id of every message the bar holds, removes each from the bar, and then
        // sends one mark-as-read request for all of them. An empty bar sends an empty id array,
        // and the result code is ignored.
        List<NetdiskMsg> data = mListMsgBar.getAllData();
        int[] ids = new int[data.size()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = data.get(i).getId();
            mListMsgBar.removeData(data.get(i));
        }
        mNetdisk.markMessageAsRead(ids, new NetDiskController.OnMarkMessageAsReadListener() {
            @Override
            public void onMarkMessageAsRead(int resultCode) {

            }
        });
    }

}
