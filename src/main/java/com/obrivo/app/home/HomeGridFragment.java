/*
 * Shows one grid cell per AlbumType value over a background image, labelling each cell with its
 * built-in name or a name saved in the "Pref" shared preferences. The background path comes from
 * BGSettingsFragment and is checked again on every resume. A tap opens AlbumActivity with the
 * cell's album id, but only when the host activity, which must implement PremiumHandler, reports
 * premium; otherwise the host is asked to offer the purchase. A long press on a renamable type
 * opens a text dialog that saves the name under "kAlbum_" plus the album id, then notifies the
 * adapter so each cell reads its name again through getName.
 */
package com.obrivo.app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivo.app.album.AlbumActivity;
import com.obrivo.app.settings.BGSettingsFragment;
import com.obrivo.common.Utils;
import com.obrivo.lite.R;
import com.obrivo.lite.home.PremiumHandler;
import com.obrivo.model.AlbumType;

public class HomeGridFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Read once; grid positions are indices into this array, so the adapter and the long-click
	 * handler agree on which type sits at each position.
	 */
	private final AlbumType[] albumTypes = AlbumType.values();
	private GridView gridView;
	private GridAdapter gridAdapter;
	/**
	 * Path of the bitmap now shown, or null; lets a resume skip decoding again when the stored
	 * path has not changed.
	 */
	private String currentImagePath;
	private PremiumHandler premiumHandler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails at attach time, so onItemClick can later call the host without
			// checks.
			premiumHandler = (PremiumHandler) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PremiumHandler");
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so a background picked in the settings screen appears on return.
		updateBackgroundImage();
		super.onResume();
	}

	private void updateBackgroundImage() {
		String imagePath = BGSettingsFragment.getImagePath(getActivity());
		ImageView backgroundView = (ImageView) getView().findViewById(
				R.id.imageView);
		if (imagePath != null) {
			// reload only when the stored path differs from the one shown
			if (currentImagePath == null
					|| (!imagePath.equalsIgnoreCase(currentImagePath))) {
				// Passes 640 and 960 as the requested size to Utils.decodeSampledBitmapFromFile
				// and wraps the result with the activity's resources.
				backgroundView
						.setImageDrawable(new BitmapDrawable(getActivity().getResources(),
								Utils.decodeSampledBitmapFromFile(imagePath,
										640, 960)));
				currentImagePath = imagePath;
			}
		} else {
			// No stored path: clear the image and forget the cached path, so any later path is
			// decoded even if it matches the old one.
			backgroundView.setImageBitmap(null);
			currentImagePath = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so getView() returns the inflated homegrid layout here.
		gridView = (GridView) getView().findViewById(R.id.gridView);
		gridView.setAdapter(gridAdapter = new GridAdapter());
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.homegrid_fragment, container, false);
	}

	/**
	 * Only renamable types consult preferences, and a missing key falls back to the built-in name;
	 * for album id 3, for example, the key read is "kAlbum_3".
	 */
	private String getName(AlbumType albumType) {
		if (albumType.canRename()) {
			SharedPreferences pref = getActivity().getSharedPreferences("Pref",
					Context.MODE_PRIVATE);
			String name = pref.getString("kAlbum_" + albumType.getAlbumId(), null);
			if (name != null) {
				return name;
			}
		}
		return albumType.getName();
	}

	private void renameAlbum(AlbumType albumType, String newName) {
		SharedPreferences pref = getActivity().getSharedPreferences("Pref",
				Context.MODE_PRIVATE);
		// An empty entry becomes null, and putString with null removes the key, so getName falls
		// back to the type's default name.
		if (newName != null && newName.length() == 0) {
			newName = null;
		}
		// commit writes synchronously, so the notifyDataSetChanged that follows in the dialog
		// reads the new value.
		pref.edit().putString("kAlbum_" + albumType.getAlbumId(), newName)
				.commit();
		if (newName != null)
			Toast.makeText(getActivity(), "Album name changed to " + newName,
					Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getActivity(), "Album name reset", Toast.LENGTH_LONG)
					.show();
	}

	/**
	 * Only OK renames; Cancel leaves the preference as it was, and non-renamable types get no
	 * dialog.
	 */
	private void customizeNameIfNeeded(final AlbumType type) {
		if (type.canRename()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

			alert.setTitle("Customize Album Name");
			alert.setMessage("Enter New Name :");

			final EditText input = new EditText(getActivity());
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();
					renameAlbum(type, value);
					// Redraws the cells so getView reads the name from preferences again.
					gridAdapter.notifyDataSetChanged();
				}
			});

			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Canceled.
						}
					});

			alert.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		if (premiumHandler.isPremium()) {
			Intent intent = new Intent(getActivity(), AlbumActivity.class);
			// itemId is the album id from GridAdapter.getItemId, not the position, narrowed back
			// to int for the extra.
			intent.putExtra("kAlbumId", (int) itemId);
			startActivity(intent);
		} else {
			premiumHandler.alertPurchasePremium();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long itemId) {
		// Returns true only when a dialog opens, marking the long press as handled; otherwise the
		// grid treats it normally.
		AlbumType type = albumTypes[position];
		if (type.canRename()) {
			customizeNameIfNeeded(type);
			return true;
		} else {
			return false;
		}
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albumTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return albumTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return albumTypes[position].getAlbumId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their view; only new ones inflate album_cell.
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.album_cell, null);
			AlbumType type = albumTypes[position];
			TextView txt = (TextView) convertView.findViewById(R.id.albumCell);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set first,
			// giving a square icon of album_cell_size above the text.
			Drawable drawable = getResources().getDrawable(type.getResourceId());
			int size = (int) getResources().getDimension(R.dimen.album_cell_size);
			drawable.setBounds(0, 0, size, size);
			txt.setCompoundDrawables(null, drawable, null, null);
			txt.setText(getName(type));
			return convertView;
		}
	}
}
