/*
 * Loads the albums when the application process starts, before any activity is created.
 */
package com.obrivo.lite;

import android.app.Application;

import com.obrivo.model.AlbumManager;

public class ConscienceApp extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		AlbumManager.getAlbumManager().loadAlbums(this);
	}
}
