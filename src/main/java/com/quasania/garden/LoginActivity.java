/*
 * Signs a user in with email and password. onCreate fills both fields from the shared preferences
 * held in SplashActivity, or creates those preferences if they are absent. The login click runs a
 * chain of checks, then a worker thread calls ValidateUser. A token reply is stored in UserInfo
 * and the preferences, push registration may start, and WelcomeActivity opens. An error reply or
 * an exception becomes a message code for mHandler, which also drives the progress dialog.
 */
package com.quasania.garden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.UserInfo;
import com.quasania.garden.push.PushEndpoint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity {
	/**
	 * Codes: 0 blank email, 1 blank password, 2 no network, 3 short password, 4 server error text
	 * held in response, 5 show progress, 6 hide progress, 7 exception. Code 4 reads the response
	 * field, so the thread sets that field before sending 4.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showMessageString("Please enter Email.", LoginActivity.this);
				break;
			case 1:
				ShowMessage.getInstance().showMessageString("Please enter Password.", LoginActivity.this);
				break;
			case 2:
				ShowMessage.getInstance().showMessageString("It appears that network connectivity is lost. Please try again later.",
						LoginActivity.this);
				break;
			case 3:
				ShowMessage.getInstance().showMessageString("Please enter password with at least 6 characters.", LoginActivity.this);
				break;
			case 4:
				ShowMessage.getInstance().showMessageString(response, LoginActivity.this);
				break;
			case 5:
				ShowMessage.getInstance().showPDialog(LoginActivity.this, R.string.logging_in, null);
				break;
			case 6:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 7:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessageString("Network connection has timed out.", LoginActivity.this);
				break;
			}
		}
	};
	/**
	 * Set in onCreate so the running instance can be reached statically.
	 */
	public static LoginActivity loginActivity;
	private Button btnForgotPassword;
	private Button btnHelp;
	private EditText etEmail;
	private EditText etPassword;
	private Button btnLogin;
	private String email;
	private String password;
	private ImageButton imgBtnBack;
	private TextView tvHeaderTitle;
	InputMethodManager imm;
	String response;
	private MarqueeViewSingle marquee;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		loginActivity = this;
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		tvHeaderTitle.setText(R.string.login);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnBack.setVisibility(View.GONE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		marquee = (MarqueeViewSingle) findViewById(R.id.scrollView);
		marquee.setMarqueeText("Welcome to Sprinkler Times! Enter your login information to access your account.");
		marquee.startMarquee();
		// The fields are filled only when the preferences already exist. Otherwise the preferences
		// are created here with the fields left empty, which gives the save after login somewhere
		// to write.
		if (SplashActivity.myPrefs != null) {
			System.out.println("!!!!!!!!!!!!!!");
			etEmail.setText(SplashActivity.myPrefs.getString("emailId", ""));
			etPassword.setText(SplashActivity.myPrefs.getString("password", ""));
		} else {
			SplashActivity.myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		}
		btnForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
			}
		});
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
				email = etEmail.getText().toString();
				password = etPassword.getText().toString();
				// The checks run in order, and more than one may fire. With a blank email and
				// password "abc", code 0 is sent, then code 3, and the click stops. With a blank
				// email and a six-character password, code 0 is sent and the click stops at the
				// final guard with no further message.
				if (email == null || email.trim().length() < 1) {
					mHandler.sendEmptyMessage(0);
				}
				if (email == null || email.trim().length() <= 0) {
				} else {
					Pattern p = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
					Matcher m = p.matcher(email);
					matchFound = m.matches();
				}
				// matchFound is a field that keeps its last value, but it is read only when the
				// email is non-blank, and in that case it was just set above.
				if (email == null || email.trim().length() <= 0 || matchFound) {
				} else {
					ShowMessage.getInstance().showMessageString("Please enter a valid EmailId.", LoginActivity.this);
					return;
				}
				// Length is measured after trimming, so "  abc  " counts as 3 and is rejected,
				// while the untrimmed password is what gets sent.
				if (password == null || password.trim().length() <= 0 || password.trim().length() >= 6) {
				} else {
					mHandler.sendEmptyMessage(3);
					return;
				}
				if (password == null || password.trim().length() < 1) {
					mHandler.sendEmptyMessage(1);
					return;
				}
				if (email == null || email.trim().length() <= 0 || password == null || password.trim().length() <= 0 || !matchFound) {
					return;
				}
				if (Developer.getInstance().isNetworkConnected(LoginActivity.this)) {
					mHandler.sendEmptyMessage(5);
					new Thread() { 
						@Override
						public void run() {
							// Cleared for each attempt so that an earlier reply is not mistaken
							// for this one.
							response = null;
							try {
								DCLSprinklerTimesService service = new DCLSprinklerTimesService();
								response = service.ValidateUser(email, password,null);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(7);
							}
							System.out.println("response received = " + (response != null));
							// Any non-null reply that does not start with the error marker is
							// treated as the token.
							if (response != null && !response.startsWith("#@error")) {
								UserInfo.getInstance().setEmailId(email);
								UserInfo.getInstance().setPassword(password);
								UserInfo.getInstance().setTokenId(response);
								if (SplashActivity.myPrefs != null) {
									SplashActivity.myPrefs.edit().putString("emailId", UserInfo.getInstance().getEmailId()).commit();
									SplashActivity.myPrefs.edit().putString("tokenId", UserInfo.getInstance().getTokenId()).commit();
									SplashActivity.myPrefs.edit().putString("password", password).commit();
								}
								// Push registration starts only when no registration id is stored
								// yet.
								if(SplashActivity.myPrefs.getString("registrationId", null) == null)
									PushEndpoint.register(LoginActivity.this, "push.sender@example.com");
								if(UserInfo.getUserInfo().getCountryId() != 0)
									UserInfo.getInstance().setCountryId(UserInfo.getUserInfo().getCountryId());
								startActivity(new Intent(LoginActivity.this, WelcomeActivity.class));
								LoginActivity.this.finish();
							} else if (response != null && response.startsWith("#@error")) {
								// strip the "#@error" prefix and the character after it
								response = response.substring(8);
								System.out.println("error response = " + response);
								// Shows the stripped text; for the reply "#@error:Bad login" that
								// text is "Bad login".
								mHandler.sendEmptyMessage(4);
							}
							// Sent on every path, including after code 7 and after finishing on
							// success, so the progress dialog is always hidden.
							mHandler.sendEmptyMessage(6);
						}
					}.start();
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	private boolean matchFound = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if a newer instance has not already replaced it.
		if (loginActivity == this)
			loginActivity = null;
	}
}
