/*
 * Inflates the video_services_fragment layout and adds no behaviour of its own.
 */
package com.obrivo.app.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrivo.lite.R;

public class VideoServicesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.video_services_fragment, container,
				false);
	}

}
