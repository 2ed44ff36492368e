// Stand-in for the microblog client library. No server is reached: a non-empty user name and
// password sign in at once with a token made from random bytes, and each post is recorded in
// the static list posted, which tests read.
package com.quasania.garden.microblog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MicroblogClient {
	/** Every status posted, oldest first. */
	public static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

	private UserAccountManager account;

	/**
	 * Signs in and returns the account, or null when the user name or password is empty. The
	 * client then posts for that account.
	 */
	public UserAccountManager signIn(String user, String password) {
		if (user == null || user.trim().length() == 0 || password == null || password.length() == 0) {
			return null;
		}
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		account = new UserAccountManager(token.toString());
		return account;
	}

	/** Ends the account's session: its access token becomes null. */
	public void signOut(UserAccountManager manager) {
		manager.clearAccessToken();
	}

	/** Records status and returns true, or returns false when no account is signed in. */
	public boolean post(String status) {
		if (account == null || account.getAccessToken() == null) {
			return false;
		}
		posted.add(status);
		return true;
	}
}
