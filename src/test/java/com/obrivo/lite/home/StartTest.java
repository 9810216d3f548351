/*
 * Robolectric test that the launcher grid shows fifteen album cells, each with the expected label
 * in order and a top icon.
 */
package com.obrivo.lite.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obrivo.TestSupport;
import com.obrivo.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheFifteenAlbumsInOrder() {
		MainActivity activity = TestSupport.startHome();

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		ListAdapter adapter = grid.getAdapter();
		// Twelve built-in albums, then three custom slots that show "Customize" until they are
		// renamed.
		String[] names = { "Love", "Sad", "Nervous", "Goals", "Happy", "Funny", "Discipline", "Thankful",
				"Peaceful", "Jokes", "Picture", "Pets", "Customize", "Customize", "Customize" };
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			TextView cell = (TextView) adapter.getView(i, null, grid).findViewById(R.id.albumCell);
			assertEquals(names[i], cell.getText().toString());
			// Index 1 of the compound drawables is the top drawable, so each cell must have an
			// icon above its label.
			assertNotNull(cell.getCompoundDrawables()[1]);
		}
	}
}
