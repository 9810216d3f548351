package com.obrivo.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that keeps one Videos list per album, keyed by album id. Each album's intro video is
 * kept in a separate list, so user lists never hold intro videos.
 */
public final class AlbumManager {

	private static final String fileName = "videos";
	private static final String kNoOfVideos = "kNoOfVideos";
	private static AlbumManager thisInstance;
	private SparseArray<Videos> videoMap = new SparseArray<AlbumManager.Videos>();
	private Map<AlbumType, List<Video>> introVideos = new HashMap<AlbumType, List<Video>>();
	private Video newVideo;
	
	
	private AlbumManager() {
		loadIntroVideos();
	}

	/**
	 * Each album gets a one-item intro list and an empty Videos entry, so videoMap has an entry
	 * for every AlbumType from the start.
	 */
	private void loadIntroVideos() {
		for(AlbumType atype : AlbumType.values()) {
			List<Video> vs = new ArrayList<Video>();
			vs.add(Video.getIntroVideo(atype));
			introVideos.put(atype, vs);
			videoMap.put(atype.getAlbumId(), new Videos(atype));
		}
	}

	private List<Video> getIntroVideos(AlbumType atype) {
		return introVideos.get(atype);
	}


	public void rearrangeVideo(Video droppedVideo, Video insertBefore) {
		
		// Only reordering within one album is handled. Drops across albums are ignored.
		if(droppedVideo.getAlbumType() == insertBefore.getAlbumType()) {
			Videos videos = videoMap.get(droppedVideo.getAlbumType().getAlbumId());
			videos.insertVideo(droppedVideo, insertBefore);
		}
		
	}


	/**
	 * Created lazily. The method is synchronized so only one instance is ever built.
	 */
	public static synchronized AlbumManager getAlbumManager() {
		if(thisInstance == null) {
			thisInstance = new AlbumManager();
		}
		return thisInstance;
	}
	/**
	 * Saves all the albums in shared preferences
	 * @param context
	 */
	public void commitAlbums(Context context) {

		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		int totalCount = 0;
		SharedPreferences.Editor editor = pref.edit();
		// Keys run without gaps from v_0 to v_(n-1), because the counter only advances for
		// non-empty strings. Intro videos are skipped.
		for(int index =0; index < videoMap.size(); ++index) {

			Videos videos = videoMap.get(videoMap.keyAt(index));
			for(Video v : videos.getEntries(1)) {
				if(!v.isIntro()) {
					String videoData = v.flattenVideo();
					if(videoData != null && videoData.length() > 0) {
						String key = "v_" + totalCount;
						editor.putString(key, videoData);
						totalCount = totalCount + 1;
					}
				}
			}	
		}
		// Keys past the new count stay in the file, but loadAlbums reads only up to this count.
		editor.putInt(kNoOfVideos, totalCount);
		editor.commit();
	}

	/**
	 * Loads all albums from shared preferences and returns the number of loaded
	 * albums
	 * @param context
	 */
	public int loadAlbums(Context context) {

		SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// If nothing has been saved yet, the count is 0 and nothing loads.
		int count = pref.getInt(kNoOfVideos, 0);
		for(int c=0; c < count; ++c) {
			String key = "v_" + c;
			String value = pref.getString(key, "");
			Video v = Video.createVideo(value);
			if(v != null) {
				addVideo(v);
			}
		}

		// This counts album entries, not videos. It is at least the number of AlbumType values.
		return videoMap.size();
	}

	public void moveVideoToAlbum(Video v, AlbumType newAlbum) {
		// Intro videos cannot move. Deleting first reindexes the old album, and the video is then
		// appended at the end of the new one. The pending new video joins its album in addToAlbum.
		if(!v.isIntro()) {
			deleteVideo(v);
			v.setAlbumType(newAlbum);
			if(v != newVideo) {
				addVideo(v);
			}
		}
	}
	/**
	 * Remove a video from the managed set of videos
	 * 
	 * @param v : video to remove
	 * @return if successful
	 */
	public boolean deleteVideo(Video v) {

		boolean result = false;
		if(!v.isIntro()) {
			Videos videos = videoMap.get(v.getAlbumType().getAlbumId());
			if(videos != null) {
				videos.deleteVideo(v);
				// True whenever the album exists, even if the video was not in it.
				result = true;
			}
		}
		return result;
	}
	

