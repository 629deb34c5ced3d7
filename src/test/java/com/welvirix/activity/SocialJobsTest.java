/*
 * Robolectric tests that drive the app's social screens against the cloud through the app's own
 * controllers. Each test registers fresh accounts, publishes posts or follows users through
 * NetDiskController callbacks, then builds activities, taps their views and checks the next
 * started intent or the rows of a list adapter. Every callback answer lands in an AtomicReference
 * that await polls while idling the main looper. All tests share the app singleton's login
 * session, which register and login switch, so the account registered or logged in last is the one
 * acting. The After method clears that session and any notice a test added.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.ctrl.CloudStore;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.NetdiskMsg;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.StytemNotificationMsg;
import com.foreamlib.netdisk.model.UserInformation;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.adapter.PkAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.RankListAdapter;
import com.welvirix.adapter.SystemNotificationMessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.driver.JobSteps;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.MainTab;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs C7-C12: search, messages, follows, user pages, my posts and header, points / rank / PK. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	/**
	 * Set only by the notice test, so that leaveTheApp can take that notice out of the store
	 * again; JUnit builds a new instance per test, so it is null in every other test.
	 */
	private JSONObject notice;

	@After
	public void leaveTheApp() {
		if (notice != null) {
			// Removes the exact JSON object the store handed back when the notice was added.
			cloud().store.remove("notice", notice);
		}
		ActivityUtil.unregOfflineListener();
		// Dropping the session leaves the next test logged out; the refused-follow test makes the
		// same call to act as nobody.
		cloud().loadLoginSession(null);
	}

	// ---- the cloud, through the app's own calls ----

	private static CloudController cloud() {
		// Tests and screens go through the same singleton, so they share one controller and the
		// session it holds.
		return WelvirixApp.getInstance().getCloudController();
	}

	private static NetDiskController netdisk() {
		return WelvirixApp.getInstance().getNetdiskController();
	}

	/** A user name no earlier test in this JVM took. */
	private static String name(String base) {
		// nanoTime modulo 100000000 written in base 36 gives a suffix of at most six characters,
		// since 36^6 exceeds 99999999; "sun" becomes "sun" plus that suffix.
		return base + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	private static void idle() {
		// Advances looper time by 300 ms, running every task posted or delayed within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Runs the main looper (and lets background work run) until ref holds an answer. */
	private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		// Up to 300 rounds of 300 ms looper time plus 10 ms real sleep, so background threads get
		// real time to answer; a callback that never fires, or one that answers null, fails the
		// assertion below.
		for (int i = 0; i < 300 && ref.get() == null; i++) {
			idle();
			Thread.sleep(10);
		}
		assertNotNull("no answer", ref.get());
		return ref.get();
	}

	/** Registers (and so logs in) an account; answers its id. */
	private static int register(String user) throws Exception {
		AtomicReference<Integer> r = new AtomicReference<>();
		// A result of 1 is the only one accepted; after it the controller's login info already
		// holds the new account, whose id is returned.
		cloud().userRegister(user, user + "@example.com", "secret1", (res, sid) -> r.set(res));
		assertEquals(1, (int) await(r));
		return cloud().getLoginInfo().getUserId();
	}

	private static void login(String user) throws Exception {
		AtomicReference<Integer> r = new AtomicReference<>();
		// Every account is registered with this same password, so any of them can log in again
		// here.
		cloud().userLogin(user, "secret1", (res, sid) -> r.set(res));
		assertEquals(1, (int) await(r));
	}

	/** The logged-in user publishes a photo post; answers its id. */
	private static int publish(String title) throws Exception {
		// The nanoTime in the name keeps files of one run apart; the photo is a 16 by 16 PNG
		// written before any upload.
		final File photo = new File(WelvirixApp.getInstance().getFilesDir(), "p" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AtomicReference<Integer> id = new AtomicReference<>();
		// Three chained calls: the upload, then registering the uploaded file under its name, then
		// a post on the file id. Only the last callback fills id, so a failure at any step leaves
		// it null and await fails.
		netdisk().uploadPutFile(photo.getAbsolutePath(), photo.length(), (r, uri, upload) ->
				netdisk().addUploadFile(upload, photo.getName(), (r2, fileId) ->
						netdisk().createFilePost(title, "", new int[0], 1, fileId, null, null, (r3, postId, left) -> id.set(postId))));
		return await(id);
	}

	private static List<Friend> myFollows() throws Exception {
		AtomicReference<List<Friend>> l = new AtomicReference<>();
		// First page of up to 50 friends; more than 50 follows would be cut off.
		netdisk().fetchMyFriendList(1, 50, (r, list, total) -> l.set(list));
		return await(l);
	}

	private static List<NetdiskMsg> unread() throws Exception {
		AtomicReference<List<NetdiskMsg>> l = new AtomicReference<>();
		// Only unread messages, first page of up to 50, so reading them elsewhere empties this
		// list.
		netdisk().fetchMessageList(0, NetdiskMsg.flag_unRead, 1, 50, (r, list, total) -> l.set(list));
		return await(l);
	}

	// ---- screens ----

	private static <A extends Activity> A open(Class<A> cls, Intent intent) throws Exception {
		// setup runs create, start and resume; the 20 rounds of idling and short sleeps then let
		// the screen's cloud loads answer before the test reads its views.
		A a = Robolectric.buildActivity(cls, intent).setup().get();
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(5);
		}
		return a;
	}

	private static Intent nextScreen(Activity a) {
		Intent next;
		// Skips started intents that have no component and answers the first explicit one, or null
		// when none is left. Each call consumes what it reads, so a second call sees only later
		// starts.
		while ((next = shadowOf(a).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		return next;
	}

	private static void assertOpened(Class<?> cls, Intent next) {
		assertNotNull("no screen opened", next);
		// Compares class names because the intent holds only the component's name.
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	/** The list under root whose rows an adapter of class cls shows. */
	private static ListView list(View root, Class<?> cls) {
		// Lists with header rows wrap their adapter in a HeaderViewListAdapter, so the wrapped one
		// is checked; the search is depth first and answers the first match.
		if (root instanceof ListView) {
			ListAdapter a = ((ListView) root).getAdapter();
			if (a instanceof HeaderViewListAdapter) {
				a = ((HeaderViewListAdapter) a).getWrappedAdapter();
			}
			if (cls.isInstance(a)) {
				return (ListView) root;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = list(((ViewGroup) root).getChildAt(i), cls);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	private static BaseFunctionAdapter<?> rows(ListView l) {
		ListAdapter a = l.getAdapter();
		// Casts to BaseFunctionAdapter, so a list with any other adapter throws ClassCastException
		// here.
		return (BaseFunctionAdapter<?>) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static BaseFunctionAdapter<?> rows(Activity a, Class<?> cls) {
		ListView l = list(a.getWindow().getDecorView(), cls);
		assertNotNull("no list of " + cls.getSimpleName(), l);
		return rows(l);
	}

	/** The view with this id (0: the row) in row i of the list of cls, as the screen shows it. */
	private static View row(Activity a, Class<?> cls, int i, int id) {
		// Takes the item from the adapter first, then finds the shown row holding that same object
		// (compared with ==), so the tap reaches the view the user would see.
		Object item = rows(a, cls).getItem(i);
		return JobSteps.row(list(a.getWindow().getDecorView(), cls), it -> it == item, id);
	}

	private static void tap(View v) {
		JobSteps.tap(v);
		// Idling after each tap lets the click's posted work and cloud callbacks run before the
		// next assertion.
		idle();
	}

	private static int itemCount(BaseFunctionAdapter<?> a) {
		int n = 0;
		// Counts until getItem answers null, which relies on the adapter answering null past its
		// end; with two rows, getItem(2) is null and the count is 2.
		while (a.getItem(n) != null) {
			n++;
		}
		return n;
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must still be showing, or the positive button tap would prove nothing.
		assertTrue(d.isShowing());
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	// ---- C7 search posts and users, history ----

	@Test
	public void searchShowsMatchingPostsAndUsersAndKeepsTheKey() throws Exception {
		String writer = name("sun");
		// The writer's post is published while the writer is logged in; registering "other" then
		// switches the session, so the guide below runs as that second account.
		int writerId = register(writer);
		int postId = publish("Sunset over " + writer);
		register(name("other"));
		publish("A river");

		SearchGuideActivity guide = open(SearchGuideActivity.class, new Intent());
		((EditText) guide.findViewById(R.id.base_et_title_edit)).setText(writer);
		tap(guide.findViewById(R.id.base_tv_title_right));
		Intent search = nextScreen(guide);
		assertOpened(SearchActivity.class, search);
		assertEquals(writer, search.getStringExtra("key"));
		// The key just searched is stored as history item 0.
		assertEquals(writer, PreferenceUtil.getString("SEARCHHISTORYLISTITEM0"));

		SearchActivity result = open(SearchActivity.class, search);
		BaseFunctionAdapter<?> posts = rows(result, PostAdapter.class);
		// Only the writer's post carries his name, so "A river" is not among the results.
		assertEquals(1, itemCount(posts));
		assertEquals(postId, ((Post) posts.getItem(0)).getId());
		ViewGroup users = result.findViewById(R.id.ll_userinfo_bg);
		assertEquals(1, users.getChildCount());
		tap(users.getChildAt(0));
		Intent page = nextScreen(result);
		assertOpened(UserCenterActivity.class, page);
		assertEquals(writerId, ((UserInfo) page.getSerializableExtra("userInfo")).getUserId());
		tap(result.findViewById(R.id.iv_arrow_right));
		Intent more = nextScreen(result);
		assertOpened(UserFollowsActivity.class, more);
		// Type 2 with a search key is the same pair the follow test passes to list found users.
		assertEquals(2, more.getIntExtra("EXTRA_FOLLOW_TYPE", 0));
		assertEquals(writer, more.getStringExtra("searchkey"));

		// a guide opened again lists the key; an empty key is refused
		SearchGuideActivity again = open(SearchGuideActivity.class, new Intent());
		assertEquals(View.VISIBLE, again.findViewById(R.id.historical_search_ll).getVisibility());
		((EditText) again.findViewById(R.id.base_et_title_edit)).setText("");
		tap(again.findViewById(R.id.base_tv_title_right));
		assertNull(nextScreen(again));
		assertEquals(again.getString(R.string.commit_info_warn), ShadowToast.getTextOfLatestToast());
		tap(again.findViewById(R.id.history_del));
		assertEquals("", PreferenceUtil.getString("SEARCHHISTORYLISTITEM0"));
	}

	// ---- C8 messages ----

	private static void follow(int userId) throws Exception {
		AtomicReference<Integer> r = new AtomicReference<>();
		// The follow is made by whoever is logged in at this moment.
		netdisk().addFriend(userId, r::set);
		assertEquals(1, (int) await(r));
	}

	private static Intent messages() {
		return new Intent().putExtra("fragmenttype", FragmentActivty.TYPE_MESSAGE);
	}

	@Test
	public void messagesTellOfNewFollowersOpenTheirPageAndAreReadOnLeaving() throws Exception {
		String me = name("host");
		int myId = register(me);
		// Each fan registers, and so logs in, before following the host; the host logs in again
		// only after both follows.
		register(name("fan"));
		follow(myId);
		int lastFan = register(name("fan"));
		follow(myId);
		login(me);
		assertEquals(2, unread().size());

		// The controller is kept so the screen can later be paused, stopped and destroyed.
		ActivityController<FragmentActivty> screen = Robolectric.buildActivity(FragmentActivty.class, messages()).setup();
		idle();
		FragmentActivty msgs = screen.get();
		assertEquals(2, itemCount(rows(msgs, MessageAdapter.class)));
		// Row 0 is the newer follower, lastFan, as the opened page's user id shows.
		tap(row(msgs, MessageAdapter.class, 0, 0));
		Intent page = nextScreen(msgs);
		assertOpened(UserCenterActivity.class, page);
		assertEquals(lastFan, ((UserInfo) page.getSerializableExtra("userInfo")).getUserId());

		// Leaving the screen is what marks the messages read; unread() is then empty.
		screen.pause().stop().destroy();
		idle();
		assertTrue(unread().isEmpty());
	}

	@Test
	public void aNoticeForAllUsersIsListedUnderNotificationsAndOpensTheNotices() throws Exception {
		String other = name("other");
		register(other);
		register(name("reader"));
		// Added after "reader" registered, so the reader is the logged-in account that opens the
		// messages.
		notice = cloud().store.add("notice", CloudStore.json("content", "Service pause tonight"));

		FragmentActivty msgs = open(FragmentActivty.class, messages());
		String[] tabs = msgs.getResources().getStringArray(R.array.message_viewpage_arrays);
		// Taps every text view whose text is the second tab title, which switches the pager to the
		// notifications page.
		for (View v : JobSteps.all(msgs.getWindow().getDecorView(), View.NO_ID)) {
			if (v instanceof TextView && tabs[1].equals(((TextView) v).getText().toString())) {
				tap(v);
			}
		}
		// The notice row is the one whose message type is -1; 0 asks for the row itself.
		View notice = JobSteps.row(msgs.getWindow().getDecorView(), it -> it instanceof NetdiskMsg && ((NetdiskMsg) it).getType() == -1, 0);
		tap(notice);
		Intent next = nextScreen(msgs);
		assertOpened(SystemNotificationActivity.class, next);
		SystemNotificationActivity list = open(SystemNotificationActivity.class, next);
		assertEquals("Service pause tonight", ((StytemNotificationMsg) rows(list, SystemNotificationMessageAdapter.class).getItem(0)).getContent());

		// read here, it stays unread for every other user
		assertTrue(unread().isEmpty());
		login(other);
		// The other account still sees the same notice, type -1, as its first unread message.
		assertEquals(-1, unread().get(0).getType());
	}

	// ---- C9 follow / unfollow ----

	private static Intent follows(int type, int userId, String key) {
		return new Intent().putExtra("EXTRA_FOLLOW_TYPE", type).putExtra("userId", userId).putExtra("searchkey", key);
	}

	@Test
	public void followFromTheFoundUsersAndUnfollowFromMyFollows() throws Exception {
		String star = name("star");
		int starId = register(star);
		int meId = register(name("me"));

		// Type 2 with the star's name finds exactly one user; tapping the action of that row
		// follows the star.
		UserFollowsActivity found = open(UserFollowsActivity.class, follows(2, meId, star));
		assertEquals(1, itemCount(rows(found, FriendBaseAdapter.class)));
		tap(row(found, FriendBaseAdapter.class, 0, R.id.tv_action));
		assertEquals(starId, myFollows().get(0).getId());

		// Type 1 lists the followers of the given user, type 0 the users that user follows.
		UserFollowsActivity followers = open(UserFollowsActivity.class, follows(1, starId, null));
		assertEquals(meId, ((Friend) rows(followers, FriendBaseAdapter.class).getItem(0)).getId());
		UserFollowsActivity following = open(UserFollowsActivity.class, follows(0, meId, null));
		assertEquals(starId, ((Friend) rows(following, FriendBaseAdapter.class).getItem(0)).getId());

		MyFollowsActivity mine = open(MyFollowsActivity.class, new Intent());
		assertEquals(1, itemCount(rows(mine, FriendBaseAdapter.class)));
		tap(row(mine, FriendBaseAdapter.class, 0, R.id.tv_action));
		// Unfollowing asks first; only the positive answer empties the follow list.
		confirm();
		assertTrue(myFollows().isEmpty());
	}

	@Test
	public void aFollowTheCloudRefusesIsUndoneOnTheRow() throws Exception {
		String star = name("star");
		register(star);
		// Logged out, so the cloud refuses the follow; the row's flag must turn back and a dialog
		// must show.
		cloud().loadLoginSession(null);
		UserFollowsActivity found = open(UserFollowsActivity.class, follows(2, 0, star));
		tap(row(found, FriendBaseAdapter.class, 0, R.id.tv_action));
		assertFalse(((Friend) rows(found, FriendBaseAdapter.class).getItem(0)).isMyFriend());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- C10 another user's page ----

	@Test
	public void aWritersNameInTheFeedOpensHisProfileWhereFollowingShowsInTheLists() throws Exception {
		String writer = name("pat");
		int writerId = register(writer);
		publish("first");
		int second = publish("second");
		int meId = register(name("viewer"));
		publish("mine");

		// Built without an intent; the explore tab is found by the ordinal of MainTab.EXPLORE.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(MainTab.EXPLORE.ordinal()));
		// Taps the writer name on the row of his second post, found by post id.
		tap(JobSteps.row(main.getWindow().getDecorView(), it -> it instanceof Post && ((Post) it).getId() == second, R.id.tv_writer));
		Intent intent = nextScreen(main);
		assertOpened(UserCenterActivity.class, intent);
		UserCenterActivity page = open(UserCenterActivity.class, intent);
		assertEquals(writer, ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
		// The followers label is the string followed by a colon, a line break and the count, still
		// 0 here.
		assertEquals(page.getString(R.string.followers) + ":\n0", ((TextView) page.findViewById(R.id.tv_followers_count)).getText().toString());
		// Both of the writer's posts appear; the viewer's own post does not.
		assertEquals(2, JobSteps.find(page.findViewById(R.id.ll_content_container), RecyclerView.class).getAdapter().getItemCount());
		assertEquals(page.getString(R.string.add_followers), ((TextView) page.findViewById(R.id.tv_edit_profile)).getText().toString());

		// following him there: the toggle turns, his followers list shows me, my follows list shows him
		tap(page.findViewById(R.id.tv_edit_profile));
		// After the tap the toggle reads following, and the cloud's follow list holds the writer.
		assertEquals(page.getString(R.string.following), ((TextView) page.findViewById(R.id.tv_edit_profile)).getText().toString());
		assertEquals(writerId, myFollows().get(0).getId());
		tap(page.findViewById(R.id.tv_followers_count));
		Intent followers = nextScreen(page);
		assertOpened(UserFollowsActivity.class, followers);
		UserFollowsActivity list = open(UserFollowsActivity.class, followers);
		assertEquals(meId, ((Friend) rows(list, FriendBaseAdapter.class).getItem(0)).getId());
	}

	@Test
	public void aProfileLeftHearsNoMoreOfPostChanges() throws Exception {
		String writer = name("pat");
		int writerId = register(writer);
		UserInfo info = new UserInfo();
		info.setUsername(writer);
		info.setUserId(writerId);
		// The page gets only a UserInfo extra with name and id, as other screens pass it.
		ActivityController<UserCenterActivity> page = Robolectric.buildActivity(UserCenterActivity.class,
				new Intent().putExtra("userInfo", info)).setup();
		idle();
		page.pause().stop().destroy();
		// None of the application's registered receivers may still be the destroyed page's
		// followModifyReceiver.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(page.get().getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver() == page.get().followModifyReceiver);
		}
	}

	// ---- C11 my posts, header ----

	/** A view of one of the header rows of the list of cls, as the screen shows it. */
	private static View header(Activity a, Class<?> cls, int id) {
		// Header rows hold no item, so the row predicate matches a null item.
		return JobSteps.row(list(a.getWindow().getDecorView(), cls), it -> it == null, id);
	}

	@Test
	public void myPostsPageShowsItsHeaderAndSavesMyAddress() throws Exception {
		String star = name("star");
		int starId = register(star);
		register(name("own"));
		// The own account follows the star, so the header shows 1 followed and 0 followers.
		follow(starId);
		int postId = publish("my trip");
		MyPostsActivity mine = open(MyPostsActivity.class, new Intent());
		BaseFunctionAdapter<?> posts = rows(mine, PostAdapter.class);
		assertEquals(1, itemCount(posts));
		assertEquals(postId, ((Post) posts.getItem(0)).getId());
		// the header: my name, whom I follow (1) and my followers (0), which open their lists
		assertEquals("1", ((TextView) header(mine, PostAdapter.class, R.id.tv_left_num)).getText().toString());
		assertEquals("0", ((TextView) header(mine, PostAdapter.class, R.id.tv_right_num)).getText().toString());
		tap(header(mine, PostAdapter.class, R.id.ll_left_bg));
		assertOpened(MyFollowsActivity.class, nextScreen(mine));

		// Tapping ui_video first shows the introduction part of the header, where rl_item1 lives.
		tap(header(mine, PostAdapter.class, R.id.ui_video));
		tap(header(mine, PostAdapter.class, R.id.rl_item1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Lisbon");
		confirm();
		AtomicReference<UserInformation> info = new AtomicReference<>();
		netdisk().queryUserInfo((r, i) -> info.set(i));
		// The saved address is read back from the cloud, not from the screen.
		assertEquals("Lisbon", await(info).strAddress);

		// opened again, the introduction shows the address saved
		MyPostsActivity again = open(MyPostsActivity.class, new Intent());
		tap(header(again, PostAdapter.class, R.id.ui_video));
		assertEquals("Lisbon", ((TextView) header(again, PostAdapter.class, R.id.tv_info1)).getText().toString());
	}

	// ---- C12 points, rank, PK ----

	@Test
	public void pointsPageShowsMySumAndTheRankOrdersUsersByPoints() throws Exception {
		String top = name("top");
		int topId = register(top);
		// The top account publishes five posts and the second only one, so the rank must place top
		// before me.
		for (int i = 0; i < 5; i++) {
			publish("top " + i);
		}
		String me = name("me");
		int meId = register(me);
		publish("one");

		// my page's portrait opens the points screen: name, points, PK and Shop
		MyPostsActivity mine = open(MyPostsActivity.class, new Intent());
		tap(header(mine, PostAdapter.class, R.id.iv_portrait));
		Intent next = nextScreen(mine);
		assertOpened(IntegralRuleActivity.class, next);
		IntegralRuleActivity points = open(IntegralRuleActivity.class, next);
		assertEquals(me, ((TextView) points.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("10", ((TextView) points.findViewById(R.id.tv_rank)).getText().toString());
		tap(points.findViewById(R.id.bt_shop));
		assertOpened(WebPageActivity.class, nextScreen(points));
		tap(points.findViewById(R.id.iv_pk));
		assertOpened(PKActivity.class, nextScreen(points));

		MembershipActivity membership = open(MembershipActivity.class, new Intent());
		// BaseFunctionAdapter matches any adapter of that kind, so the membership list's header is
		// found whatever subclass it uses.
		tap(header(membership, BaseFunctionAdapter.class, R.id.tv_rank));
		next = nextScreen(membership);
		assertOpened(RankActivity.class, next);
		RankActivity rank = open(RankActivity.class, next);
		BaseFunctionAdapter<?> users = rows(rank, RankListAdapter.class);
		int topPos = -1, mePos = -1;
		// Each position keeps the last index whose id matches; both stay -1 when absent, and the
		// assertion requires both to be found with top first.
		for (int i = 0; i < itemCount(users); i++) {
			int id = ((Friend) users.getItem(i)).getId();
			topPos = id == topId ? i : topPos;
			mePos = id == meId ? i : mePos;
		}
		assertTrue(topPos >= 0 && topPos < mePos);
		// Follows the top user from his rank row; he is then the first of my follows.
		tap(row(rank, RankListAdapter.class, topPos, R.id.tv_action));
		assertEquals(topId, myFollows().get(0).getId());
	}

	@Test
	public void aPkChallengeIsAcceptedFromTheMessagesAndThenOpensItsPage() throws Exception {
		String rival = name("rival");
		int rivalId = register(rival);
		String me = name("chal");
		register(me);
		follow(rivalId);
		PKActivity pk = open(PKActivity.class, new Intent());
		// The only account followed is the rival, so row 0 of the PK list is his.
		View challenge = row(pk, PkAdapter.class, 0, R.id.iv_pk);
		tap(challenge);
		assertTrue(challenge.isSelected());

		login(rival);
		FragmentActivty msgs = open(FragmentActivty.class, messages());
		// The rival's first message has type 208; tapping it and confirming accepts the challenge.
		assertEquals(208, ((NetdiskMsg) rows(msgs, MessageAdapter.class).getItem(0)).getType());
		tap(row(msgs, MessageAdapter.class, 0, 0));
		confirm();
		// tapped again: the challenge is already accepted, it opens the PK page
		tap(row(msgs, MessageAdapter.class, 0, 0));
		Intent next = nextScreen(msgs);
		assertOpened(PKActivity.class, next);
		assertTrue(open(PKActivity.class, next).findViewById(R.id.screens2_tv_header).getVisibility() == View.VISIBLE);

		login(me);
		// Back as the challenger, the first unread message now has type 209.
		assertEquals(209, unread().get(0).getType());
	}
}
