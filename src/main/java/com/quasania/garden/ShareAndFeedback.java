/*
 * Shows a popup panel that offers sharing the app through Twitter, Facebook or email, or sending
 * feedback by email. The panel slides in when the screen opens. Every action starts its target
 * screen or a send intent and then finishes this activity. Cancel plays the hide animation before
 * closing. Labels are set again on every resume so that they follow the current locale.
 */
package com.quasania.garden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.quasania.garden.model.TransparentPanel;

public class ShareAndFeedback extends Activity {
	private Button btnFacebook, btnTwitter, btnEmail, btnFeedback, btnCancel;
	private TransparentPanel transparentPanel;
	private TextView tvShareWaterConservation;
	private Animation animShow, animHide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_and_feedback);
		transparentPanel = (TransparentPanel)findViewById(R.id.popup_window);
		btnEmail = (Button)findViewById(R.id.btnEmail);
		btnTwitter = (Button)findViewById(R.id.btnTwitter);
		btnFeedback = (Button)findViewById(R.id.btnFeedback);
		btnFacebook = (Button)findViewById(R.id.btnFacebook);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		tvShareWaterConservation = (TextView)findViewById(R.id.tvShareWaterConservation);
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
		// The show animation plays once, as the screen opens.
		transparentPanel.startAnimation(animShow);
		btnTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing after the launch keeps the popup out of the back stack.
				startActivity(new Intent(ShareAndFeedback.this, TwitterConnectActivity.class));
				finish();
			}
		});
		
		btnFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShareAndFeedback.this, FacebookConnectActivity.class));
				finish();
			}
		});
		
		btnFeedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SEND with type text/plain lets the user choose any app that handles plain
				// text; the recipient is fixed and the subject and body start empty.
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.setType("text/plain");
				mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@garden-planner.example"});
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				mailIntent.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(mailIntent);
				finish();
			}
		});
		
		btnEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No recipient is set, so the user picks one; the subject and body are prefilled
				// with the recommendation text.
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.setType("text/plain");
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sprinkler Times: Water Conservation App");
				mailIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nI recently discovered Sprinkler Times, an easy to use online program and smartphone app that is saving me money on my water bills and conserving water at the same time.\n\nSprinkler Times takes the guesswork out of programming my timer box by providing me with a customized schedule that I can plug right into my timer.\n\nBy taking into account my timer's capabilities and the different features of each zone in my yard, Sprinkler Times calculates a schedule for me that I can plug directly into my timer box. Each month I receive a new schedule that is adjusted for the changing weather in my area.\n\nCheck out www.garden-planner.example to learn more about how you can conserve water and save money with Sprinkler Times.");
				startActivity(mailIntent);
				finish();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish is delayed by exactly the animation's duration so that the hide animation
				// is not cut off.
				transparentPanel.startAnimation(animHide);
				// Closes once the hide animation has played.
				transparentPanel.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, animHide.getDuration());
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs before super.onResume, so the labels are already updated when the screen is shown
		// again after a language change elsewhere.
		refreshUI();
		super.onResume();
	}
	private void refreshUI(){
		btnCancel.setText(R.string.cancel);
		btnEmail.setText(R.string.share_with_friend);
		btnFacebook.setText(R.string.share_on_facebook);
		btnFeedback.setText(R.string.send_feedback);
		btnTwitter.setText(R.string.share_on_twitter);
		tvShareWaterConservation.setText(R.string.share_water_conservation);	
	}
}
