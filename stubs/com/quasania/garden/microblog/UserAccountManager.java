// Stand-in for the microblog client library (its user account manager): holds the access token of
// a signed-in account, or null.
package com.quasania.garden.microblog;

public class UserAccountManager {
	private String accessToken;

	UserAccountManager(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	void clearAccessToken() {
		accessToken = null;
	}
}
