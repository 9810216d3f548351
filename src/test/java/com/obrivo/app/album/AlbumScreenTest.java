/*
 * Robolectric tests of the album screen opened from home grid position 1, the Sad album, which is
 * seeded with three videos named one, two and three. They cover the list's two sections, deleting
 * and sharing checked videos, the New item, playing the introduction and a video, opening the
 * editor, reordering by drag and drop, thumbnails, and a start without an album. Every test resets
 * the singletons first. The helpers read the list's child views, so they idle the main looper
 * before looking.
 */
package com.obrivo.app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrivo.TestSupport;
import com.obrivo.app.AddNewVideoActivity;
import com.obrivo.app.EditVideoActivity;
import com.obrivo.app.VideoPlayer;
import com.obrivo.lite.ConscienceApp;
import com.obrivo.lite.R;
import com.obrivo.model.AlbumManager;
import com.obrivo.model.AlbumType;
import com.obrivo.model.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumScreenTest {

	private Video one, two, three;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		// Added in this order, the three videos show as one, two, three in the My Videos grid.
		one = TestSupport.addVideo(AlbumType.Sad, "one", "/sdcard/one.mp4");
		two = TestSupport.addVideo(AlbumType.Sad, "two", "/sdcard/two.mp4");
		three = TestSupport.addVideo(AlbumType.Sad, "three", "/sdcard/three.mp4");
	}

	/**
	 * Child 0 of the list is the Introduction Video section and child 1 is My Videos. Idling first
	 * lets the list bind its rows.
	 */
	private static GridView section(AlbumActivity album, int index) {
		TestSupport.idle();
		ListView list = (ListView) album.findViewById(R.id.videoList);
		return (GridView) list.getChildAt(index).findViewById(R.id.videosGridView);
	}

	private static String header(AlbumActivity album, int index) {
		ListView list = (ListView) album.findViewById(R.id.videoList);
		return ((TextView) list.getChildAt(index).findViewById(R.id.sectionHeader)).getText().toString();
	}

	/**
	 * Reads the title of each cell the grid holds as a child view, in display order.
	 */
	private static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
		}
		return titles;
	}

	@Test
	public void showsTheIntroSectionAndEveryVideoOfTheAlbum() {
		AlbumActivity album = TestSupport.openAlbum(1);
		assertEquals("Album: Sad", album.getTitle().toString());
		assertEquals("Introduction Video", header(album, 0));
		assertEquals("My Videos", header(album, 1));

		View intro = section(album, 0).getChildAt(0);
		// The introduction cell hides its check box, so it can't be chosen for delete or share,
		// while video cells show theirs.
		assertEquals(View.GONE, intro.findViewById(R.id.btnChk).getVisibility());
		ImageView introThumb = (ImageView) intro.findViewById(R.id.btnPlay);
		assertEquals(R.drawable.intro_thumb, shadowOf(introThumb.getDrawable()).getCreatedFromResId());

		GridView videos = section(album, 1);
		assertEquals(List.of("one", "two", "three"), titles(videos));
		assertEquals("two description",
				((TextView) videos.getChildAt(1).findViewById(R.id.txtDesc)).getText().toString());
		assertEquals(View.VISIBLE, videos.getChildAt(2).findViewById(R.id.btnChk).getVisibility());
	}

	@Test
	public void deletesTheCheckedVideosOnlyAfterYes() throws Exception {
		AlbumActivity album = TestSupport.openAlbum(1);
		AlbumManager.getAlbumManager().commitAlbums(album); // the three videos as saved before
		// Delete with nothing checked only shows a toast.
		shadowOf(album).clickMenuItem(R.id.menu_delete);
		assertEquals("Please select some video(s)", ShadowToast.getTextOfLatestToast());

		GridView videos = section(album, 1);
		// Checks one and three. Answering No keeps all three videos; Yes removes both and leaves
		// two, in the model and in the grid.
		TestSupport.click(videos.getChildAt(0).findViewById(R.id.btnChk));
		TestSupport.click(videos.getChildAt(2).findViewById(R.id.btnChk));
		shadowOf(album).clickMenuItem(R.id.menu_delete);
		TestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(3, AlbumManager.getAlbumManager().getVideos(AlbumType.Sad).size());

		shadowOf(album).clickMenuItem(R.id.menu_delete);
		TestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(List.of(two), AlbumManager.getAlbumManager().getVideos(AlbumType.Sad).getEntries(1));
		assertEquals(List.of("two"), titles(section(album, 1)));

		// After a simulated restart only two comes back, so the delete was written to storage.
		TestSupport.freshProcess();
		((ConscienceApp) RuntimeEnvironment.getApplication()).onCreate();
		List<Video> sad = AlbumManager.getAlbumManager().getVideos(AlbumType.Sad).getEntries(1);
		assertEquals(1, sad.size());
		assertEquals(two.getVideoId(), sad.get(0).getVideoId());
	}

	@Test
	public void sharesTheCheckedVideos() {
		AlbumActivity album = TestSupport.openAlbum(1);
		// Share with nothing checked only shows a toast.
		shadowOf(album).clickMenuItem(R.id.menu_share);
		assertEquals("No Videos Chosen to share", ShadowToast.getTextOfLatestToast());

		// With two checked, Share starts a chooser that wraps ACTION_SEND_MULTIPLE, whose stream
		// list holds the file Uri of two's path.
		TestSupport.click(section(album, 1).getChildAt(1).findViewById(R.id.btnChk));
		shadowOf(album).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(List.of(Uri.fromFile(new File("/sdcard/two.mp4"))), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void newStartsTheAddScreenForTheAlbum() {
		AlbumActivity album = TestSupport.openAlbum(1);
		shadowOf(album).clickMenuItem(R.id.menu_new);
		Intent intent = shadowOf(album).getNextStartedActivity();
		assertEquals(AddNewVideoActivity.class.getName(), intent.getComponent().getClassName());
		// The add screen receives Sad's album id under kAlbumId.
		assertEquals(AlbumType.Sad.getAlbumId(), intent.getIntExtra(AddNewVideoActivity.kAlbumId, 0));
	}

	@Test
	public void playsTheIntroInThePlayerAndAVideoInAViewer() {
		AlbumActivity album = TestSupport.openAlbum(1);
		// The intro thumbnail starts VideoPlayer, which plays the raw introduction resource
		// through this package's android.resource URI.
		TestSupport.click(section(album, 0).getChildAt(0).findViewById(R.id.btnPlay));
		Intent intent = shadowOf(album).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());

		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		VideoView view = (VideoView) player.findViewById(R.id.videoView);
		assertEquals("android.resource://com.obrivo.lite/" + R.raw.introduction, shadowOf(view).getVideoPath());
		assertFalse(player.isFinishing());
		// Calls the completion and error listeners that the player set on its view. Completion
		// finishes the player, and an error with what 1 shows the toast and then finishes.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		VideoPlayer failing = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		shadowOf((VideoView) failing.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0);
		assertEquals("The video cannot be played", ShadowToast.getTextOfLatestToast());
		assertTrue(failing.isFinishing());

		// Maps mp4 to video/mp4 in the test's MIME table, so that the view intent for one.mp4 can
		// carry that type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
		TestSupport.click(section(album, 1).getChildAt(0).findViewById(R.id.btnPlay));
		Intent view1 = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view1.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/one.mp4")), view1.getData());
		assertEquals("video/mp4", view1.getType());
	}

	@Test
	public void tappingAVideoOpensTheEditorButTheIntroCannotBeModified() {
		AlbumActivity album = TestSupport.openAlbum(1);
		// Item 2 of My Videos is three, so the editor receives three's id. Tapping the
		// introduction item only shows a toast and starts nothing.
		shadowOf(section(album, 1)).performItemClick(2);
		Intent intent = shadowOf(album).getNextStartedActivity();
		assertEquals(EditVideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(three.getVideoId(), intent.getLongExtra("kVideoId", 0));

		shadowOf(section(album, 0)).performItemClick(0);
		assertEquals("This Video cannot be modified.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(album).getNextStartedActivity());
	}

	/**
	 * Builds a drag event at the view's centre in window coordinates. For example, a view at x 40
	 * that is 100 wide gives an event x of 90.
	 */
	private static DragEvent drag(int action, View at, boolean result) {
		int[] xy = new int[2];
		at.getLocationInWindow(xy);
		return DragEvent.obtain(action, xy[0] + at.getWidth() / 2, xy[1] + at.getHeight() / 2, 0, 0, 0,
				null, null, null, null, null, result);
	}

	/** Long-presses the video at from in the album's own section and drops it on the video at onto. */
	private static void dragOnto(AlbumActivity album, int from, int onto) {
		// The long press must be consumed. The started event goes through the decor view so that
		// every view can opt in, the drop lands on the target cell's centre, and the ended event
		// reports success.
		View root = album.getWindow().getDecorView();
		GridView videos = section(album, 1);
		assertTrue(videos.getOnItemLongClickListener().onItemLongClick(videos, videos.getChildAt(from), from, 0));
		root.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, root, false));
		root.dispatchDragEvent(drag(DragEvent.ACTION_DROP, videos.getChildAt(onto), false));
		root.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, root, true));
	}

	@Test
	public void draggingAVideoOntoAnotherReordersAndSavesTheAlbum() {
		AlbumActivity album = TestSupport.openAlbum(1);
		View intro = section(album, 0).getChildAt(0);
		// The introduction cell refuses the drag by returning false on ACTION_DRAG_STARTED, so
		// nothing can be dropped on it.
		assertFalse(intro.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, intro, false)));
		// Dropping three (index 2) on one (index 0) puts it before one, giving three, one, two.
		dragOnto(album, 2, 0);

		List<Video> sad = AlbumManager.getAlbumManager().getVideos(AlbumType.Sad).getEntries(1);
		assertEquals(List.of(three, one, two), sad);
		// The new order is saved at once: the first slot, v_0 in the videos preferences, now
		// starts with three's id.
		assertTrue(album.getSharedPreferences("videos", 0).getString("v_0", "").startsWith("id:" + three.getVideoId()));
		assertEquals(List.of("three", "one", "two"), titles(section(album, 1)));

		// Dropped on the video after it, a video goes just before that one: where it was.
		dragOnto(album, 0, 1);
		assertEquals(List.of(three, one, two), sad);
	}

	@Test
	public void showsACachedThumbnailOrMakesAndCachesOne() throws Exception {
		// One frame serves both sources: a 64 by 48 PNG cached under one's video id, and the frame
		// that metadata extraction returns for two and three.
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "" + one.getVideoId());
		try (FileOutputStream out = new FileOutputStream(cached)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (Video video : List.of(two, three)) {
			String path = video.getPath();
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
			// The frame is registered at 500000 microseconds, the middle of the 1000 ms duration
			// given above.
			ShadowMediaMetadataRetriever.addFrame(path, 500000, frame);
		}
		List<Runnable> extractions = new ArrayList<Runnable>();
		// AsyncTasks are queued here instead of being run, so extraction stays pending until the
		// test runs them.
		ShadowPausedAsyncTask.overrideExecutor(extractions::add);

		AlbumActivity album = TestSupport.openAlbum(1);
		GridView videos = section(album, 1);
		// One's cached thumbnail shows straight away, with no extraction.
		assertTrue(((ImageView) videos.getChildAt(0).findViewById(R.id.btnPlay)).getDrawable() instanceof BitmapDrawable);

		// The third cell is rebound to the first video, which has a cached thumbnail, before its
		// extraction ends.
		ImageView rebound = (ImageView) videos.getAdapter().getView(0, videos.getChildAt(2), videos)
				.findViewById(R.id.btnPlay);
		// Kept to check that the late extraction for three does not replace it.
		Drawable cachedThumb = rebound.getDrawable();
		// Runs the queued extractions, then idles so that their results reach the views.
		extractions.forEach(Runnable::run);
		TestSupport.idle();

		ImageView made = (ImageView) videos.getChildAt(1).findViewById(R.id.btnPlay);
		assertNotNull(((BitmapDrawable) made.getDrawable()).getBitmap());
		// Two's extracted thumbnail is written to the cache under its id.
		assertTrue(new File(album.getCacheDir(), "" + two.getVideoId()).length() > 0);
		assertSame(cachedThumb, rebound.getDrawable());
	}

	@Test
	public void anAlbumScreenStartedWithoutAnAlbumShowsNoList() {
		// Built with no intent extras and so with no album id, the screen leaves its list without
		// an adapter.
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		assertNull(((ListView) album.findViewById(R.id.videoList)).getAdapter());
	}
}
