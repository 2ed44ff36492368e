/*
 * Lets a logged-in user post the text of a message field as a Facebook status. onCreate connects
 * the login button to a shared Facebook session object and listens for session events. When the
 * share button is tapped, it checks the session, then a worker thread builds a status.set request
 * and reports back through mHandler, which shows the result and closes the progress dialog. Two
 * broadcast receivers close the screen on the logout and timer reset broadcasts, and onDestroy
 * unregisters them. Several fields are static, so the session objects and this instance can be
 * reached from other code while it lives.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quasania.garden.download.SprinklerHttpClient;
import com.quasania.garden.facebook.AsyncFacebookRunner;
import com.quasania.garden.facebook.Facebook;
import com.quasania.garden.facebook.LoginButton;
import com.quasania.garden.facebook.SessionEvents;
import com.quasania.garden.facebook.SessionStore;
import com.quasania.garden.model.ShowMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

public class FacebookConnectActivity extends Activity {

	/**
	 * Built while the activity is constructed, so it runs on the main thread. The worker thread
	 * only sends codes here: 0 when its work raised no exception, 1 when the request failed. Both
	 * codes dismiss pDialog, which the share click showed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showMessage(R.string.facebook_posted_successfully_message, FacebookConnectActivity.this);
				pDialog.dismiss();
				break;
			case 1:
				ShowMessage.getInstance().showMessage(R.string.difficulty_message, FacebookConnectActivity.this);
				pDialog.dismiss();
				break;
			}
		}
	};
	
	public static FacebookConnectActivity facebookConnectActivity;
	
	/**
	 * Scopes passed to LoginButton.init when the login button is set up.
	 */
	private static final String[] PERMISSIONS = new String[] {"publish_stream", "read_stream", "offline_access"};
	public static final String FACEBOOK_API_KEY = "YOUR_FACEBOOK_APP_ID";
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
	private ImageButton imgBtnShare;
	private ImageButton imgBtnCancel;
	private ProgressDialog pDialog;
	LoginButton btnFacebookLogin;
	private TextView tvHeaderTitle;
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;
	
	/**
	 * Must pair with the two registerReceiver calls in onCreate, because unregistering a receiver
	 * that was never registered throws IllegalArgumentException.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both receivers just close this screen, one on the logout broadcast and one on the timer
		// reset broadcast.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				FacebookConnectActivity.this.finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		resetTimerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				FacebookConnectActivity.this.finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		context=FacebookConnectActivity.this;
		facebookConnectActivity = this;
		setContentView(R.layout.settings_facebook_and_twitter);
		// Not cancelable, so it stays up until mHandler dismisses it after the post attempt.
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(false);
		pDialog.setMessage("Please wait...");
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText("Facebook");
		btnFacebookLogin = (LoginButton) findViewById(R.id.btnFacebookLogin);
		btnFacebookLogin.setVisibility(View.VISIBLE);
		final TextView tvFacebookMessageText = (TextView) findViewById(R.id.tvMessageText);
		imgBtnShare = (ImageButton) findViewById(R.id.imgBtnHeaderRight);
		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookConnectActivity.this.finish();
			}
		});
		imgBtnShare.setBackgroundResource(R.drawable.share);
		// Read once, from the text the layout shows when the screen is created; the request URL
		// below reads the field again at click time.
		final String messageFacebook = tvFacebookMessageText.getText().toString();
		mFacebook = new Facebook();
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		// The saved session is restored into the new object before the listeners are added and
		// before the button is initialised with it and the permissions.
		SessionStore.restore(mFacebook, getApplicationContext());
		SessionEvents.addAuthListener(new FacebookAuthListener());
		SessionEvents.addLogoutListener(new FacebookLogoutListener());
		// Any failure while setting up the button is only printed, and the screen still opens.
		try {
			btnFacebookLogin.init(mFacebook, PERMISSIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imgBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting needs a valid session with a token. Otherwise the user is asked to log
				// in and no thread starts.
				if (mFacebook != null && mFacebook.isSessionValid() && mFacebook.getAccessToken() != null) {
					pDialog.show();
					new Thread() {
						String url = null;

						@Override
						public void run() {
							if (!messageFacebook.trim().equals("")) {
								try {
									// The base host can be overridden with the garden.social.url
									// system property. The message is trimmed and URL-encoded, so
									// for example "Hello world" becomes "Hello+world" in the
									// status parameter.
									url = System.getProperty("garden.social.url", "https://api.facebook.com") + "/method/status.set?status="
											+ URLEncoder.encode(tvFacebookMessageText.getText().toString().trim(), "UTF-8") + "&access_token="
											+ mFacebook.getAccessToken() + "&format=json";
								} catch (UnsupportedEncodingException e) {
									// every platform has UTF-8
									throw new IllegalStateException(e);
								}
							}
							if (url != null) {
								try {
									SprinklerHttpClient sprinklerHttpClient = new SprinklerHttpClient();
									// Only the absence of an exception counts as success, and the
									// response body is closed unread.
									InputStream in = sprinklerHttpClient.callGetServiceAndGetResult(url);
									if (in != null) {
										in.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Returns after reporting the failure so that code 0 is not
									// also sent.
									mHandler.sendEmptyMessage(1);
									return;
								}
							}
							mHandler.sendEmptyMessage(0);
						}
					}.start();
				} else {
					ShowMessage.getInstance().showMessage(R.string.facebook_login_message, FacebookConnectActivity.this);
				}
			}
		});
	}
	/**
	 * Callbacks registered with SessionEvents in onCreate. They use the outer activity's button,
	 * so they change this instance's views.
	 */
	public class FacebookAuthListener implements SessionEvents.AuthListener {
		@Override
		public void onAuthSucceed() {
			try {
				Toast.makeText(FacebookConnectActivity.this, R.string.facebook_login_successfully_message, Toast.LENGTH_LONG).show();
				 btnFacebookLogin.setBackgroundResource(R.drawable.logout_button);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onAuthFail(String error) {
			FacebookConnectActivity.this.finish();
		}
	}

	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
		@Override
		public void onLogoutBegin() {
			 btnFacebookLogin.setBackgroundResource(R.drawable.login_button);
		}
		
		/**
		 * Exceptions from the logout call are only printed, and the button keeps the login
		 * background set in onLogoutBegin.
		 */
		@Override
		public void onLogoutFinish() {
			try {
				mFacebook.logout(FacebookConnectActivity.this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private void showLoggedOutMessage() {
		ShowMessage.getInstance().showMessage(R.string.facebook_logged_out__message, FacebookConnectActivity.this);
	}
	private void showLoginSuccess() {
		// Uses the application context, unlike the other message helpers.
		ShowMessage.getInstance().showMessage(R.string.facebook_login_successfully_message, getApplicationContext());
	}
	protected void showLoginErrorMessage() {
		ShowMessage.getInstance().showMessage(R.string.facebook_login_message, FacebookConnectActivity.this);
	}
	public static Context context=null; 
}
