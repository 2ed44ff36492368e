package com.quasania.garden.model;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Process-wide helper for the network check and the app language. The private constructor forces
 * access through getInstance.
 */
public final class Developer {

	private static Developer instance;

	private Developer() {
	}

	public static synchronized Developer getInstance() {
		if (instance == null)
			instance = new Developer();
		return instance;
	}

	/**
	 * True when the active network is connected. Never throws: any failure counts as not
	 * connected.
	 */
	public boolean isNetworkConnected(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Switches the process locale so that later getString calls read the given language.
	 * localeCode is language and country joined by '_', e.g. "es_ES" gives new Locale("es", "ES").
	 * Both ctx's resources and the application context's resources are updated.
	 */
	public void updateLanguage(Context ctx, String localeCode) {
		String[] parts = localeCode.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Locale.setDefault(locale);
		updateResources(ctx.getResources(), locale);
		updateResources(ctx.getApplicationContext().getResources(), locale);
	}

	private void updateResources(Resources res, Locale locale) {
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
