/*
 * Fragment whose view is the about_fragment layout, inflated with attachToRoot false so that the
 * fragment manager attaches it.
 */
package com.obrivo.app.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrivo.lite.R;

public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.about_fragment, container, false);
	}

}
