/*
 * Checks the sign-in statics both when the screen is created and on each press of Share, because
 * the user may cancel the sign-in form and come back still signed out. The screen reads
 * TwitterAccountAuthorizationActivity's public statics instead of receiving data by intent, and it
 * closes itself on "logout_action" or "reset_timer_action" broadcasts. Cancel finishes; Share
 * reports no network, posts, or sends the user to sign in.
 */
package com.quasania.garden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quasania.garden.model.Developer;
import com.quasania.garden.model.ShowMessage;

/*
 * Posts the text of tvMessageText on the microblog. Without a signed-in account it opens
 * TwitterAccountAuthorizationActivity first.
 */
public class TwitterConnectActivity extends Activity {

	private ImageButton imgBtnShare;
	private ImageButton imgBtnCancel;
	private TextView tvHeaderTitle;
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;

	/**
	 * Unregisters the pair registered in onCreate; both must be registered there or this call
	 * throws.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TwitterConnectActivity.this.finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		resetTimerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TwitterConnectActivity.this.finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		setContentView(R.layout.settings_facebook_and_twitter);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText("Twitter");
		// Final so the share listener can read its text at click time rather than at creation.
		final TextView tvTwitterMessageText = (TextView) findViewById(R.id.tvMessageText);
		imgBtnShare = (ImageButton) findViewById(R.id.imgBtnHeaderRight);
		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwitterConnectActivity.this.finish();
			}
		});
		imgBtnShare.setBackgroundResource(R.drawable.share);
		imgBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline is checked first and wins even for a signed-in user; only then is
				// sign-in tested.
				if (!Developer.getInstance().isNetworkConnected(TwitterConnectActivity.this)) {
					ShowMessage.getInstance().showMessage(R.string.twitter_internet_connection_required_message, TwitterConnectActivity.this);
				} else if (isSignedIn()) {
					String message = tvTwitterMessageText.getText().toString().trim();
					// The length test runs first, so blank or whitespace-only text never reaches
					// post; when the text is empty or post returns false, no message is shown. For
					// example, "  hi " is posted as "hi".
					if (message.length() > 0 && TwitterAccountAuthorizationActivity.twitter.post(message)) {
						ShowMessage.getInstance().showMessageString("Your message has been posted on Twitter.", TwitterConnectActivity.this);
					}
				} else {
					// Tells the user why the form appears; after signing in they must press Share
					// again.
					Toast.makeText(TwitterConnectActivity.this, R.string.twitter_login_message, Toast.LENGTH_LONG).show();
					startActivity(new Intent(TwitterConnectActivity.this, TwitterAccountAuthorizationActivity.class));
				}
			}
		});
		// Without a signed-in account the sign-in form opens at once; it comes back here.
		if (!isSignedIn()) {
			startActivity(new Intent(TwitterConnectActivity.this, TwitterAccountAuthorizationActivity.class));
		}
	}

	// The same test Settings makes before it signs out.
	private boolean isSignedIn() {
		// The && order keeps getAccessToken from being called on a null account.
		return TwitterAccountAuthorizationActivity.userAccountManager != null && TwitterAccountAuthorizationActivity.twitter != null
				&& TwitterAccountAuthorizationActivity.userAccountManager.getAccessToken() != null;
	}
}
