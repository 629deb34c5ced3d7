/*
 * Exercises the feeds, discover, post playback, comments, reactions and favourites against the
 * app's own cloud controllers. Before each test a writer registers and publishes a photo post
 * through the netdisk upload chain, then a viewer registers and stays the acting user; login
 * switches between the two. Cloud answers come back through callbacks, some from a worker thread,
 * so each helper parks the answer in an AtomicReference and await pumps the main looper until it
 * lands. View helpers walk the window's view tree to find lists, rows and texts, and tests confirm
 * what a tap did through fresh cloud calls or the cloud store, not only through the screen.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drift.driftlife.R;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.ctrl.CloudStore;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.PostComment;
import com.welvirix.Fragment.FragmentFriendPosts;
import com.welvirix.Fragment.FragmentTrends;
import com.welvirix.app.WelvirixApp;
import com.welvirix.driver.JobSteps;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.MainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import io.vov.vitamio.widget.ForeamNewMediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs C1-C6: the feeds, discover, watching a post, comments and danmu, reactions, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	/**
	 * Application, controllers, the two user names, the post title and the id of the writer's post
	 * are filled in by the set-up and shared by every test.
	 */
	private WelvirixApp app;
	private CloudController cloud;
	private NetDiskController netdisk;
	private String writer;
	private String viewer;
	private String title;
	private int postId;

	/** A writer publishes a photo post the way the app does; then a second user registers (and stays logged in). */
	@Before
	public void aWriterPublishesAndAViewerRegisters() throws Exception {
		app = WelvirixApp.getInstance();
		cloud = app.getCloudController();
		netdisk = app.getNetdiskController();
		// One nanosecond stamp names both users and the title, keeping them apart from accounts
		// and posts that other tests create.
		long n = System.nanoTime();
		writer = "w" + n;
		viewer = "v" + n;
		title = "Photo " + n;
		register(writer);
		// The writer publishes while signed in; the viewer registers last so that every test
		// starts as the viewer.
		postId = publish(title, null);
		register(viewer);
	}

	@After
	public void leaveTheApp() {
		// Clears the window-size property the video test sets, so later tests get Robolectric's
		// default window sizing.
		System.clearProperty("robolectric.windowManager.useRequestedSize");
		ActivityUtil.unregOfflineListener();
		cloud.loadLoginSession(null);
	}

	// ---- set-up through the app's cloud calls ----

	private static void idle() {
		// Runs the main-looper tasks that are due now, without advancing the clock to delayed
		// ones.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until a cloud answer (some come from a worker thread) arrived. */
	private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
		// At most 500 rounds of 10 ms each, so an answer missing after about 5 s fails the assert
		// below instead of hanging.
		for (int i = 0; i < 500 && answer.get() == null; i++) {
			// Idling delivers callbacks posted to the main thread; the sleep gives worker-thread
			// answers time to arrive.
			idle();
			Thread.sleep(10);
		}
		assertNotNull(answer.get());
		return answer.get();
	}

	private void register(String name) throws Exception {
		AtomicReference<Integer> res = new AtomicReference<>();
		cloud.userRegister(name, name + "@example.com", "secret1", (r, session) -> res.set(r));
		// A result of 1 is the cloud's success code, as every set-up call here expects.
		assertEquals(1, (int) await(res));
	}

	private void login(String name) throws Exception {
		AtomicReference<Integer> res = new AtomicReference<>();
		cloud.userLogin(name, "secret1", (r, session) -> res.set(r));
		assertEquals(1, (int) await(res));
	}

	private int publish(String postTitle, String columnId) throws Exception {
		File photo = new File(app.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 16×16 PNG is enough for a photo post; the same file name is overwritten on
			// each publish.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AtomicReference<Integer> id = new AtomicReference<>();
		// Upload, file record and post are chained, each call started in the previous callback;
		// the result codes are not checked, so a failing step leaves id unset and await fails.
		netdisk.uploadPutFile(photo.getAbsolutePath(), photo.length(), (r, uri, upload) ->
				netdisk.addUploadFile(upload, photo.getName(), (r2, fileId) ->
						netdisk.createFilePost(postTitle, "", new int[0], 1, fileId, columnId, null,
								(r3, pid, left) -> id.set(pid))));
		return await(id);
	}

	/** The post as the logged-in user sees it now, null when it is gone. */
	private Post stored() throws Exception {
		AtomicReference<List<Post>> list = new AtomicReference<>();
		netdisk.fetchPublishedPostList((long) postId, (r, l, total) -> list.set(l));
		// The second await returns at once because the list is already set; an empty list means
		// the post is no longer visible to this user.
		return await(list).isEmpty() ? null : await(list).get(0);
	}

	private List<PostComment> comments() throws Exception {
		AtomicReference<List<PostComment>> list = new AtomicReference<>();
		netdisk.fetchPostCommentList(postId, 1, 20, (r, l, total) -> list.set(l));
		return await(list);
	}

	private boolean isFavourite() throws Exception {
		AtomicReference<List<Post>> list = new AtomicReference<>();
		netdisk.fetchFavouritePostList(1, 50, (r, l, total) -> list.set(l));
		// Favourite state is read from the cloud's favourite list, not from any screen.
		return ids(await(list)).contains(postId);
	}

	private static List<Integer> ids(List<Post> posts) {
		List<Integer> ids = new ArrayList<>();
		for (Post p : posts) {
			ids.add(p.getId());
		}
		return ids;
	}

	// ---- the screens ----

	private static void collect(View v, Class<?> type, List<View> out) {
		// Pre-order walk: a matching parent is added before its children, so all returns views in
		// layout order.
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	private static List<View> all(View root, Class<?> type) {
		List<View> out = new ArrayList<>();
		collect(root, type, out);
		return out;
	}

	/** The posts the lists under root show. */
	private static List<Integer> shown(View root) {
		List<Integer> ids = new ArrayList<>();
		for (View v : all(root, ListView.class)) {
			ListView lv = (ListView) v;
			// Lists without an adapter add nothing, and non-Post items such as headers or comments
			// are skipped.
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (lv.getAdapter().getItem(i) instanceof Post) {
					ids.add(((Post) lv.getAdapter().getItem(i)).getId());
				}
			}
		}
		return ids;
	}

	/** The view with this id in the row of a list under root showing the post (id), comment (text) or header (null). */
	private static View inList(View root, int id, Object item) {
		// The matcher picks a row by item: null picks the header row, an Integer the post with
		// that id, a String the comment with exactly that text.
		return JobSteps.row(root, it -> item == null ? it == null
				: it instanceof Post ? ((Post) it).getId() == (Integer) item
				: it instanceof PostComment && ((PostComment) it).getContent().equals(item), id);
	}

	private static void clickText(View root, String text) {
		for (View v : all(root, TextView.class)) {
			// Only a shown TextView whose text equals the given string exactly counts; the first
			// one found is tapped.
			if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
				JobSteps.tap(v);
				return;
			}
		}
		// Fails the test when no shown view carries the text.
		throw new AssertionError("no '" + text + "' on screen");
	}

	private static boolean showsText(View root, String text) {
		for (View v : all(root, TextView.class)) {
			if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private static void click(View v) {
		JobSteps.tap(v);
	}

	private static void yes() {
		// Accepts whichever AlertDialog was shown most recently.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private static PopupWindow menu() {
		// The most recent popup the application showed, which is how the feed's post menu is
		// reached.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private MainActivity mainOn(MainTab tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tabs are picked by the enum's ordinal, so the tab widget's order must match MainTab's
		// order.
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab.ordinal()));
		return main;
	}

	private static <F extends Fragment> F child(FragmentActivity host, String tag, Class<F> type) {
		// The feeds live as child fragments of the tab's fragment; the first child of the wanted
		// type is returned.
		for (Fragment f : host.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Opens the post from the explore feed, as a user does. */
	private PlaybackPostActivity watch() throws Exception {
		return watch(postId);
	}

	private PlaybackPostActivity watch(int id) throws Exception {
		MainActivity main = mainOn(MainTab.EXPLORE);
		// Taps the post's picture in the Hottest list, the way a user opens it.
		click(inList(child(main, main.getString(MainTab.EXPLORE.getName()), FragmentTrends.class).getView(), R.id.iv_shot, id));
		// The playback screen is built from the intent the main screen started, then the looper is
		// idled so its loads finish.
		PlaybackPostActivity play = Robolectric.buildActivity(PlaybackPostActivity.class, nextScreen(main)).setup().get();
		idle();
		return play;
	}

	/** The next app screen the activity started (system screens such as the permission request skipped). */
	private static Intent nextScreen(Activity activity) {
		Intent next;
		// Intents without a component, such as system requests, are skipped; null comes back when
		// no app screen was started.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		return next;
	}

	private static View content(Activity a) {
		return a.getWindow().getDecorView();
	}

	// ---- the jobs ----

	@Test
	public void c1TheExploreFeedShowsHottestAndFollowedPosts() throws Exception {
		MainActivity main = mainOn(MainTab.EXPLORE);
		String tag = main.getString(MainTab.EXPLORE.getName());
		View trends = child(main, tag, FragmentTrends.class).getView();
		assertTrue(shown(trends).contains(postId));
		// The viewer does not follow the writer yet, so the following feed must lack the post.
		assertFalse(shown(child(main, tag, FragmentFriendPosts.class).getView()).contains(postId));

		// a tap on the post opens it on the playback screen
		click(inList(trends, R.id.iv_shot, postId));
		Intent next = nextScreen(main);
		assertEquals(PlaybackPostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(postId, ((Post) next.getSerializableExtra("postobject")).getId());

		// the viewer follows the writer there; the following tab then lists the writer's post
		PlaybackPostActivity play = Robolectric.buildActivity(PlaybackPostActivity.class, next).setup().get();
		idle();
		// The follow button sits in the header row, hence the null item.
		click(inList(content(play), R.id.tv_add_button, null));
		main = mainOn(MainTab.EXPLORE);
		assertTrue(shown(child(main, tag, FragmentFriendPosts.class).getView()).contains(postId));
	}

	@Test
	public void c2DiscoverShowsThePortalAndOpensASpecialColumn() throws Exception {
		login(writer);
		// The writer's second post is filed under column "45", and the portal entry added next
		// points at object 45.
		int columnPost = publish("In the column", "45");
		login(viewer);
		cloud.store.add("portal", CloudStore.json("name", "Guide " + title, "objectType", 0, "objectId", 45));

		MainActivity main = mainOn(MainTab.DISCOVER);
		GridView grid = (GridView) all(content(main), GridView.class).get(0);
		int pos = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The portal item is found by its unique name; pos stays -1 if it is absent, and the
			// assert below fails.
			if (("Guide " + title).equals(((com.foreamlib.netdisk.model.PortalItem) grid.getAdapter().getItem(i)).getName())) {
				pos = i;
			}
		}
		assertTrue(pos >= 0);
		JobSteps.tapItem(grid, pos);
		Intent next = nextScreen(main);
		assertEquals(SpecialColumnPostsActivity.class.getName(), next.getComponent().getClassName());

		SpecialColumnPostsActivity column = Robolectric.buildActivity(SpecialColumnPostsActivity.class, next).setup().get();
		idle();
		List<Integer> listed = shown(content(column));
		assertTrue(listed.contains(columnPost));
		// The column lists only its own posts, so the writer's plain post must be absent.
		assertFalse(listed.contains(postId));
	}

	@Test
	public void c3WatchingAPostShowsItCountsTheViewAndListsItsComments() throws Exception {
		AtomicReference<Integer> res = new AtomicReference<>();
		// The viewer comments before opening the post, so the list is already filled when the
		// screen loads.
		netdisk.createPostComment(postId, "", "Nice one", 0, (r, id) -> res.set(r));
		await(res);

		PlaybackPostActivity play = watch();
		assertTrue(showsText(content(play), title));
		assertNotNull(inList(content(play), R.id.tv_desc, "Nice one"));
		// A single watch must raise the stored view count to exactly 1.
		assertEquals(1, stored().getViewCount());
	}

	@Test
	public void c4CommentReplyAndDanmuAreStored() throws Exception {
		PlaybackPostActivity play = watch();
		View screen = content(play);
		EditText input = play.findViewById(R.id.base_et_comment);
		input.setText("First!");
		click(play.findViewById(R.id.base_tv_comment_send));
		// Index 0 of the comment list is the newest comment.
		assertEquals("First!", comments().get(0).getContent());

		// a tap on the comment answers it
		click(inList(screen, R.id.tv_desc, "First!"));
		input.setText("Thanks");
		click(play.findViewById(R.id.base_tv_comment_send));
		assertEquals(viewer, comments().get(0).getUsernameToReplyTo());

		// a danmu from the bottom bar is stored as a comment too
		((com.google.android.material.textfield.TextInputLayout) play.findViewById(R.id.txtLayout)).getEditText().setText("Wow");
		click(play.findViewById(R.id.btn_sendmsg));
		assertEquals("Wow", comments().get(0).getContent());
		// Three comments now: "First!", the reply "Thanks" and the danmu "Wow".
		assertEquals(3, comments().size());

		// an empty comment is refused and nothing is stored
		input.setText("  ");
		click(play.findViewById(R.id.base_tv_comment_send));
		assertTrue(JobSteps.dialogText().contains(play.getString(R.string.not_empty)));
		assertEquals(3, comments().size());
	}

	@Test
	public void c4CommentRowsOfferCopyAndOwnDeleteOnlyOnALongPress() throws Exception {
		AtomicReference<Integer> res = new AtomicReference<>();
		netdisk.createPostComment(postId, "", "Mine", 0, (r, id) -> res.set(r));
		await(res);
		login(writer);
		// The reference is reset so await waits for the second answer rather than returning the
		// first.
		res.set(null);
		netdisk.createPostComment(postId, "", "His", 0, (r, id) -> res.set(r));
		await(res);
		login(viewer);
		View screen = content(watch());
		// Before any long press, none of the copy or delete actions are shown on either row.
		for (int id : new int[] { R.id.tv_copy, R.id.tv_copy_only, R.id.tv_delete }) {
			assertFalse(inList(screen, id, "Mine").isShown());
			assertFalse(inList(screen, id, "His").isShown());
		}

		// another's comment: copy only
		JobSteps.longPress(inList(screen, R.id.tv_desc, "His"));
		// The writer's comment offers copy only, and copying puts its text on the clipboard.
		assertFalse(inList(screen, R.id.tv_delete, "His").isShown());
		click(inList(screen, R.id.tv_copy_only, "His"));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("His", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// one's own: copy and delete
		JobSteps.longPress(inList(screen, R.id.tv_desc, "Mine"));
		JobSteps.seen(inList(screen, R.id.tv_copy, "Mine"));
		click(inList(screen, R.id.tv_delete, "Mine"));
		// Deleting the viewer's own comment leaves only the writer's.
		assertEquals(1, comments().size());
		assertEquals("His", comments().get(0).getContent());
	}

	@Test
	public void c5LikeFavouriteCopyLinkAndReport() throws Exception {
		PlaybackPostActivity play = watch();
		// Like and favourite are tapped on the header's count buttons; both are then checked in
		// the cloud.
		click(inList(content(play), R.id.tv_feedbacks_count, null));
		click(inList(content(play), R.id.tv_collections_count, null));
		assertEquals(1, stored().getPositiveVotes());
		assertTrue(isFavourite());
		// share hands the post's public address to the system's share chooser
		click(inList(content(play), R.id.tv_share, null));
		// The chooser intent is read directly, since nextScreen would skip it for having no
		// component.
		Intent share = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.contains(app.getHostInfo().getPublicSharePostUrl("" + postId)));

		// the post's menu in the feed: copy its link, report it
		MainActivity main = mainOn(MainTab.EXPLORE);
		View trends = child(main, main.getString(MainTab.EXPLORE.getName()), FragmentTrends.class).getView();
		click(inList(trends, R.id.iv_edit, postId));
		// The post was made a favourite above, so the feed menu must not offer to add it again.
		assertFalse(showsText(menu().getContentView(), main.getString(R.string.views_menu_add_fav)));
		// in a feed the removal deletes the writer's own post, so another's favourite offers none
		assertFalse(showsText(menu().getContentView(), main.getString(R.string.views_menu_remove_fav)));
		clickText(menu().getContentView(), main.getString(R.string.views_menu_copy_link));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link must equal the public file address built for the stored post.
		assertEquals(NetdiskURLMaker.getPublicFileUrl(app.getHostInfo(), stored()), clip.getPrimaryClip().getItemAt(0).getText().toString());

		// The menu is opened again for the report.
		click(inList(trends, R.id.iv_edit, postId));
		clickText(menu().getContentView(), main.getString(R.string.report));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) all(ask.getWindow().getDecorView(), EditText.class).get(0)).setText("Spam");
		yes();
		assertEquals(1, cloud.store.where("report", "reason", "Spam").size());
	}

	@Test
	public void c5ReportShieldAndUnfollowFromThePostMenu() throws Exception {
		AtomicReference<Integer> res = new AtomicReference<>();
		// The viewer follows the writer by account id, so unfollow has something to undo.
		netdisk.addFriend(cloud.account(writer).optInt("id"), res::set);
		await(res);

		PlaybackPostActivity play = watch();
		click(play.findViewById(R.id.iv_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
		JobSteps.answer("Blurry");
		// The report's objectId must be the attached object reference of the post.
		assertEquals(stored().getAttachedObjectReferenceId(), cloud.store.where("report", "reason", "Blurry").get(0).optString("objectId"));

		click(play.findViewById(R.id.iv_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_unfollow));
		yes();
		AtomicReference<List<Post>> list = new AtomicReference<>();
		netdisk.fetchFriendPostList(1, 50, (r, l, total) -> list.set(l));
		assertFalse(ids(await(list)).contains(postId));

		click(play.findViewById(R.id.iv_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_shield));
		assertTrue(play.isFinishing());
		// Shielding stores "|id|" under a preference keyed by the viewer's id, and the playback
		// screen closes.
		assertEquals("|" + postId + "|", PreferenceUtil.getString("" + cloud.myId()));

		// the app started again: Hottest leaves the shielded post out
		MainActivity main = mainOn(MainTab.EXPLORE);
		assertFalse(shown(child(main, main.getString(MainTab.EXPLORE.getName()), FragmentTrends.class).getView()).contains(postId));
	}

	@Test
	public void c5AVideoPostsPlayerTouchMenuAndBack() throws Exception {
		AtomicReference<Integer> res = new AtomicReference<>();
		netdisk.addFriend(cloud.account(writer).optInt("id"), res::set);
		await(res);
		login(writer);
		NetdiskFile clip = JobSteps.toCloud(JobSteps.video(app.getFilesDir(), "ride.mp4"));
		AtomicReference<Integer> video = new AtomicReference<>();
		// The writer posts the uploaded clip by its file id; the viewer then watches that video
		// post.
		netdisk.createFilePost("Ride", "", new int[0], 1, clip.getId(), null, null, (r, pid, left) -> video.set(pid));
		await(video);
		login(viewer);
		JobSteps.mediaDecoder();

		PlaybackPostActivity play = watch(video.get());
		View pause = play.findViewById(R.id.iv_media_pause), loading = play.findViewById(R.id.tv_media_loading);
		click(play.findViewById(R.id.iv_media_play));
		JobSteps.seen(loading);
		// 300 ms of main-looper time lets playback start and the loading text go away.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// while it plays the centre controls are hidden; a tap on the player brings up the seek bar and pause,
		// pause stops the video and play (told apart from pause) shows
		assertFalse(pause.isShown() || loading.isShown());
		ForeamNewMediaController seek = play.findViewById(R.id.mc_controller);
		click(play.findViewById(R.id.iv_touch));
		assertTrue(seek.isShowing());
		JobSteps.seen(seek);
		assertFalse(play.findViewById(R.id.iv_media_play).isShown());
		click(pause);
		assertFalse(((VideoView) play.findViewById(R.id.replay_surface)).isPlaying());
		JobSteps.seen(play.findViewById(R.id.iv_media_play));
		assertFalse(pause.isShown());
		assertNotEquals(((ImageView) pause).getDrawable().getConstantState(),
				((ImageView) play.findViewById(R.id.iv_media_play)).getDrawable().getConstantState());
		click(play.findViewById(R.id.iv_touch));
		assertFalse(seek.isShowing());

		// the menu: a report needs a reason; unfollow. The menu is placed a display's height down, which a device's
		// window manager keeps on screen at the bottom; Robolectric does so for windows of their requested size.
		System.setProperty("robolectric.windowManager.useRequestedSize", "true");
		click(play.findViewById(R.id.iv_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
		// An empty reason must store no report for the clip.
		JobSteps.answer("");
		assertTrue(cloud.store.where("report", "objectId", "" + clip.getId()).isEmpty());
		click(play.findViewById(R.id.iv_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_report));
		JobSteps.answer("Spam");
		// With a reason, the report for the clip's file id is stored.
		assertEquals("Spam", cloud.store.where("report", "objectId", "" + clip.getId()).get(0).optString("reason"));
		click(play.findViewById(R.id.iv_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_unfollow));
		yes();
		AtomicReference<List<Post>> list = new AtomicReference<>();
		netdisk.fetchFriendPostList(1, 50, (r, l, total) -> list.set(l));
		assertFalse(ids(await(list)).contains(video.get()));

		// Back closes the playback screen.
		click(play.findViewById(R.id.iv_back));
		assertTrue(play.isFinishing());
	}

	@Test
	public void c6TheFavouritesListShowsAndDropsAFavourite() throws Exception {
		AtomicReference<Integer> res = new AtomicReference<>();
		netdisk.addPostToFavourite(postId, res::set);
		await(res);

		MainActivity main = mainOn(MainTab.ME);
		click(main.findViewById(R.id.ll_me_like));
		Intent next = nextScreen(main);
		assertEquals(FragmentActivty.class.getName(), next.getComponent().getClassName());
		FragmentActivty favs = Robolectric.buildActivity(FragmentActivty.class, next).setup().get();
		idle();
		assertTrue(shown(content(favs)).contains(postId));

		click(inList(content(favs), R.id.iv_edit, postId));
		// Removing from the favourites list must drop the row and the cloud favourite.
		clickText(menu().getContentView(), favs.getString(R.string.views_menu_remove_fav));
		assertFalse(shown(content(favs)).contains(postId));
		assertFalse(isFavourite());
	}

	@Test
	public void aSecondFavouriteIsRefusedAndOnlyTheWriterMayDelete() throws Exception {
		AtomicReference<Integer> first = new AtomicReference<>(), second = new AtomicReference<>();
		netdisk.addPostToFavourite(postId, first::set);
		assertEquals(1, (int) await(first));
		netdisk.addPostToFavourite(postId, second::set);
		// Adding the same post again is refused with the already-favourite code rather than stored
		// twice.
		assertEquals(NetDiskController.ERR_ALREADY_FAVOURITE, (int) await(second));

		// another user's menu offers no delete, and the cloud refuses it
		PlaybackPostActivity play = watch();
		click(play.findViewById(R.id.iv_more));
		// A user other than the writer gets the delete option hidden (GONE) in the post menu.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).getVisibility());
		ArrayList<Integer> ids = new ArrayList<>();
		ids.add(postId);
		AtomicReference<Integer> refused = new AtomicReference<>();
		netdisk.removePost(ids, refused::set);
		// Removing the post directly as the viewer fails, and the post stays stored.
		assertEquals(CloudController.FAIL, (int) await(refused));
		assertNotNull(stored());

		// the writer deletes it from the same menu
		login(writer);
		play = watch();
		click(play.findViewById(R.id.iv_more));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
		yes();
		assertTrue(play.isFinishing());
		assertNull(stored());
	}
}
