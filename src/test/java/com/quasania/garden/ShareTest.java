/*
 * Drives the share popup opened from the welcome screen's share button through its e-mail,
 * feedback, social network and microblog paths. Each path is checked by the intents it starts, the
 * toasts and dialogs it shows, and what the backend or the microblog client recorded. openShare
 * logs a user in on its first call in a test and reuses that welcome screen for each later popup.
 * The after-test method puts back the social url property and clears the static user,
 * authorization and posted-message state, so one test's sign-in or failure setup does not carry
 * into the next.
 */
package com.quasania.garden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.quasania.garden.microblog.MicroblogClient;
import com.quasania.garden.model.UserInfo;

/** Jobs B9 to B11: share by e-mail, feedback, the social network and the microblog. */
public class ShareTest extends AppTestBase {
	/**
	 * Static, so the count keeps rising across tests while welcome starts out null in each new
	 * test instance; each log-in gets a fresh address such as share1, then share2.
	 */
	private static int n;
	private WelcomeActivity welcome;

	@After
	public void resetUser() {
		// socialNetworkSignInPostSignOut points this property at a closed port, so it must be
		// pointed back at the backend.
		System.setProperty("garden.social.url", backend.baseUrl());
		UserInfo.setUserInfo(null);
		TwitterAccountAuthorizationActivity.userAccountManager = null;
		TwitterAccountAuthorizationActivity.twitter = null;
		// The list is static and microblogSignInAndPost expects exactly one entry, so it has to
		// start each test empty.
		MicroblogClient.posted.clear();
	}

	/** Logs a new user in (first time) and opens the share popup from the welcome screen's footer. */
	private ShareAndFeedback openShare() {
		// In shareByEmailAndSendFeedback the second popup comes from this same logged-in screen
		// rather than from a second log-in.
		if (welcome == null) {
			welcome = logIn("share" + (++n) + "@example.com");
		}
		welcome.findViewById(R.id.imgBtnShare).performClick();
		// The share click only records the popup's intent; the popup runs once it is launched from
		// that intent.
		return launch(nextStarted());
	}

	@Test
	public void shareByEmailAndSendFeedback() {
		ShareAndFeedback share = openShare();
		share.findViewById(R.id.btnEmail).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Sprinkler Times: Water Conservation App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("taking into account my timer's capabilities"));
		// Choosing e-mail closes the popup, which is why the feedback half opens a new one.
		assertTrue(share.isFinishing());

		openShare().findViewById(R.id.btnFeedback).performClick();
		Intent feedback = nextStarted();
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertArrayEquals(new String[] { "info@garden-planner.example" }, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void socialNetworkSignInPostSignOut() throws Exception {
		openShare().findViewById(R.id.btnFacebook).performClick();
		FacebookConnectActivity fb = launch(nextStarted());
		fb.findViewById(R.id.btnFacebookLogin).performClick();
		// A successful log-in is reported by a toast, while posting results come as dialogs.
		assertEquals(fb.getString(R.string.facebook_login_successfully_message), ShadowToast.getTextOfLatestToast());

		fb.findViewById(R.id.imgBtnHeaderRight).performClick();
		// The first post sends whatever text the screen filled in; it is read so the backend's
		// record can be compared with it below.
		String status = ((EditText) fb.findViewById(R.id.tvMessageText)).getText().toString();
		assertEquals(fb.getString(R.string.facebook_posted_successfully_message), nextDialogMessage());
		// The percent sign, ampersand, hash and accented characters must reach the backend exactly
		// as typed, since the list below is compared verbatim.
		String text = "Watered 20% less & saved #water, \u00a1s\u00ed!";
		((EditText) fb.findViewById(R.id.tvMessageText)).setText(text);
		fb.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(fb.getString(R.string.facebook_posted_successfully_message), nextDialogMessage());
		List<String> posts = backend.statusPosts();
		// The last two backend posts must be the prefilled status and then the edited text, in
		// that order.
		assertEquals(Arrays.asList(status, text), posts.subList(posts.size() - 2, posts.size()));

		// a post that cannot reach the network is not reported as posted
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Port 0 picks a free loopback port; the try block closes the socket at once, so the
			// post below finds nothing listening and its connection is refused.
			System.setProperty("garden.social.url", "http://127.0.0.1:" + closed.getLocalPort());
		}
		fb.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(fb.getString(R.string.difficulty_message), nextDialogMessage());

		// Pressed while signed in, the login button signs out, so the next post asks the user to
		// log in.
		fb.findViewById(R.id.btnFacebookLogin).performClick();
		fb.findViewById(R.id.imgBtnHeaderRight).performClick();
		assertEquals(fb.getString(R.string.facebook_login_message), nextDialogMessage());
	}

	@Test
	public void microblogSignInAndPost() {
		openShare().findViewById(R.id.btnTwitter).performClick();
		TwitterConnectActivity connect = launch(nextStarted());
		// The connect screen starts the authorization screen on its own, so the next recorded
		// intent is that screen.
		TwitterAccountAuthorizationActivity auth = launch(nextStarted());
		auth.findViewById(R.id.authButton).performClick();
		// Pressing the button with both fields empty only shows a prompt to fill them in.
		assertEquals(auth.getString(R.string.twitter_edit_username_password), nextDialogMessage());
		((EditText) auth.findViewById(R.id.id)).setText("ann");
		((EditText) auth.findViewById(R.id.password)).setText("secret1");
		auth.findViewById(R.id.authButton).performClick();
		assertTrue(auth.isFinishing());

		connect.findViewById(R.id.imgBtnHeaderRight).performClick();
		String status = ((EditText) connect.findViewById(R.id.tvMessageText)).getText().toString();
		// The header button must send exactly one post, carrying the status text shown on the
		// screen.
		assertEquals(1, MicroblogClient.posted.size());
		assertEquals(status, MicroblogClient.posted.get(0));
		assertEquals("Your message has been posted on Twitter.", nextDialogMessage());
	}
}
