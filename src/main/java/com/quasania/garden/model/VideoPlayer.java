/*
 * Full-screen activity that streams the video at the URL passed in the launching intent's "url"
 * extra. onCreate builds a buffering dialog and calls playVideo, which attaches playback controls
 * and starts the VideoView. Once the player is prepared, it shows or hides the dialog on buffering
 * events. The activity closes itself when playback completes or the user cancels the dialog.
 */
package com.quasania.garden.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quasania.garden.R;

public class VideoPlayer extends Activity {

	private static final String TAG = "MediaPlayer";
	private VideoView videoView;
	private MediaController mediaController;
	private ProgressDialog pDialog;
	private String videoUrl;
	private VideoPlayer videoPlayerActivity;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mediaplayer);
		// Kept so the anonymous listeners below can finish this activity.
		videoPlayerActivity = this;
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("Sprinkler Times");
		pDialog.setMessage("Buffering...");
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
		    public void onCancel(DialogInterface dialog)
		    {
		        finish();
		    }
		});
		videoView = (VideoView) this.findViewById(R.id.surface);
		// Requires extras with a "url" entry: missing extras or a missing key throws
		// NullPointerException here.
		videoUrl = this.getIntent().getExtras().get("url").toString();
		playVideo(videoUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void playVideo(String url) {
		try {
			mediaController = new MediaController(this);
			videoView.setMediaController(mediaController);
			Uri video = Uri.parse(url); 
			videoView.setVideoURI(video); 
			videoView.start();
			mediaController.show();
			videoView.requestFocus();
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	        {
	            public void onCompletion(MediaPlayer mp)
	            {
	               videoPlayerActivity.finish();
	            }
	        });
			// The info listener is attached only once the player is prepared, so buffering events
			// before that show no dialog.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				
				public void onPrepared(MediaPlayer mp) {
					mp.setOnInfoListener(new MediaPlayer.OnInfoListener(){

						public boolean onInfo(MediaPlayer player,
								int what, int extra) {
							System.out.println("paramInt1 = "+what +" paramInt2 = "+extra +"position = "+player.getCurrentPosition());
							// show the buffering dialog while the player buffers
							if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
								pDialog.show();
							}
							// hide the buffering dialog once buffering has finished
							if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
								if((pDialog!=null)&&pDialog.isShowing()){
									pDialog.dismiss();
								}
								
							}
							// Returning false tells the player the event was not handled.
							return false;
						} 
					});
				}
			});
		} catch (Exception e) {
			// Setup errors are only logged, and the activity stays open.
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}
}
