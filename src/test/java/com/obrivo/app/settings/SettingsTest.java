/*
 * Robolectric tests of the settings screen reached from the home menu. On a normal screen each
 * list entry starts its own activity. On a large screen the layout holds all four panes, a tap
 * shows one pane and hides the rest, and that choice outlives recreation. The background tests
 * pick an image from the gallery or the camera, then check the preview, the stored path and the
 * home screen's background.
 */
package com.obrivo.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivo.TestSupport;
import com.obrivo.lite.R;
import com.obrivo.lite.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Entry texts in list order; these are the positions 0 to 4 that tapEntry taps.
	 */
	private static final String[] ENTRIES = { "Background Image", "Video Services", "FAQ", "About", "Website" };

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
	}

	/** The home screen's Settings item, then the settings screen that it starts. */
	private static ActivityController<SettingsActivity> openSettings(MainActivity home) {
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/**
	 * Taps a list position, idles, and returns the activity that was started, or null when the tap
	 * only switched a pane.
	 */
	private static Intent tapEntry(Activity settings, int position) {
		ListView list = (ListView) settings.findViewById(R.id.settingsFragment);
		shadowOf(list).performItemClick(position);
		TestSupport.idle();
		return shadowOf(settings).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void eachEntryOpensItsScreen() {
		SettingsActivity settings = openSettings(TestSupport.startHome()).get();
		ListView list = (ListView) settings.findViewById(R.id.settingsFragment);
		assertEquals(ENTRIES.length, list.getAdapter().getCount());
		for (int i = 0; i < ENTRIES.length; i++) {
			assertEquals(ENTRIES[i], list.getAdapter().getItem(i));
		}
		// On a normal screen positions 0 to 3 start standalone activities, and Website starts an
		// ACTION_VIEW on an http address.
		start(BGSettingsActivity.class, tapEntry(settings, 0));
		VideoServicesActivity services = start(VideoServicesActivity.class, tapEntry(settings, 1));
		FaqActivity faq = start(FaqActivity.class, tapEntry(settings, 2));
		AboutActivity about = start(AboutActivity.class, tapEntry(settings, 3));
		Intent website = tapEntry(settings, 4);
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertTrue(website.getDataString().startsWith("http"));

		// Each standalone screen's fragment view is a TextView with non-empty text.
		assertTrue(text(services, R.id.fragmentVideoServices).length() > 0);
		assertTrue(text(faq, R.id.fragmentFaq).length() > 0);
		assertTrue(text(about, R.id.fragmentAbout).length() > 0);
	}

	private static String text(Activity activity, int fragmentId) {
		return ((TextView) activity.findViewById(fragmentId)).getText().toString();
	}

	/**
	 * Hidden flags of the four panes, in the order background, video services, FAQ, About.
	 */
	private static List<Boolean> hidden(Activity settings) {
		FragmentManager fm = settings.getFragmentManager();
		return List.of(fm.findFragmentById(R.id.fragmentBGS).isHidden(),
				fm.findFragmentById(R.id.fragmentVideoServices).isHidden(),
				fm.findFragmentById(R.id.fragmentFaq).isHidden(),
				fm.findFragmentById(R.id.fragmentAbout).isHidden());
	}

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenShowsOnePaneAtATime() {
		ActivityController<SettingsActivity> controller = openSettings(TestSupport.startHome());
		TestSupport.idle();
		// With nothing chosen yet, only the background image pane shows. Tapping FAQ starts no
		// activity and swaps the panes instead.
		assertEquals(List.of(false, true, true, true), hidden(controller.get()));
		assertNull(tapEntry(controller.get(), 2));
		assertEquals(List.of(true, true, false, true), hidden(controller.get()));
		tapEntry(controller.get(), 3);
		assertEquals(List.of(true, true, true, false), hidden(controller.get()));
		// Website still leaves the app with a view intent.
		assertEquals(Intent.ACTION_VIEW, tapEntry(controller.get(), 4).getAction());

		// Recreated after About was chosen, the screen still shows About and starts no activity on
		// the way.
		controller.recreate();
		TestSupport.idle();
		assertEquals(List.of(true, true, true, false), hidden(controller.get()));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void aScreenTurnedLargeBeforeAnyChoiceShowsTheBackgroundImage() {
		ActivityController<SettingsActivity> controller = openSettings(TestSupport.startHome());
		// Turned large after opening on a normal screen, with no entry tapped, the recreated
		// screen falls back to the background image pane.
		RuntimeEnvironment.setQualifiers("+large");
		controller.recreate();
		TestSupport.idle();
		assertEquals(List.of(false, true, true, true), hidden(controller.get()));
	}

	/**
	 * Writes a blank PNG of the given size, creating the parent folders first.
	 */
	private static File writeImage(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void aPickedImageBecomesTheHomeBackgroundUntilCleared() throws Exception {
		// Home is built directly so that pausing and resuming it later makes it show the current
		// background.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		BGSettingsActivity bgs = start(BGSettingsActivity.class, tapEntry(openSettings(home.get()).get(), 0));
		shadowOf(bgs).clickMenuItem(R.id.menu_new_gallery);
		ShadowActivity.IntentForResult pick = shadowOf(bgs).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// A 1400 by 2000 image: the preview shows it 700 wide and home shows it 1000 high, both
		// half size, which is what a sample size of 2 gives.
		File image = writeImage(new File(bgs.getFilesDir(), "beach.png"), 1400, 2000);
		shadowOf(bgs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

		ImageView preview = (ImageView) bgs.findViewById(R.id.imageView);
		assertEquals(700, shown(preview).getWidth());
		// The picked file's path is what getImagePath returns.
		assertEquals(image.getPath(), BGSettingsFragment.getImagePath(bgs));
		home.pause().resume();
		ImageView background = (ImageView) home.get().findViewById(R.id.imageView);
		Bitmap picked = shown(background);
		assertEquals(1000, picked.getHeight());

		// Clear empties the preview and stores an empty path. On resume, home shows a bitmap other
		// than the picked one.
		shadowOf(bgs).clickMenuItem(R.id.menu_clear);
		assertNull(shown(preview));
		assertEquals("", BGSettingsFragment.getImagePath(bgs));
		home.pause().resume();
		assertNotSame(picked, shown(background));
	}

	@Test
	public void aCameraPictureIsScannedAndBecomesTheBackground() throws Exception {
		// The public Pictures folder must exist for the capture request's output file to be placed
		// there.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		ActivityController<BGSettingsActivity> controller = Robolectric.buildActivity(BGSettingsActivity.class,
				tapEntry(openSettings(TestSupport.startHome()).get(), 0)).setup();
		shadowOf(controller.get()).clickMenuItem(R.id.menu_new_camera);
		ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The capture request names its output file in EXTRA_OUTPUT, and the test writes a 300 by
		// 200 image there as the camera would.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
		writeImage(photo, 300, 200);
		// The screen is recreated while the camera is in front.
		BGSettingsActivity bgs = controller.recreate().get();
		// The result comes back with no data intent to a new instance, so the output location must
		// outlast the recreation.
		shadowOf(bgs).receiveResult(capture.intent, Activity.RESULT_OK, null);

		// The taken picture is announced to the media scanner with the output Uri, stored as the
		// image path, and shown at its full 300 width.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(output, scan.getData());
		assertEquals(photo.getPath(), BGSettingsFragment.getImagePath(bgs));
		assertEquals(300, shown((ImageView) bgs.findViewById(R.id.imageView)).getWidth());
		assertFalse(bgs.isFinishing());
	}
}
