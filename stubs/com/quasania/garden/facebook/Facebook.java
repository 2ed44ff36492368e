// Stand-in for the social network's sign-in SDK (its session object). No server is reached: a
// sign-in gives at once a token the stand-in makes from random bytes.
package com.quasania.garden.facebook;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.SecureRandom;

public class Facebook {
	private String mAccessToken = null;

	public Facebook() {
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	void setAccessToken(String token) {
		mAccessToken = token;
	}

	/** Signs in at once with a new token of 16 random bytes in hex. */
	void authorize() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		mAccessToken = token.toString();
	}

	/** Ends the session and forgets the stored token. Calling it again does no harm. */
	public String logout(Context context) throws MalformedURLException, IOException {
		mAccessToken = null;
		SessionStore.clear(context);
		return "true";
	}
}
