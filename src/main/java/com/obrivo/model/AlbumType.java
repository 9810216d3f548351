/*
 * Defines the fixed set of albums, each with a numeric id, a drawable resource, a display name and
 * a flag for whether it may be renamed. Stored videos refer to albums by id, and getAlbumType
 * turns such an id back into a constant.
 */
package com.obrivo.model;

import com.obrivo.lite.R;

import java.util.Random;

public enum AlbumType {

	Love(1, R.drawable.btn_love, "Love"),
	Sad(2, R.drawable.btn_sad, "Sad"),
	Nervous(3, R.drawable.btn_nervous, "Nervous"),
	Goals(4, R.drawable.btn_goa, "Goals"),
	Happy(5, R.drawable.btn_happy, "Happy"),
	Funny(6, R.drawable.btn_funny, "Funny"),
	Discipline(7, R.drawable.btn_discipline, "Discipline"),
	Thankful(8, R.drawable.btn_thankful, "Thankful"),
	Peaceful(9, R.drawable.btn_peaceful, "Peaceful"),
	Jokes(10, R.drawable.btn_jokes, "Jokes"),
	Pictures(11, R.drawable.btn_photos, "Picture"),
	Pets(12, R.drawable.btn_pets, "Pets"),
	/**
	 * Only these three use the four-argument constructor with canRename true; every other constant
	 * gets false through the three-argument one.
	 */
	Custom1(13, R.drawable.btn_1empty, "Customize", true),
	Custom2(14, R.drawable.btn_2empty, "Customize", true),
	Custom3(15, R.drawable.btn_3empty, "Customize", true);

	private int albumId;
	private int resourceId;
	private int videoResourceId;
	private String name;
	private boolean canRename;


	public static AlbumType getRandom() {
		return AlbumType.values()[new Random().nextInt(AlbumType.values().length)];
	}
	AlbumType(int albumid, int resId, String name) {
		this(albumid, resId, name, false);
	}
	AlbumType(int albumid, int resId, String name, boolean canRename) {
		this.albumId = albumid;
		this.resourceId = resId;
		this.name = name;
		// Every album shares the same raw intro video resource.
		videoResourceId = R.raw.introduction;
		this.canRename = canRename;
	}

	public int getAlbumId() {
		return albumId;
	}

	public int getResourceId() {
		return resourceId;
	}
	
	public int getVideoResourceId() {
		return videoResourceId;
	}

	public String getName() {
		return name;
	}
	
	public boolean canRename() {
		return canRename;
	}
	
	/**
	 * Scans all constants in order; an id outside 1..15 yields null.
	 */
	public static AlbumType getAlbumType(int code) {
		for(AlbumType type : AlbumType.values()) {
			if(type.getAlbumId() == code) {
				return type;
			}
		}
		return null;
	}
}
