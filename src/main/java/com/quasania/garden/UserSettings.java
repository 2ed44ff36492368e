/*
 * Lets a signed-in user change their name, email and password and sends the change to a remote
 * service. onCreate fills the fields from the UserInfo singleton, registers two broadcast
 * receivers that close the screen, and wires the save button. That button validates the fields on
 * the UI thread and, when every check passes and the network is up, sends the update from a
 * background thread. All feedback goes through mHandler as numbered message codes, so the worker
 * thread never touches views. onDestroy unregisters both receivers that onCreate registered.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.UserOE;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserSettings extends Activity {

	/**
	 * Parsed from the session token in onCreate; it stays 0 if that parse throws
	 * NumberFormatException, and it is sent as the user id.
	 */
	private int userId;
	private TextView	tvHeaderTitle, tvNote;
	private Button	imgBtnCancel;
	private Button	imgBtnSave;
	private EditText etName,etPassword, etRetypePassword, etEmail;
	private MarqueeViewSingle marquee;
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;

	String userName;
	/**
	 * Created on the main thread, so every code is handled there. Codes: 0 empty email, 1 empty
	 * password, 4 empty name, 5 empty retype, 6 mismatch, 8 short password, 2 and 12 no network, 9
	 * and 10 show and hide progress, 11 server text in msg.obj, 13 request failure, 7 saved.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case 0:
				ShowMessage.getInstance().showMessage(R.string.enter_email, UserSettings.this);
				break;

			case 1:
				ShowMessage.getInstance().showMessage(R.string.enter_password, UserSettings.this);
				break;

			case 2:
				ShowMessage.getInstance().showMessage(R.string.network_message, UserSettings.this);
				break;
			case 4:
				ShowMessage.getInstance().showMessage(R.string.enter_name, UserSettings.this);
				break;
				
			case 5:
				ShowMessage.getInstance().showMessage(R.string.retype_password, UserSettings.this);
				break;
				
			case 6:
				ShowMessage.getInstance().showMessage(R.string.retype_password_not_match, UserSettings.this);
				break;
				
			case 7:
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(UserSettings.this);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.user_settings_saved_successfully);
				// The dialog cannot be cancelled, so Ok is the only way out. Ok reloads the name
				// from UserInfo and closes the screen.
				diaBuilder.setCancelable(false);
				diaBuilder.setNeutralButton ("Ok", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						etName.setText(UserInfo.getInstance().getUserName());
						dialog.dismiss();
						finish();
					}
				});
				diaBuilder.show();
				
				break;
			case 8:
				ShowMessage.getInstance().showMessage(R.string.enter_password_with_limits, UserSettings.this);
				break;
			case 9:
				// Show the progress dialog here..
				ShowMessage.getInstance().showPDialog(UserSettings.this, R.string.processing, null);
				break;
				
			case 10:
				ShowMessage.getInstance().hidePDialog();
				break;
				
			case 11:
				// msg.obj must be a String. The worker puts the server's error text here.
				ShowMessage.getInstance().showMessageString((String)msg.obj, UserSettings.this);
				break;
				
			case 12:
				ShowMessage.getInstance().showMessage(R.string.network_message, UserSettings.this);
				break;
				
			case 13:
				// Hides the progress dialog before the time-out message, because this code is
				// posted when the request throws.
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, UserSettings.this);
				
			default:
				break;
			}
		}
	};
	/**
	 * These fields are written by the save click on the UI thread and read by the worker thread.
	 */
	private String response;
	private String email;
	private String password;
	private String name;
	private String retypePassword;
	/**
	 * Recomputed only when the email is non-blank. The final gate also requires a non-blank email,
	 * so a true value left over from an earlier click cannot pass alone.
	 */
	private boolean matchFound = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers must be unregistered here because onCreate registered them on this
		// activity.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_settings);
		
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		// Any broadcast with action "logout_action" closes this screen.
		this.registerReceiver(this.receiver, new IntentFilter(
			"logout_action"));
		
		resetTimerReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				finish();
			}
		};
		
		// A "reset_timer_action" broadcast also closes the screen.
		this.registerReceiver(resetTimerReceiver, new IntentFilter(
				"reset_timer_action"));
		
		imgBtnSave = (Button) findViewById(R.id.imgBtnHeaderRight);
		imgBtnCancel = (Button) findViewById(R.id.imgBtnHeaderLeft);
		etName =(EditText)findViewById(R.id.etName);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvNote = (TextView) findViewById(R.id.tvNoteUserSettingsScreen);
		etName.setText(UserInfo.getInstance().getUserName());
		try
		{
			// The user id is the number between '|' and '-' in the token
			userId = Integer.parseInt(UserInfo.getInstance().getTokenId().split("\\|")[1].split("-")[0]);
			
			System.out.println("User id = "+userId);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etRetypePassword = (EditText) findViewById(R.id.etRetypePassword);

		System.out.println("@@@"+UserInfo.getInstance().getEmailId());
		etEmail.setText(UserInfo.getInstance().getEmailId());
		
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextUserSettingsScreen);
		marquee.startMarquee();

		imgBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		imgBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Values are read fresh on every click.
				email = etEmail.getText().toString();
				password = etPassword.getText().toString();
				
				name=etName.getText().toString();
				
				retypePassword = etRetypePassword.getText().toString();
				
				// The checks do not stop at the first failure. Each failing check posts its own
				// code, so one click can queue several messages.
				if(name == null || name.trim().length() < 1)
					mHandler.sendEmptyMessage(4);
				
				if(email == null || email.trim().length() < 1)
					mHandler.sendEmptyMessage(0);
				if (email != null && email.trim().length() > 0) {
					Pattern p = Pattern
							.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
					Matcher m = p.matcher(email);
					matchFound = m.matches();
				}
				if (email != null && email.trim().length() > 0
						&& !matchFound) {
					ShowMessage.getInstance().showMessage(
							R.string.enter_valid_emailid, UserSettings.this);
				}
				if(password == null || password.trim().length() < 1)
					mHandler.sendEmptyMessage(1);

				// Uses the trimmed length. For example, " abc12 " trims to 5 characters, which
				// posts code 8.
				if (password != null && password.trim().length() > 0 && password.trim().length() < 6)
					mHandler.sendEmptyMessage(8);

				
				
				if(retypePassword == null || retypePassword.trim().length() < 1)
					mHandler.sendEmptyMessage(5);
				
				
				// The comparison is exact, untrimmed and case-sensitive.
				if(!password.equals(retypePassword))
					mHandler.sendEmptyMessage(6);
				
				

				// Repeats every check as a single gate. Trimmed lengths above 5 mean both
				// passwords need at least 6 characters. A request is made only when all conditions
				// hold.
				if ((name != null && name.trim().length() > 0) && (password != null && password.trim().length() > 5) && (email != null && email.trim().length() > 0) && (retypePassword != null && retypePassword.trim().length() > 5) && ((password.equals(retypePassword))) && matchFound) 
				{
					if (Developer.getInstance().isNetworkConnected(UserSettings.this))
					{

						final UserOE user = new UserOE();
						user.setUserToken(UserInfo.getInstance().getTokenId());
						user.setUserName(name);
						user.setEmail(email);
						user.setPassword(password);
						user.setId(userId);
						// Status, role, term and the three answer fields are fixed values; only
						// the name, email, password, id and token come from this screen.
						user.setIsActive(0);
						user.setRoleID(2);
						user.setTermID(0);
						user.setWhereDidYouHearAboutUs("1");
						user.setWhatIsYourGender("1");
						user.setThirdQuestion("1");
						// The progress dialog is shown before the worker starts. Code 10, posted
						// when the worker finishes, hides it.
						mHandler.sendEmptyMessage(9);
						new Thread() 
						{
							public void run() 
							{
								try
								{
									// A null response means success. Any other reply that lacks
									// the "#@error" prefix posts nothing but code 10.
									response = new DCLSprinklerTimesService().UpdateUsers(UserInfo.getInstance().getTokenId(), user);

									Log.v("Sprinkler Times","User Registered Response "+ response);

									if (response == null) 
									{
										UserInfo.getInstance().setUserName(name);
										UserInfo.getInstance().setEmailId(email);
										// The email and password are stored in the shared
										// preferences with commit, so the write finishes before
										// the success dialog is posted.
										SplashActivity.myPrefs.edit().putString("emailId", email).commit();
										SplashActivity.myPrefs.edit().putString("password", password).commit();
										mHandler.sendEmptyMessage(7);
									} 
									else if (response.startsWith("#@error")) 
									{
										Message msg = new Message();
										// substring(8) drops the 7-character "#@error" prefix plus
										// the one character after it.
										msg.obj = response.substring(8);
										msg.what = 11;
										mHandler.sendMessage(msg);
									}
								}
								catch (Exception e) 
								{
									e.printStackTrace();
									mHandler.sendEmptyMessage(13);
									 
								}
								// Posted after every outcome, exceptions included, so the progress
								// dialog is always hidden. After code 13 it is hidden a second
								// time.
								mHandler.sendEmptyMessage(10);
							};
						}.start();

					} else {
						mHandler.sendEmptyMessage(12);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so header, button, note and hint texts are re-read from
		// resources on every resume, not only at creation.
		refreshUI();
		super.onResume();
	}

	private void refreshUI() {
		tvHeaderTitle.setText(R.string.user_settings);
		imgBtnCancel.setText(R.string.cancel);
		imgBtnSave.setText(R.string.save);
		marquee.setMarqueeText(R.string.marqueeTextUserSettingsScreen);
		etEmail.setHint(R.string.email);
		etName.setHint(R.string.name);
		etPassword.setHint(R.string.password);
		etRetypePassword.setHint(R.string.retype_password);
		tvNote.setText(R.string.noteUserSettingsScreen);
	}
}
