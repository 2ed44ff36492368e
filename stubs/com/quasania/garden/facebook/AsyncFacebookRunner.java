// Stand-in for the social network's sign-in SDK (its background request runner); the app only
// builds one.
package com.quasania.garden.facebook;

public class AsyncFacebookRunner {
	public AsyncFacebookRunner(Facebook fb) {
	}
}
