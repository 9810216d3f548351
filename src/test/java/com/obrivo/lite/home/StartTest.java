package com.obrivo.lite.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obrivo.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheFifteenAlbumsInOrder() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obrivo.lite");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		ListAdapter adapter = grid.getAdapter();
		String[] names = { "Love", "Sad", "Nervous", "Goals", "Happy", "Funny", "Discipline", "Thankful",
				"Peaceful", "Jokes", "Picture", "Pets", "Customize", "Customize", "Customize" };
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			TextView cell = (TextView) adapter.getView(i, null, grid).findViewById(R.id.albumCell);
			assertEquals(names[i], cell.getText().toString());
			assertNotNull(cell.getCompoundDrawables()[1]);
		}
	}
}
