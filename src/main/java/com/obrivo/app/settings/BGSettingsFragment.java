/*
 * Lets the user pick, take or clear the background image, using the options menu. storeImagePath
 * writes the chosen path to shared preferences under kBackGroundImagePath and previews the decoded
 * bitmap, and the static getImagePath reads it back for other screens. For the camera, a file is
 * first created in the public Pictures directory and its path kept in imagePath.
 * onSaveInstanceState saves that path, so onActivityResult can still find it after the screen is
 * recreated while the camera is open. The captured file is then sent to the media scanner and
 * stored.
 */
package com.obrivo.app.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrivo.common.Utils;
import com.obrivo.lite.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BGSettingsFragment extends Fragment {

	/**
	 * The request codes tell onActivityResult which picker returned; they only need to differ from
	 * each other.
	 */
	private static final int CaptureImageRequest = 1000;
	private static final int ChooseImageRequest = 1001;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private String imagePath;
	private ImageView imageView;
	private static final String kBackGroundImagePath = "kBackGroundImagePath";
	private static final String kImagePath = "kImagePath";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bgimage_fragment, container, false);
	}

	/**
	 * A null path is stored as an empty string and clears the preview; any other path is decoded
	 * with 640 by 960 requested and previewed.
	 */
	private void storeImagePath(String path, boolean toast) {
		Bitmap bmp = null;
		SharedPreferences pref = getActivity().getApplication()
				.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		pref.edit().putString(kBackGroundImagePath, path != null ? path : "")
				.commit();
		if (path != null) {
			bmp = Utils.decodeSampledBitmapFromFile(path, 640, 960);
		}
		imageView.setImageBitmap(bmp);
		if (toast) {
			Toast.makeText(getActivity(), "Background image changed....",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Static, so other screens read the path without an instance; returns null only when the key
	 * was never written, since clearing stores an empty string.
	 */
	public static String getImagePath(Activity activity) {
		SharedPreferences pref = activity.getApplication().getSharedPreferences(
				(String) null, Context.MODE_PRIVATE);
		return pref.getString(kBackGroundImagePath, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Required for this fragment's menu items to reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_clear:
			clearImage();
			break;
		case R.id.menu_new_gallery:
			Intent choosePictureIntent = new Intent(
					Intent.ACTION_PICK);
			choosePictureIntent.setType("image/*");
			startActivityForResult(choosePictureIntent, ChooseImageRequest);
			break;
		case R.id.menu_new_camera:
			try {
				File f = createImageFile();
				// Kept in the field because onActivityResult takes the photo's path from here, not
				// from the returned intent.
				imagePath = f.getAbsolutePath();
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full photo to this file.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
				startActivityForResult(takePictureIntent, CaptureImageRequest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void clearImage() {
		storeImagePath(null, false);
		Toast.makeText(getActivity(), "Background image cleared.",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageView = (ImageView) getView().findViewById(R.id.imageView);
		imagePath = BGSettingsFragment.getImagePath(getActivity());
		if (imagePath != null) {
			// Previews the already stored image; no toast because nothing changed.
			storeImagePath(imagePath, false);
		}
		if (savedInstanceState != null) {
			// A screen recreated while the camera was open gets back the path the photo goes to.
			imagePath = savedInstanceState.getString(kImagePath);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Preserves a pending camera file path across recreation.
		outState.putString(kImagePath, imagePath);
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The yyyyMMdd_HHmmss stamp plus the random digits that createTempFile inserts before
		// ".jpg" keep file names from colliding.
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				albumF);
		return imageF;
	}

	/**
	 * Asks the media scanner to index the new photo so it appears in the gallery, then makes it
	 * the background with a toast.
	 */
	private void addToGallery(String mediaPath) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mediaPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
		storeImagePath(mediaPath, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ChooseImageRequest && resultCode == Activity.RESULT_OK) {			
			// The picker returns a Uri that Utils.getSelectedImagePath turns into a path; a null
			// result leaves the setting unchanged.
			Uri mImageCaptureUri = data.getData();
			String path = Utils.getSelectedImagePath(mImageCaptureUri,
					getActivity());
			if (path != null) {
				storeImagePath(path, true);
			}
		} else if (requestCode == CaptureImageRequest
				&& resultCode == Activity.RESULT_OK) {
			addToGallery(imagePath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
