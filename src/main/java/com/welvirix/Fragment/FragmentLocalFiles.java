/*
 * Presents local files in a grouped list, opens a photo viewer when one is tapped, and shows a
 * selection action bar for batch work on chosen files. onCreate builds and loads the LocalFileBar
 * before onCreateView, which adds the bar's view to the container and installs a factory that
 * builds the selection bar when editing begins. The selection bar's ids route to LocalFileEdition
 * operations (upload, delete, rename, publish, edit), and ids -1 and -2 go to the host through
 * FragmentHandleListener. selectOn and selectOff let the host enter and leave selection mode from
 * outside.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FragmentLocalFiles extends BaseFragment {

    protected LocalFileBar mLocalFileBar;
    private View mContentView;
    private FragmentHandleListener mFragmentHandleListener;
    LocalFileViewDialog mLocalPhotoViewBar;
    /**
     * Opens the viewer on the tapped file. The viewer plays the whole flat list, so the tapped
     * file's index is found first; if its path matches the third entry, startIndex becomes 2, and
     * if no path matches, playback starts at 0.
     */
    private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(GroupViewItem group, int child) {

            File file = (File) group.files.get(child);
            // Only one viewer is kept open: any viewer still showing is dismissed before a new one
            // replaces it.
            if (mLocalPhotoViewBar != null && mLocalPhotoViewBar.isShowing()) {
                mLocalPhotoViewBar.dismiss();
            }
            mLocalPhotoViewBar = new LocalFileViewDialog(
                    FragmentLocalFiles.this.getActivity());
            mLocalPhotoViewBar.show();

            int startIndex = 0;
            List<File> data = mLocalFileBar.getListData();
            for (int i = 0; i < data.size(); i++) {
                File listFile = data.get(i);

                // Files are matched by path string, so two File objects for the same path count as
                // the same entry.
                if (listFile.getPath().equals(file.getPath())) {
                    startIndex = i;
                    break;
                }
            }

            mLocalPhotoViewBar.playPhotos(mLocalFileBar.getListData(),
                    startIndex);

            // The list reloads only when the viewer reports that it changed data, so plain viewing
            // does not trigger a reload.
            mLocalPhotoViewBar
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LocalFileViewDialog viewer = (LocalFileViewDialog) dialog;
                            if (viewer.isModifiedData()) {
                                mLocalFileBar.reloadDatas();
                            }
                        }
                    });
        }
    };

    public void setFragmentHandleListener(
            FragmentHandleListener fragmentHandleListener) {
        this.mFragmentHandleListener = fragmentHandleListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mContentView is kept because the selection bar attaches to it later.
        View view = (View) inflater.inflate(R.layout.fragment_files_container,
                null);
        mContentView = view;

        ViewGroup content = (ViewGroup) view
                .findViewById(R.id.rl_main_container);

        // Relies on mLocalFileBar having been created in onCreate, which runs before onCreateView.
        content.addView(mLocalFileBar.getContentView());

        mLocalFileBar
                .setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {

                    @Override
                    public FileSelectionBar makeEditionBarAndShow(
                            GroupViewItem groupItem, int child) {
                        // The group and child that started editing are not used; the bar acts on
                        // whatever the list currently has selected.
                        FileSelectionBar fileSelectionBar = popupLocalSelectionBar(
                                mLocalFileBar, mContentView);
                        return fileSelectionBar;
                    }
                });

        return view;
    }

    private FileSelectionBar popupLocalSelectionBar(
            final ListEditController listEditCtrl, View hostView) {
        final FileSelectionBar filesBar = new FileSelectionBar(getActivity(),
                listEditCtrl);
        // Adds one action with the delete icon to the selection bar.
        filesBar.addAction(R.drawable.sl_action_delete, R.string.no_comment, 0,
                1);


        filesBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {

            @SuppressWarnings("unchecked")
            @Override
            public void clickFunc(View v, int id) {
                // By default a handled action closes the bar and ends editing; actions that keep
                // the selection open set this to false.
                boolean needDismissFilesBar = true;
                final List<File> selectedFiles = mLocalFileBar
                        .getAllSelectedFiles();

                // An empty selection blocks every id except -1 and -2 with a hint, because those
                // two are forwarded to the host and do not need files.
                if (selectedFiles.size() == 0 && id != -2 && id != -1) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                            R.string.please_select_file);
                    return;
                }

                switch (id) {
                    // Uploads the selection and, when done, opens FragmentActivty on its task
                    // view.
                    case 1:
                        new LocalFileEdition().uploadFiles(getActivity(),
                                selectedFiles,
                                new LocalFileEdition.OnEditionDoneListener() {

                                    @Override
                                    public void onEditionDone(List<File> files) {
                                        Intent i = new Intent(getActivity(),
                                                FragmentActivty.class);
                                        i.putExtra("fragmenttype",
                                                FragmentActivty.TYPE_TASK);
                                        getActivity().startActivity(i);
                                    }
                                });
                        break;
                    case 0:
                        // After a delete, the list removes the files returned by the callback; the
                        // bar stays open for further actions.
                        new LocalFileEdition().deleteFiles(getActivity(),
                                selectedFiles,
                                new LocalFileEdition.OnEditionDoneListener() {

                                    @Override
                                    public void onEditionDone(List<File> files) {
                                        mLocalFileBar.removeDatas(files);
                                    }
                                });
                        needDismissFilesBar = false;
                        break;
                    case -2:
                    // Ids -1 and -2 are passed to the host unchanged, and the bar is left for the
                    // host to handle.
                    case -1:
                        needDismissFilesBar = false;
                        if (mFragmentHandleListener != null) {
                            mFragmentHandleListener.onHandleMessage(id);
                        }
                        break;
                    case 2:
                        // Rename uses only the first selected file and replaces it in place in the
                        // grouped list when finished.
                        new LocalFileEdition().renameFile(getActivity(),
                                selectedFiles.get(0),
                                new LocalFileEdition.OnEditionModifyDoneListener() {

                                    @Override
                                    public void onEditionModifyDone(File oldFile,
                                                                    File modifyFile) {
                                        mLocalFileBar.replaceItemInGroupList(
                                                oldFile, modifyFile);
                                    }
                                });
                        needDismissFilesBar = false;
                        break;
                    case 4:
                        selectedFiles.get(0).getPath()
                                .toLowerCase(Locale.getDefault());
                        // Publishing also uses only the first selected file and passes no
                        // completion listener.
                        new LocalFileEdition().publishFile(getActivity(),
                                selectedFiles.get(0), null);

                        break;
                    case 15:
                        // This edit action receives the whole selection, not just the first file.
                        new LocalFileEdition().editViaMeiCamApi(getActivity(), selectedFiles);
                        break;
                    default:
                        needDismissFilesBar = false;
                        break;
                }

                // After closing the bar, editing is switched off and the host is sent -2, the same
                // code the bar itself can send.
                if (needDismissFilesBar) {
                    filesBar.dismiss();
                    listEditCtrl.setIsEditing(false);

                    if (mFragmentHandleListener != null) {
                        mFragmentHandleListener
                                .onHandleMessage(-2);
                    }
                }
            }
        });
        filesBar.attachView((ViewGroup) mContentView);
        return filesBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created and loaded here so the view exists before onCreateView adds it to the layout.
        mLocalFileBar = new LocalFileBar(getActivity());
        mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);

        mLocalFileBar.initData();
    }

    @Override
    ViewGroup getNotificationContainer() {
        // Returns no notification container.
        return null;
    }

    @Override
    void refreshListData() {
    }

    /**
     * Enters selection mode by replaying a long press on the adapter's stored view, then clears
     * every selection and resets the count to 0.
     */
    public void selectOn() {
        if (mLocalFileBar.getAdapter() != null) {
            if (((GroupListBaseAdapter) mLocalFileBar.getAdapter()).getLongPressView() != null)
                ((GroupListBaseAdapter) mLocalFileBar
                        .getAdapter()).getLongPressView()
                        .performLongClick();
        }
        mLocalFileBar.setAllItemsSelection(false);
        mLocalFileBar.setSelectedNum(0);
    }

    public void selectOff() {
        // Leaves selection mode by closing the edition bar, if one is open.
        if (mLocalFileBar.getEditionBar() != null)
            ((FileSelectionBar) mLocalFileBar.getEditionBar()).close();
    }

    /**
     * Lets the host react to selection-bar events; it receives -1 and -2.
     */
    public interface FragmentHandleListener {
        public void onHandleMessage(int what);
    }
}
