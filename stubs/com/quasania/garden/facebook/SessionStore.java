// Stand-in for the social network's sign-in SDK (its session store): keeps the token in
// SharedPreferences.
package com.quasania.garden.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves, restores and clears the session's access token in private SharedPreferences; restore
 * reports whether a token was found.
 */
public class SessionStore {
	private static final String TOKEN = "access_token";
	private static final String KEY = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(savedSession.getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
