/*
 * Shows one album's videos as a scrolling list of sections, each section a grid of video cells.
 * The options menu adds, deletes or shares the videos ticked in the cells' check boxes, a cell tap
 * opens the edit screen and the play button opens a viewer. A long press starts a drag, and the
 * drop is passed to AlbumManager to reorder and persist the album. Thumbnails come from a
 * cache-directory file named after the video id, or are generated by a background task whose
 * placeholder drawable ties each image view to its pending task. onActivityCreated must set
 * albumType and listView before the list can be filled.
 */
package com.obrivo.app.album;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivo.app.AddNewVideoActivity;
import com.obrivo.app.EditVideoActivity;
import com.obrivo.app.VideoPlayer;
import com.obrivo.lite.R;
import com.obrivo.model.AlbumManager;
import com.obrivo.model.AlbumType;
import com.obrivo.model.OnRearrangeListener;
import com.obrivo.model.Video;
import com.obrivo.model.VideoCell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumFragment extends Fragment implements OnRearrangeListener {
	/**
	 * Videos ticked through the cell check boxes; delete and share read it, and a delete empties
	 * it.
	 */
	private Set<Video> selectedVideos;
	private AlbumType albumType;

	private long selectedVideoId;

	private VideosListAdapter listAdapter;

	/**
	 * Source of the current drag, set by a long press or onStartDrag and consumed by droppedOn.
	 */
	private Video videoOnDrag;

	/**
	 * Renders the given view into a bitmap, on a gray background if the view
	 * has none
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The bitmap takes the view's current size, so the view must already be laid out;
		// Bitmap.createBitmap rejects a zero width or height.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		// The background is painted first and the view on top, so the shadow is opaque even for a
		// view with no background.
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.GRAY);
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * Drag Shadow which shadows the views during Drag Drop
	 */
	private static class DragShadowBuilder extends View.DragShadowBuilder {

		/**
		 * Static, so each new builder replaces the bitmap held for every builder.
		 */
		private static Drawable shadow;

		public DragShadowBuilder(Context c, View v) {
			super(v);
			shadow = new BitmapDrawable(c.getResources(), getBitmapFromView(v));
		}

		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			// The shadow is 10 pixels smaller than the view in each direction, with the touch
			// point at its centre: a 200 x 150 view gives a 190 x 140 shadow held at 95, 70.
			int width = getView().getWidth() - 10;
			int height = getView().getHeight() - 10;

			shadow.setBounds(0, 0, width, height);

			size.set(width, height);
			touch.set(width / 2, height / 2);
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			shadow.draw(canvas);
		}
	}

	public AlbumFragment() {
		selectedVideos = new HashSet<Video>();
	}

	public static final String kAlbumId = "kAlbumId";

	private ListView listView;

	/**
	 * Long Click Listener for videos
	 */
	private final AdapterView.OnItemLongClickListener videoLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
										int position, long id) {
			DragShadowBuilder myShadow = new DragShadowBuilder(getActivity(), v);
			// The item view is a VideoCell, as GridAdapter inflates it; the dragged video travels
			// through videoOnDrag, not through the drag event.
			videoOnDrag = ((VideoCell)v).getVideo();
			v.startDrag(null, // data to be dragged
					myShadow, // drag shadow
					null, // local data about the drag and drop operation
					0 // flags (not currently used, set to 0)
					);
			// Marks the long press as handled.
			return true;
		}

	};

	/**
	 * refresh list adapter
	 */
	private void refreshAdapter(boolean reset) {
		// Reset rebuilds the adapter from AlbumManager's current videos for this album. The other
		// path keeps the adapter's Videos object and key list and only redraws.
		if (reset) {
			listAdapter = new VideosListAdapter(AlbumManager.getAlbumManager()
					.getVideos(albumType));
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Checkbox Listener
	 */
	private final View.OnClickListener videoSelectionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// GridAdapter tags each check box with the Video of its cell when binding.
			toggleSelection((Video) v.getTag());
		}
	};

	private final View.OnClickListener playListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			playVideo((Video) v.getTag());
		}
	};

	public interface OnVideoSelectedListener {
		public void OnVideoSelected(Video vd);
	}


	@Override
	public void onResume() {

		super.onResume();

		// Rebuilt on every resume so videos added or edited in other activities appear. Without an
		// album id there is no list to fill.
		if (listView != null) {
			refreshAdapter(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_new:
			takeNewVideo();
			break;
		case R.id.menu_delete:
			confirmDelete();
			break;
		case R.id.menu_share:
			shareVideos();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	private void shareVideos () {
		// Videos without a path are skipped; if none remain, a toast replaces the share sheet.
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (Video v : selectedVideos) {
			String vPath = v.getPath();
			if (vPath != null) {
				uris.add(Uri.fromFile(new File(vPath)));
			}
		}

		if (!uris.isEmpty()) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			shareIntent.setType("video/*");
			startActivity(Intent.createChooser(shareIntent, "Share Videos to.."));
		} else {
			Toast.makeText(getActivity(), "No Videos Chosen to share", Toast.LENGTH_SHORT).show();
		}

	}

	private void takeNewVideo() {
		Intent intent = new Intent(getActivity(), AddNewVideoActivity.class);
		// Passes this album's id so the new video is added to it.
		intent.putExtra(kAlbumId, albumType.getAlbumId());
		startActivity(intent);
	}

	/**
	 * Matches by video id with a linear scan of the selection.
	 */
	private boolean isSelected(Video v) {
		boolean res = false;
		for (Video vd : selectedVideos) {
			if (vd.getVideoId() == v.getVideoId()) {
				res = true;
				break;
			}
		}
		return res;
	}

	private void toggleSelection(Video v) {
		// A video without a path can't be selected, so it can't reach delete or share.
		if (v.getPath() == null) {
			Toast.makeText(getActivity(), "The video path is invalid", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean isSelected = isSelected(v);
		if (!isSelected)
			selectedVideos.add(v);
		else
			selectedVideos.remove(v);

	}

	private void playVideo(Video v) {
		// The intro video opens the built-in player with no data. Any other video is handed to an
		// external viewer, typed by its file extension, so "/x/clip.mp4" gives "mp4" and
		// "video/mp4".
		if (v.isIntro()) {
			Intent intent = new Intent(getActivity(), VideoPlayer.class);
			startActivity(intent);
		} else {
			String p = v.getPath();
			if (p != null) {
				File file = new File(p);

				// Get URI and MIME type of file
				String ext = MimeTypeMap.getFileExtensionFromUrl(Uri
						.fromFile(file).toString());
				String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

				Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
				myIntent.setDataAndType(Uri.fromFile(file), mime);
				startActivity(myIntent);
			} else {
				Toast.makeText(getActivity(), "Video path is not valid", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showDetails(long videoId) {
		// Intro videos can't be edited; others open EditVideoActivity with the id under
		// "kVideoId".
		if (!Video.isIntroVideoId(videoId)) {
			Intent intent = new Intent(getActivity(), EditVideoActivity.class);
			intent.putExtra("kVideoId", videoId);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "This Video cannot be modified.", Toast.LENGTH_SHORT).show();
		}
	}

	private void onVideoSelected(long videoId, int position) {		
		showDetails(videoId);
	}

	/**
	 * Adapter for one section's grid. Item ids are video ids, which the section's click listener
	 * reads back through getItemId.
	 */
	private class GridAdapter extends BaseAdapter {
		private List<Video> videos;

		public GridAdapter(List<Video> vids) {
			videos = vids;
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int pos) {
			return videos.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return videos.get(pos).getVideoId();
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Listeners are attached once per inflated cell. Each bind passes its video through
			// the view tags, so recycled cells reuse the same listeners.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.video_cell, null);
				ImageView btnPlay = (ImageView) convertView.findViewById(R.id.btnPlay);
				btnPlay.setOnClickListener(playListener);
				CheckBox btnChk = (CheckBox) convertView.findViewById(R.id.btnChk);
				btnChk.setOnClickListener(videoSelectionListener);

			}
			VideoCell videoCell = ((VideoCell) convertView);
			Video v = videos.get(pos);
			videoCell.setVideo(v);
			// Lets the cell report drag start and drops back to this fragment.
			videoCell.setRearrangeListener(AlbumFragment.this);
			TextView txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			txtDesc.setText(v.getDescription());
			TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			txtTitle.setText(v.getTitle());
			CheckBox btnChk = (CheckBox) convertView.findViewById(R.id.btnChk);
			btnChk.setTag(v);
			ImageView btnPlay = (ImageView) convertView.findViewById(R.id.btnPlay);
			btnPlay.setTag(v);
			// The intro cell has no check box, a fixed thumbnail and accepts no drops.
			if (Video.isIntroVideoId(v.getVideoId())) {
				btnChk.setChecked(false);
				btnChk.setVisibility(View.GONE);
				btnPlay.setImageResource(R.drawable.intro_thumb);
				videoCell.setCanAcceptDrop(false);
			} else {
				videoCell.setCanAcceptDrop(true);
				// The check box state is recomputed on every bind because cells are recycled
				// between videos.
				btnChk.setChecked(isSelected(v));
				btnChk.setVisibility(View.VISIBLE);

				// A cached thumbnail is used directly; otherwise one is generated in the
				// background.
				Bitmap bmp = getCachedThumbnail(v);
				if (bmp != null) {
					btnPlay.setImageBitmap(bmp);				
				} else {
					download(v, btnPlay);
				}
			}

			return convertView;
		}

	}

	/**
	 * One row per key of AlbumManager.Videos, each row a header over a grid of that key's entries.
	 */
	private class VideosListAdapter extends BaseAdapter {

		private final List<Long> keys;

		private final AlbumManager.Videos videos;

		public VideosListAdapter(AlbumManager.Videos videos) {
			this.videos = videos;
			// A null Videos gives an empty key list, so the list shows no rows.
			this.keys = videos != null ? videos.getKeys() : new ArrayList<Long>();
		}

		@Override
		public int getCount() {
			return keys.size();
		}

		@Override
		public Object getItem(int pos) {
			return videos.getEntries(keys.get(pos));
		}

		@Override
		public long getItemId(int pos) {
			return keys.get(pos);
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.videos_grid, null);
				final GridView gridView = (GridView) convertView
						.findViewById(R.id.videosGridView);

				gridView.setOnItemLongClickListener(videoLongClickListener);

				gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int itemPos, long id) {

						// Looks up the tapped video's id through the grid's own adapter, which is
						// replaced on each bind.
						onVideoSelected(
								gridView.getAdapter().getItemId(itemPos),
								itemPos);

					}

				});
			}
			TextView header = (TextView) convertView
					.findViewById(R.id.sectionHeader);
			long time = keys.get(pos);

			// The label depends only on position: row 0 reads "Introduction Video", every later
			// row "My Videos".
			header.setText(pos > 0 ? "My Videos" : "Introduction Video");
			List<Video> vs = videos.getEntries(time);

			GridView gridView = (GridView) convertView
					.findViewById(R.id.videosGridView);
			// A fresh GridAdapter on each bind, since the row view may have shown another key.
			gridView.setAdapter(new GridAdapter(vs));

			return convertView;
		}

	}

	/**
	 * Transparent placeholder drawable that keeps a weak reference to the task
	 * loading the thumbnail for its image view
	 */
	private static class DownloadedDrawable extends ColorDrawable {
		/**
		 * Weak, so the placeholder doesn't keep a finished task reachable.
		 */
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
					bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	/**
	 * Returns a task only while the view still shows the placeholder; a view showing a real
	 * bitmap, or a null view, gives null.
	 */
	private static BitmapDownloaderTask getBitmapDownloaderTask(
			ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				final DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	/**
	 * A Bitmap download task called during scrolling / while the video is not
	 * currently saved as thumbnail
	 */
	private class BitmapDownloaderTask extends AsyncTask<Video, Void, Bitmap> {
		/**
		 * Set in doInBackground on the worker thread and read by cancelPotentialDownload. It stays
		 * null until the task runs, so a task that hasn't started is always cancelled.
		 */
		private String url;
		private final WeakReference<ImageView> imageViewReference;
		private Video v;

		public BitmapDownloaderTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Video... params) {
			// ThumbnailUtils returns null when no frame can be taken, and nothing is shown or
			// saved then.
			url = params[0].getPath();
			v = params[0];
			// A video without a path has no thumbnail to make.
			return url == null ? null : ThumbnailUtils.createVideoThumbnail(url,
					MediaStore.Video.Thumbnails.MICRO_KIND);
		}

		/**
		 * Once the image is downloaded, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task's result is dropped.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				if (imageView != null && bitmap != null) {

					// A view rebound to another video since this task started no longer holds its
					// placeholder, and keeps the image of the video it shows now.
					if (getBitmapDownloaderTask(imageView) == this) {
						imageView.setImageBitmap(bitmap);
					}
					// Saved even when the view has moved on, so the next bind of this video finds
					// it in the cache.
					saveVideoThumb(v, bitmap);
				}
			}
		}
	}

	private void download(Video v, ImageView imageView) {
		// The placeholder is set before execute so getBitmapDownloaderTask links the view to this
		// task.
		if (cancelPotentialDownload(v.getPath(), imageView)) {
			BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
			DownloadedDrawable downloadedDrawable = new DownloadedDrawable(
					task);
			imageView.setImageDrawable(downloadedDrawable);
			task.execute(v);
		}
	}

	/**
	 * Returns true when a new task should start. If the view's placeholder belongs to a task for
	 * "/a.mp4", binding "/b.mp4" cancels it and returns true, while binding "/a.mp4" again returns
	 * false and the running task continues. A view with no placeholder returns true.
	 */
	private static boolean cancelPotentialDownload(String url,
												   ImageView imageView) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	/**
	 * save the thumb image down so that it doesn't need to be downloaded again
	 */
	private void saveVideoThumb(Video v, Bitmap bmp) {
		// The file name is the decimal video id, so id 42 becomes "42" in the cache directory;
		// getCachedThumbnail reads the same name.
		File f = new File(getActivity().getCacheDir(), ""+v.getVideoId());

		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so Bitmap.compress ignores the quality argument.
			bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
		} catch (FileNotFoundException e) {
			Log.d("AlbumFragment : saveVideoThumb", "FileNotFoundException path is " + e.getMessage() );
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("AlbumFragment : saveVideoThumb", "IOException path is " + e.getMessage() );
			e.printStackTrace();
		}

	}

	private Bitmap getCachedThumbnail(Video v) {
		Bitmap bmp = null;
		File f = new File(getActivity().getCacheDir(), ""+v.getVideoId());
		Log.d("AlbumFragment", "Thumb path is " + f.getAbsolutePath() );
		// With no file, or a file that doesn't decode, this returns null and the caller starts a
		// download.
		if (f.exists()) {
			try (FileInputStream fis = new FileInputStream(f)) {
				bmp =  BitmapFactory.decodeFileDescriptor(fis.getFD());
			} catch (FileNotFoundException e) {
				Log.d("AlbumFragment : getCachedThumbnail", "FileNotFoundException path is " + e.getMessage() );
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("AlbumFragment: getCachedThumbnail", "IOException path is " + e.getMessage() );
				e.printStackTrace();
			}


		}
		return bmp;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("selectedVideoId", selectedVideoId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Defaults to 0 when the intent carries no album id; then albumType and listView stay null
		// and onResume skips the refresh.
		int albumId = getActivity().getIntent().getIntExtra(kAlbumId, 0);
		if (albumId != 0) {
			albumType = AlbumType.getAlbumType(albumId);
			getActivity().setTitle("Album: " + albumType.getName());
			listView = (ListView) getView().findViewById(R.id.videoList);
			refreshAdapter(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Required for this fragment to receive onOptionsItemSelected.
		this.setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Not attached here; the fragment manager adds the view to the container.
		return inflater.inflate(R.layout.album_fragment, container, false);
	}

	private void confirmDelete() {
		// The dialog is only shown when something is selected. "Yes" deletes and "No" just closes
		// it.
		if (!selectedVideos.isEmpty()) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.create();
			dialog.setCancelable(true);
			dialog.setTitle("Delete Videos ?");
			dialog.setMessage("Are you sure you want to delete?. This action can't be undone.");
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							deleteSelected();
						}
					});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							// Canceled.
						}
					});

			dialog.show();
		} else {
			Toast.makeText(getActivity(), "Please select some video(s)", Toast.LENGTH_SHORT).show();
		}
	}

	private void deleteSelected() {
		if (!selectedVideos.isEmpty()) {
			// Deletes from the model, persists the albums, clears the selection, then redraws.
			AlbumManager.getAlbumManager().deleteVideos(selectedVideos);
			AlbumManager.getAlbumManager().commitAlbums(getActivity());
			selectedVideos.clear();
			refreshAdapter(false);
		}
	}

	@Override
	public void onStartDrag(Video video) {
		videoOnDrag = video;
	}

	@Override
	public void droppedOn(Video video) {
		// Moves the dragged video relative to the drop target, persists the albums, then redraws.
		AlbumManager.getAlbumManager().rearrangeVideo(videoOnDrag, video);
		AlbumManager.getAlbumManager().commitAlbums(getActivity());
		refreshAdapter(false);
	}
}
