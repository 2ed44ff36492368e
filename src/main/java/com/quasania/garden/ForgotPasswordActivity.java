/*
 * Sends a password reset request for the entered email address. The click handler checks that the
 * field is not blank and that the network is up, then a worker thread calls the service. Each
 * outcome reaches the UI as a code sent to mHandler, which shows messages, the progress dialog or
 * the final confirmation.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;

public class ForgotPasswordActivity extends Activity {
	/**
	 * Codes: 0 blank email, 2 no network, 3 request accepted, 4 request rejected, 5 show progress,
	 * 6 hide progress, 7 service threw. Code 7 hides the dialog itself because the thread returns
	 * before it can send 6.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showMessage(R.string.enter_email, ForgotPasswordActivity.this);
				break;
			case 2:
				ShowMessage.getInstance().showMessage(R.string.network_message, ForgotPasswordActivity.this);
				break;
			case 3:
				// The field is cleared, and the screen closes only when the user taps Ok, so the
				// confirmation stays on screen until it is acknowledged.
				etEmail.setText("");
				AlertDialog.Builder diaBuilder = new AlertDialog.Builder(ForgotPasswordActivity.this);
				diaBuilder.setTitle("Sprinkler Times");
				diaBuilder.setMessage(R.string.password_emailed_message);
				diaBuilder.setCancelable(false);
				diaBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ForgotPasswordActivity.this.finish();
					}
				});
				diaBuilder.show();
				break;
			case 4:
				ShowMessage.getInstance().showMessage(R.string.enter_valid_emailid, ForgotPasswordActivity.this);
				break;
			case 5:
				ShowMessage.getInstance().showPDialog(ForgotPasswordActivity.this, R.string.processing, null);
				break;
			case 6:
				ShowMessage.getInstance().hidePDialog();
				break;
			case 7:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, ForgotPasswordActivity.this);
				break;
			}
		}
	};
	private String email;
	private EditText etEmail;
	private Button btnRequestPassword;
	private ImageButton imgBtnCancel;
	InputMethodManager imm;
	/**
	 * Written by the worker thread and read only by that same thread after the call returns.
	 */
	private boolean response;
	private MarqueeViewSingle marquee;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password);
		etEmail = (EditText) findViewById(R.id.etEmail);
		btnRequestPassword = (Button) findViewById(R.id.btnRequest);
		imgBtnCancel = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee
				.setMarqueeText("Enter your email address below and tap \"Request Password\". "
						+ "Your password will be emailed to that email address.");
		marquee.startMarquee();
		btnRequestPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
				email = etEmail.getText().toString();
				// A blank or whitespace-only entry, such as "   ", is rejected before any network
				// check.
				if (email == null || email.trim().length() <= 0) {
					mHandler.sendEmptyMessage(0);
				} else {
					if (Developer.getInstance().isNetworkConnected(ForgotPasswordActivity.this)) {
						// The progress dialog is shown before the thread starts. The accepted and
						// rejected paths send code 6 after 3 or 4, so the messages are handled in
						// that order.
						mHandler.sendEmptyMessage(5);
						new Thread() {
							@Override
							public void run() {
								try {
									DCLSprinklerTimesService service = new DCLSprinklerTimesService();
									response = service.RequestForgotPassword(email);
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(7);
									return;
								}
								System.out.println("response = " + response);
								// A true result shows the emailed dialog, and false is reported as
								// an invalid email address.
								if (response) {
									mHandler.sendEmptyMessage(3);
								} else {
									mHandler.sendEmptyMessage(4);
								}
								mHandler.sendEmptyMessage(6);
							}
						}.start();
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			}
		});
		imgBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotPasswordActivity.this.finish();
			}
		});
	}
}
