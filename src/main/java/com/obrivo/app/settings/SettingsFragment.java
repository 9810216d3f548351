/*
 * Lists the labels from the settings_entries string array in a single-choice ListView and passes
 * the tapped label's text to the host activity, which must implement OnSettingsSelectedListener.
 * The host decides what each label opens.
 */
package com.obrivo.app.settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrivo.lite.R;

public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Receives the label string itself rather than a position.
	 */
	public interface OnSettingsSelectedListener {
		public void onSettingsSelected(String name);
	}

	private OnSettingsSelectedListener listener;
	private ListView listView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnSettingsSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must impletement OnSettingsSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The root of settings_fragment is itself the ListView, so getView() is cast directly.
		listView = (ListView) getView();
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, getResources()
						.getStringArray(R.array.settings_entries)));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_fragment, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the label from the adapter, the same array the list was built from.
		listener.onSettingsSelected((String) listView.getAdapter().getItem(
				position));
	}

}