	public Videos getVideos(AlbumType type) {
		return videoMap.get(type.getAlbumId());
	}

	/**
	 * Holds a newly created video without persisting it.
	 * 
	 * @param newVideo
	 */
	public void addNewVideo(Video newVideo) {
		this.newVideo = newVideo;
	}

	public Video getNewVideo() {
		return newVideo;
	}

	public void addVideo(Video v) {

		Videos videos = videoMap.get(v.getAlbumType().getAlbumId());
		// An album missing from videoMap is created on demand.
		if(videos == null) {
			videos = new Videos(v.getAlbumType());
			videoMap.put(v.getAlbumType().getAlbumId(), videos);
		}
		videos.addVideo(v);
	}

	public Video getVideoById(long videoId) {

		Video v = null;
		// Only user videos are searched. The pending new video is checked only if no album holds
		// the id.
		for(int index=0; index < videoMap.size(); ++index) {

			Videos videos = videoMap.get(videoMap.keyAt(index));
			v = videos.findVideo(videoId);
			if(v != null) {
				break;
			}
		}
		
		if(v==null && newVideo!= null && newVideo.getVideoId() == videoId) {
			v = newVideo;
		}

		return v;
	}

	/**
	 * Logs the stored videos of every album, for testing.
	 * @param album
	 */
	void printVideosFor(AlbumType album) {

		for(int index=0; index < videoMap.size(); ++index) {

			Videos videos = videoMap.get(videoMap.keyAt(index));
			for(Video video : videos.getEntries(1)) {
				Log.d("Video", video.flattenVideo());
			}
		}
	}
	public void createMockData() {

		for(AlbumType atype : AlbumType.values()) {

			addVideo(Video.getIntroVideo(atype));
			printVideosFor(atype);
		}
	}
	
	public void deleteVideos(Set<Video> selectedVideos) {
		for(Video v: selectedVideos) {
			deleteVideo(v);
		}
	}
	public void addToAlbum(Video video) {
		// Only the pending new video, compared by identity, can be added this way. It is appended,
		// then cleared.
		if(video == newVideo) {
			addVideo(video);
			newVideo = null;
		}
	}

	/**
	 * User videos of one album in display order. After any change, each video's index equals its
	 * list position.
	 */
	public static class Videos {

		private final AlbumType atype;

		private List<Video> videos;

		Videos(AlbumType atype) {
			this.atype = atype;
			videos = new ArrayList<Video>();
		}
		
		void insertVideo(Video video, Video before) {
			try {
				// This relies on the stored index matching the position. For example, dropping
				// index 4 on index 1 gives the old 1..3 the new indexes 2..4. A video taken from
				// before the target leaves a gap that moves the target one place back.
				videos.remove(video.getIndex());
				videos.add(video.getIndex() < before.getIndex() ? before.getIndex() - 1 : before.getIndex(), video);
				indexVideos();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		public int size() {
			return videos.size();
		}

		public boolean isEmpty() {
			return videos.isEmpty();
		}

		/**
		 * Two fixed sections: 0 is the intro list and 1 is the user videos, matching getEntries.
		 */
		public List<Long> getKeys() {
			List<Long> keys = new ArrayList<Long>();
			keys.add((long)0);
			keys.add((long)1);
			return keys;
			
		}

		public final List<Video> getEntries(long key) {
			// Returns the live lists themselves.
			return key == 0 ? AlbumManager.getAlbumManager().getIntroVideos(atype) : videos;
		}
		
		public void addVideo(Video v) {
			// The index is set before adding, so it equals the new position.
			v.setIndex(videos.size());
			videos.add(v);
		}

		private void indexVideos() {
			int pos = 0;
			for(Video v : videos) {
				v.setIndex(pos++);
			}
		}
		
		public boolean deleteVideo(Video v) {
			boolean result = false;
			// Removal matches by videoId through Video.equals. The remaining videos are reindexed
			// to close the gap.
			if(videos.remove(v)) {
				indexVideos();
				result = true;
			}
			return result;
		}

		public Video findVideo(long videoId) {

			for(Video video : videos) {

				if(video.getVideoId() == videoId) {
					return video;
				}
			}
			return null;
		}
	}
}
