/*
 * Collects a user name and password, checks for a network, then asks a fresh MicroblogClient to
 * sign in, and publishes the client and account only when signIn returns an account. Two broadcast
 * receivers are registered in onCreate and removed in onDestroy, and they close the form on
 * "logout_action" or "reset_timer_action". The show-password box swaps the password field's
 * transformation method, and Cancel just finishes.
 */
package com.quasania.garden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.quasania.garden.microblog.MicroblogClient;
import com.quasania.garden.microblog.UserAccountManager;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.ShowMessage;

/*
 * Signs in to the microblog with a user name and password. On success it keeps the account and
 * the client in the statics below, which TwitterConnectActivity posts through and Settings signs
 * out on logout, and goes back.
 */
public class TwitterAccountAuthorizationActivity extends Activity {

	/**
	 * Both are set together, only after a successful sign-in, and a failed attempt leaves any
	 * earlier pair untouched; they start null and this class never clears them.
	 */
	public static UserAccountManager userAccountManager;
	public static MicroblogClient twitter;

	private EditText etUserName;
	private EditText etPassword;
	private CheckBox cbShowPassword;
	private Button btnAuth;
	private Button btnCancel;
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;

	/**
	 * Unregisters the pair registered in onCreate; both must stay registered there, since Android
	 * throws when asked to unregister a receiver that is not registered.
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
				TwitterAccountAuthorizationActivity.this.finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("logout_action"));
		resetTimerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TwitterAccountAuthorizationActivity.this.finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		setContentView(R.layout.twitter_settings);
		etUserName = (EditText) findViewById(R.id.id);
		etPassword = (EditText) findViewById(R.id.password);
		cbShowPassword = (CheckBox) findViewById(R.id.showPassword);
		btnAuth = (Button) findViewById(R.id.authButton);
		btnCancel = (Button) findViewById(R.id.cancelButton);
		cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked removes the transformation so the password shows as typed; unchecked
				// puts the dot mask back.
				etPassword.setTransformationMethod(isChecked ? null : PasswordTransformationMethod.getInstance());
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwitterAccountAuthorizationActivity.this.finish();
			}
		});
		btnAuth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network test comes first, so no client is created and nothing is sent while
				// offline.
				if (!Developer.getInstance().isNetworkConnected(TwitterAccountAuthorizationActivity.this)) {
					ShowMessage.getInstance().showMessage(R.string.twitter_internet_connection_required_message, TwitterAccountAuthorizationActivity.this);
					return;
				}
				MicroblogClient client = new MicroblogClient();
				// A null account counts as a failed sign-in and shows the user-name/password
				// message; both fields are passed exactly as typed, untrimmed.
				UserAccountManager account = client.signIn(etUserName.getText().toString(), etPassword.getText().toString());
				if (account == null) {
					ShowMessage.getInstance().showMessage(R.string.twitter_edit_username_password, TwitterAccountAuthorizationActivity.this);
				} else {
					// The client is stored beside its account so TwitterConnectActivity posts
					// through this same client; finishing returns to whichever screen opened the
					// form.
					userAccountManager = account;
					twitter = client;
					Toast.makeText(TwitterAccountAuthorizationActivity.this, R.string.twitter_login_successfully_message, Toast.LENGTH_LONG).show();
					TwitterAccountAuthorizationActivity.this.finish();
				}
			}
		});
	}
}
