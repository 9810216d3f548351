package com.obrivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.vending.billing.utils.IabHelper;
import com.obrivo.app.album.AlbumActivity;
import com.obrivo.lite.R;
import com.obrivo.lite.home.MainActivity;
import com.obrivo.model.AlbumManager;
import com.obrivo.model.AlbumType;
import com.obrivo.model.Video;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens the way the app does, from the launcher on, and gives each test fresh singletons. */
public final class TestSupport {

	private TestSupport() {
	}

	/** A new process: no AlbumManager yet and no recorded purchase. */
	public static void freshProcess() throws Exception {
		Field instance = AlbumManager.class.getDeclaredField("thisInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		IabHelper.clearPurchases();
	}

	public static MainActivity startHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obrivo.lite");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Taps the album at position on the home grid and starts the screen that the tap asks for. */
	public static AlbumActivity openAlbum(int position) {
		MainActivity home = startHome();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		shadowOf(grid).performItemClick(position);
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static Video addVideo(AlbumType album, String title, String path) {
		Video video = Video.createVideo(album, path);
		video.setTitle(title);
		video.setDescription(title + " description");
		AlbumManager.getAlbumManager().addVideo(video);
		return video;
	}
}
