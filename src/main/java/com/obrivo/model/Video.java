/*
 * Holds one video's id, album, position, text fields, path and creation time, and turns it into
 * and back from a single '#'-separated string for storage. Intro videos are built lazily, one per
 * album, and flattenVideo writes nothing for them. User videos get their position from the album
 * list they join. Equality depends only on the id, ordering only on the index.
 */
package com.obrivo.model;

import com.obrivo.common.Utils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * VO object for a video.
 */
public class Video implements Comparable<Video> {

	/**
	 * Intro videos use -1, which sorts before every stored position; UnknownIndex marks a video
	 * not yet placed in an album.
	 */
	private static final int IntroIndex = -1;

	private static final int UnknownIndex = -2;

	private long videoId;
	private int index;
	private AlbumType albumType;
	private String title;
	private long createdTime;
	private Date date;
	private String description;
	private String path;
	private boolean isIntroVideo;
	
	/**
	 * Each album's intro Video is built once and the same object is returned on every later call.
	 */
	private static Map<AlbumType, Video> introVideos = new HashMap<AlbumType, Video>();

	public static Video getIntroVideo(AlbumType album) {

		Video video = introVideos.get(album);
		if(video == null) {

			video = new Video();
			video.albumType = album;
			video.isIntroVideo = true;
			video.index = IntroIndex;
			// Intro ids are the album id minus one, so 0 to 14, which isIntroVideoId relies on.
			video.videoId = album.getAlbumId() - 1;
			video.title = "Introduction";
			video.description = "Description";
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Sets year, month and day but keeps the current time of day; Calendar months start at
			// zero, so month 1 is February.
			cal.set(1970, 1, 1);
			video.createdTime = cal.getTimeInMillis();
			video.path = "android.resource://com.obrivo.app/raw/"+album.getVideoResourceId();
			introVideos.put(album, video);
		}
		return video;
	}
	
	/**
	 * Create a new video given an album and a path and generate an id for it.
	 * 
	 * @param albumType
	 * @param filePath
	 */
	public static Video createVideo(AlbumType albumType, String filePath) {

		Video v = new Video();
		v.albumType = albumType;
		v.path = filePath;
		v.createdTime = System.currentTimeMillis();
		v.videoId = System.nanoTime();
		v.index = UnknownIndex;
		return v;
	}
	
	public static boolean isIntroVideoId(Long videoId) {
		// True for any id below the number of albums, 15, which covers the ids 0..14 given to
		// intro videos.
		return videoId < AlbumType.values().length;
	}
	public boolean isIntro() {
		return isIntroVideo;
	}
	
	/**
	 * The format is key:value fields joined by '#' and ending in a newline, for example
	 * "id:7#index:0#aid:2#...". A null title is written as "null". In the title, description and
	 * path, '%' and '#' are written as "%25" and "%23", so they can hold the separator. Intro videos
	 * and videos without a path yield "", which commitAlbums skips.
	 */
	public String flattenVideo() {

		String s = "";
		
		if(!isIntro() && getPath() != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("id:").append(getVideoId()).append("#");
			sb.append("index:").append(getIndex()).append("#");
			sb.append("aid:").append(getAlbumType().getAlbumId()).append("#");
			sb.append("title:").append(escape(getTitle())).append("#");
			sb.append("desc:").append(escape(getDescription())).append("#");
			sb.append("path:").append(escape(getPath())).append("#");
			sb.append("time:").append(getCreatedTime()).append("\n");
			s = sb.toString();
		}
		return s;
	}

	private static String escape(String field) {
		// String.valueOf turns null into "null". '%' is escaped before '#', since otherwise the
		// '%' of a fresh "%23" would be escaped again to "%2523".
		return String.valueOf(field).replace("%", "%25").replace("#", "%23");
	}

	private static String unescape(String field) {
		// Undoes escape in reverse order: stored "%2523" (text "%23") holds no "%23" at first,
		// then becomes "%23" once "%25" is replaced.
		return field.replace("%23", "#").replace("%25", "%");
	}

	public static String formatDate(Date date) {

		return date == null ? "Introduction" : Utils.formatTime(date);
	}
	/**
	 * Formats createdTime in the default date-only style and parses it back, dropping the time of
	 * day; the result is cached in date.
	 */
	public Date getCreatedDate() {

		if(date == null) {

			DateFormat fmt = DateFormat.getDateInstance();
			String dateFmt = fmt.format(new Date(createdTime));
			date = fmt.parse(dateFmt, new ParsePosition(0));
		}
		return date;
	}
	
	/**
	 * Trims the trailing newline, splits on '#', then splits each field on its first ':' only, so
	 * values may contain ':'. Unknown keys are ignored and absent keys keep defaults; an unknown
	 * aid gives a null album type. An empty entry yields a Video with default fields, not null.
	 */
	public static Video createVideo(String entry) {

		String[] cols = entry.trim().split("#");
		Video v = new Video();
		for(int c=0; c< cols.length; ++c) {
			String[] key_value = cols[c].split(":", 2);
			if(key_value[0].equalsIgnoreCase("time")) {
				v.setCreatedTime(Long.parseLong(key_value[1]));
			} else if(key_value[0].equalsIgnoreCase("aid")) {
				v.setAlbumType(AlbumType.getAlbumType(Integer.parseInt(key_value[1])));
			} else if(key_value[0].equalsIgnoreCase("title")) {
				v.setTitle(unescape(key_value[1]));
			} else if(key_value[0].equalsIgnoreCase("path")) {
				v.setPath(unescape(key_value[1]));
			} else if(key_value[0].equalsIgnoreCase("desc")) {
				v.setDescription(unescape(key_value[1]));
			} else if(key_value[0].equalsIgnoreCase("id")) {
				v.setVideoId(Long.parseLong(key_value[1]));
			} else if(key_value[0].equalsIgnoreCase("index")) {
				v.setIndex(Integer.parseInt(key_value[1]));
			}
		}
		return v;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	void setAlbumType(AlbumType albumType) {
		this.albumType = albumType;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getVideoId() {
		return videoId;
	}
	public AlbumType getAlbumType() {
		return albumType;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Video && videoId == ((Video)o).videoId;
	}
	/**
	 * Orders by index, so UnknownIndex (-2) sorts before IntroIndex (-1), which sorts before
	 * stored positions from 0.
	 */
	@Override
	public int compareTo(Video another) {
		return Integer.valueOf(index).compareTo(Integer.valueOf(another.index));
	}

}
