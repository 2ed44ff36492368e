/*
 * Shows a help overlay. On create, the TransparentPanel appears with the popup_show animation; its
 * hide button runs popup_hide, hides the panel and closes the activity.
 */
package com.quasania.garden.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.quasania.garden.R;
import com.quasania.garden.model.TransparentPanel;

public class DemoCopyZoneHelp extends Activity {
	private Animation animShow,animHide;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.demo_copy_zone_help);
		initPopup();
	}



	private void initPopup()
	{
		final TransparentPanel popup = (TransparentPanel) findViewById(R.id.popup_window);
		final Button hideButton = (Button) findViewById(R.id.hide_popup_button);

		
			   animShow	= AnimationUtils.loadAnimation(this, R.anim.popup_show);
			   animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
				
			   
				popup.setVisibility(View.VISIBLE);
				popup.startAnimation(animShow);
				hideButton.setEnabled(true);
				// The button is disabled on the first tap, so a second tap cannot restart the
				// animation or call finish() again.
				hideButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						popup.startAnimation(animHide);
						hideButton.setEnabled(false);
						popup.setVisibility(View.GONE);
						finish();
						
					}
				});
			

	
		
	
	}
}
