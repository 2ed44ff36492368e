/*
 * Shows a help page from the app's assets in a web view, with a play button for an optional video.
 * The page path and the video URL come from the intent extras "webUrl" and "videoUrl". Leaving
 * through the header button or Back first sets the app language again from UserInfo's selection.
 * onDestroy releases the web view.
 */
package com.quasania.garden.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.quasania.garden.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpAndVideo extends Activity {

	private Button imgBtnBack;
	private NonLeakingWebView webView;
	private String webUrl;

	private String videoUrl;

	private ImageButton imgBtnPlayVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.help_and_video);

		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnPlayVideo = (ImageButton) findViewById(R.id.imgBtnPlay);

		webView = (NonLeakingWebView) findViewById(R.id.webView);

		// The launching intent must carry extras, or getExtras() yields null here.
		videoUrl = getIntent().getExtras().getString("videoUrl");
		webUrl = getIntent().getExtras().getString("webUrl");

		// With no video URL the play button is hidden, so its listener never parses a null URL.
		if (videoUrl == null) {
			imgBtnPlayVideo.setVisibility(View.GONE);
		}

		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A selection of "Spanish", trimmed and in any case, picks es_ES; any other value,
				// including null, picks en_US.
				if (UserInfo.getInstance().getLanguageSelected() != null
						&& UserInfo.getInstance().getLanguageSelected().trim().equalsIgnoreCase("Spanish"))
					Developer.getInstance().updateLanguage(HelpAndVideo.this, "es_ES");
				else
					Developer.getInstance().updateLanguage(HelpAndVideo.this, "en_US");
				finish();

			}
		});

		imgBtnPlayVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
			}
		});

		webView.setBackgroundColor(0); // view transparent
		webView.loadUrl("file:///android_asset/" + webUrl);

	}

	@Override
	protected void onDestroy() {

		// The web view is destroyed before the activity's own teardown runs.
		webView.destroy();

		super.onDestroy();
	}

	private String stringFromIS(InputStream is) throws IOException {

		// Lines are joined with no separator between them, using the platform's default charset.
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		StringBuilder total = new StringBuilder();
		String line;
		while ((line = r.readLine()) != null) {
			total.append(line);
		}

		return total.toString();
	}

	@Override
	public void onBackPressed() {
		// The same language rule as the header back button.
		if (UserInfo.getInstance().getLanguageSelected() != null
				&& UserInfo.getInstance().getLanguageSelected().trim().equalsIgnoreCase("Spanish"))
			Developer.getInstance().updateLanguage(HelpAndVideo.this, "es_ES");
		else
			Developer.getInstance().updateLanguage(HelpAndVideo.this, "en_US");

		super.onBackPressed();
	}

}
