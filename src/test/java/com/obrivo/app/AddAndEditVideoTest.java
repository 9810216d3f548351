/*
 * Robolectric tests for adding a video to an album and editing it, driven through the screens in
 * the same order a user takes them: the album's New item, the source chooser, a camera or picker
 * result, Save, then the editor. Each helper starts the activity that the previous screen asked
 * for. Every test first resets the AlbumManager singleton and the purchases, so the albums start
 * empty.
 */
package com.obrivo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.VideoView;

import com.obrivo.TestSupport;
import com.obrivo.app.album.AlbumActivity;
import com.obrivo.lite.ConscienceApp;
import com.obrivo.lite.R;
import com.obrivo.model.AlbumManager;
import com.obrivo.model.AlbumType;
import com.obrivo.model.Video;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AddAndEditVideoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
	}

	/** The Sad album's New item, as the album screen starts it. */
	private static AddNewVideoActivity openAddScreen() {
		// Home grid position 1 is the Sad album, so the add screen is started for Sad.
		AlbumActivity album = TestSupport.openAlbum(1);
		shadowOf(album).clickMenuItem(R.id.menu_new);
		Intent intent = shadowOf(album).getNextStartedActivity();
		return Robolectric.buildActivity(AddNewVideoActivity.class, intent).setup().get();
	}

	/** Chooses a source in the chooser and answers as the camera or picker would, with a file that exists. */
	private static Intent chooseAndReturn(AddNewVideoActivity add, int source, String expectedAction) throws Exception {
		// Chooser item 0 is the camera (ACTION_VIDEO_CAPTURE) and item 1 the picker
		// (ACTION_GET_CONTENT), as the callers' expected actions show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		TestSupport.idle();
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(expectedAction, request.intent.getAction());
		// The source is part of the file name, so a capture and a later pick in one test give
		// clip0.mp4 and clip1.mp4, and the video view's URI tells them apart.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip" + source + ".mp4");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// Answers the request that was started, with the file's Uri as data, then idles so that
		// any work the result posts has run before the caller checks.
		shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		TestSupport.idle();
		return request.intent;
	}

	/** Saves on the add screen and opens the editor that it starts. */
	private static EditVideoActivity saveAndEdit(AddNewVideoActivity add) {
		shadowOf(add).clickMenuItem(R.id.action_save);
		// Save ends the add screen and starts the editor with the new video's id under kVideoId,
		// which reads 0 when absent.
		assertTrue(add.isFinishing());
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(EditVideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(AlbumManager.getAlbumManager().getNewVideo().getVideoId(), intent.getLongExtra("kVideoId", 0));
		return Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
	}

	@Test
	public void recordsOrPicksAVideoAndPlaysIt() throws Exception {
		AddNewVideoActivity add = openAddScreen();
		chooseAndReturn(add, 0, MediaStore.ACTION_VIDEO_CAPTURE);
		VideoView videoView = (VideoView) add.findViewById(R.id.videoView);
		View play = add.findViewById(R.id.btnPlay);
		assertTrue(shadowOf(videoView).getVideoURIString().endsWith("clip0.mp4"));
		assertEquals(View.VISIBLE, play.getVisibility());
		TestSupport.click(play);
		assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
		assertEquals(View.INVISIBLE, play.getVisibility());

		shadowOf(add).clickMenuItem(R.id.action_retake);
		Intent pick = chooseAndReturn(add, 1, Intent.ACTION_GET_CONTENT);
		assertEquals("video/*", pick.getType());
		assertTrue(shadowOf(videoView).getVideoURIString().endsWith("clip1.mp4"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void closeACancelledResultAndCancelEndTheScreen() {
		// Three ways out, each of which must finish the screen: the chooser's positive button, a
		// cancelled capture, and the Cancel menu item.
		AddNewVideoActivity closed = openAddScreen();
		TestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(closed.isFinishing());

		AddNewVideoActivity cancelled = openAddScreen();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.idle();
		Intent capture = shadowOf(cancelled).getNextStartedActivityForResult().intent;
		shadowOf(cancelled).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());

		AddNewVideoActivity cancel = openAddScreen();
		shadowOf(cancel).clickMenuItem(R.id.action_cancel);
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void savingANewVideoStoresItOnceInItsAlbum() throws Exception {
		AddNewVideoActivity add = openAddScreen();
		chooseAndReturn(add, 0, MediaStore.ACTION_VIDEO_CAPTURE);
		EditVideoActivity editor = saveAndEdit(add);
		((EditText) editor.findViewById(R.id.txtTitle)).setText("Beach");
		((EditText) editor.findViewById(R.id.txtDesc)).setText("Waves");
		// After the title and description are typed, the editor's Save must yield one Sad entry
		// with those texts, a stored count of one, a Success toast and a finished editor.
		shadowOf(editor).clickMenuItem(R.id.menu_save_video);

		List<Video> sad = AlbumManager.getAlbumManager().getVideos(AlbumType.Sad).getEntries(1);
		assertEquals(1, sad.size());
		assertEquals("Beach", sad.get(0).getTitle());
		assertEquals("Waves", sad.get(0).getDescription());
		assertEquals(1, editor.getSharedPreferences("videos", 0).getInt("kNoOfVideos", 0));
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	/**
	 * The album button opens a dialog titled Change Album..., and the tests click its rows by
	 * AlbumType ordinal.
	 */
	private static AlertDialog openAlbumChooser(EditVideoActivity editor) {
		TestSupport.click(editor.findViewById(R.id.btnAlbum));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Change Album...", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void aNewVideoMovedBeforeSaveEndsUpOnceInTheNewAlbum() throws Exception {
		AddNewVideoActivity add = openAddScreen();
		chooseAndReturn(add, 1, Intent.ACTION_GET_CONTENT);
		EditVideoActivity editor = saveAndEdit(add);
		AlertDialog dialog = openAlbumChooser(editor);
		// The new video is moved to Happy before the editor's first save. Afterwards Sad must be
		// empty, so the move leaves no copy behind.
		shadowOf(dialog).clickOnItem(AlbumType.Happy.ordinal());
		TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(editor).clickMenuItem(R.id.menu_save_video);

		assertEquals(0, AlbumManager.getAlbumManager().getVideos(AlbumType.Sad).size());
		assertEquals(1, AlbumManager.getAlbumManager().getVideos(AlbumType.Happy).size());
	}

	@Test
	public void theEditorShowsPlaysAndMovesAVideo() {
		// There are two stored videos: Park in Sad with a path, and one in Funny with no path,
		// which the last step opens to reach the invalid-path toast.
		Video video = TestSupport.addVideo(AlbumType.Sad, "Park", "/sdcard/park.mp4");
		Video noPath = TestSupport.addVideo(AlbumType.Funny, "Lost", null);
		// Stores a custom name for Custom1 in the Pref preferences, under kAlbum_ plus its album
		// id. The chooser row for Custom1 must show that name.
		RuntimeEnvironment.getApplication().getSharedPreferences("Pref", 0).edit()
				.putString("kAlbum_" + AlbumType.Custom1.getAlbumId(), "Trips").commit();
		EditVideoActivity editor = openEditor(1);

		assertEquals("Park", ((EditText) editor.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("Park description", ((EditText) editor.findViewById(R.id.txtDesc)).getText().toString());
		// Play hands the path to another app as an ACTION_VIEW intent on its file Uri.
		TestSupport.click(editor.findViewById(R.id.btnPlay));
		Intent play = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/park.mp4")), play.getData());

		ImageButton albumButton = (ImageButton) editor.findViewById(R.id.btnAlbum);
		// The album button's image follows the album: btn_sad now, and btn_1empty once the video
		// has moved to Custom1.
		assertEquals(R.drawable.btn_sad, shadowOf(albumButton.getDrawable()).getCreatedFromResId());
		AlertDialog dialog = openAlbumChooser(editor);
		ListView rows = dialog.getListView();
		int custom1 = AlbumType.Custom1.ordinal();
		assertEquals("Trips", ((CheckedTextView) rows.getAdapter().getView(custom1, null, rows)).getText().toString());
		shadowOf(dialog).clickOnItem(custom1);
		// Negative discards the selection, and the video stays in Sad.
		TestSupport.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(AlbumType.Sad, video.getAlbumType());

		dialog = openAlbumChooser(editor);
		shadowOf(dialog).clickOnItem(custom1);
		// Positive moves the video, and Custom1 then holds exactly this video.
		TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(AlbumType.Custom1, video.getAlbumType());
		assertEquals(List.of(video), AlbumManager.getAlbumManager().getVideos(AlbumType.Custom1).getEntries(1));
		assertEquals(R.drawable.btn_1empty, shadowOf(albumButton.getDrawable()).getCreatedFromResId());

		// The test uses Funny's ordinal as its home grid position. Funny's only video has a null
		// path, so Play shows a toast instead of starting an intent.
		TestSupport.click(openEditor(AlbumType.Funny.ordinal()).findViewById(R.id.btnPlay));
		assertEquals("Video path is invalid", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedVideosComeBackAfterARestart() throws Exception {
		// The '#' in the title and the path checks that such text comes back unchanged after the
		// reload.
		Video first = TestSupport.addVideo(AlbumType.Love, "First #1", "/sdcard/first#1.mp4");
		TestSupport.addVideo(AlbumType.Love, "Second", "/sdcard/second.mp4");
		TestSupport.addVideo(AlbumType.Pets, "Dog", "/sdcard/dog.mp4");
		// There is only one save, from the editor of the first Love video, yet the checks after
		// the restart expect all three videos back in order, the Pets one included.
		shadowOf(openEditor(0)).clickMenuItem(R.id.menu_save_video);

		// Simulates a restart: the singleton is dropped and the application's onCreate rebuilds
		// the albums from what was stored.
		TestSupport.freshProcess();
		((ConscienceApp) RuntimeEnvironment.getApplication()).onCreate();
		List<Video> love = AlbumManager.getAlbumManager().getVideos(AlbumType.Love).getEntries(1);
		assertEquals(2, love.size());
		assertEquals(first.getVideoId(), love.get(0).getVideoId());
		assertEquals("First #1", love.get(0).getTitle());
		assertEquals("First #1 description", love.get(0).getDescription());
		assertEquals("/sdcard/first#1.mp4", love.get(0).getPath());
		assertEquals(first.getCreatedTime(), love.get(0).getCreatedTime());
		assertEquals("Second", love.get(1).getTitle());
		assertEquals("Dog", AlbumManager.getAlbumManager().getVideos(AlbumType.Pets).getEntries(1).get(0).getTitle());
	}

	/** Taps the first video of the album at position on the home grid, and opens the editor that it starts. */
	private static EditVideoActivity openEditor(int position) {
		AlbumActivity album = TestSupport.openAlbum(position);
		TestSupport.idle();
		ListView list = (ListView) album.findViewById(R.id.videoList);
		// Row 1 of the list is the My Videos section (row 0 is the introduction), and item 0 is
		// its first video.
		shadowOf((GridView) list.getChildAt(1).findViewById(R.id.videosGridView)).performItemClick(0);
		Intent intent = shadowOf(album).getNextStartedActivity();
		return Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
	}
}
