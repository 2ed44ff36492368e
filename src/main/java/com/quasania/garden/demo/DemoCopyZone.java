/*
 * Presents the demo Copy Zones page: a scrolling marquee and a modal alert both carry the same
 * explanatory text, and the header buttons lead back, to registration or to help. onCreate
 * registers a receiver that closes the screen on a "logout_action" broadcast, wires the views, and
 * queues message 0 so the alert appears as soon as the page opens. onDestroy must unregister that
 * same receiver. Message 0 on mHandler is the only path to the alert, used both at start and when
 * the layout is tapped.
 */
package com.quasania.garden.demo;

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
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quasania.garden.R;
import com.quasania.garden.RegisterActivity;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;

public class DemoCopyZone extends Activity {
	private MarqueeViewSingle marquee;
	private RelativeLayout rlayout;
	private ImageButton imgBtnBack;
	private ImageButton imgBtnPurchase;
	private ImageButton imgBtnHelp;
	private BroadcastReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.demo_copy_zone);

        // Any broadcast matching the filter below ends this activity, so a logout sent from
        // elsewhere closes the demo page too.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
               finish();
            }

        };

        registerReceiver(receiver, new IntentFilter("logout_action"));
		
		rlayout = (RelativeLayout) findViewById(R.id.rlLayout);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnPurchase = (ImageButton) findViewById(R.id.imgBtnPurchase);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText("If you have more than one zone " +	"on your timer, the Copy Zones page allows you to copy one zone " +
				"to multiple like zones in your yard.");
		marquee.startMarquee();
		// Posting the message defers the alert until the main looper handles it, which is after
		// onCreate has returned.
		mHandler.sendEmptyMessage(0);
		
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(DemoCopyZone.this, HelpAndVideo.class);
				// HelpAndVideo receives two extras here: a video address and the name of a help
				// page.
				helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=7mi4PYVMxCU");
				helpIntent.putExtra("webUrl", "CopyZones.htm");
				startActivity(helpIntent);
				
			}
		});

		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Tapping anywhere on the root layout sends message 0 again, so the alert can be reopened
		// after it was dismissed.
		rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(0);
				
			}
		});
		imgBtnPurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DemoCopyZone.this, RegisterActivity.class));
				
			}
		});
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver field must still hold
        // that same instance here.
        unregisterReceiver(receiver);
    }
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			// Hides any progress dialog held by ShowMessage before building a fresh alert. Because
			// setCancelable(false) is set, only the Ok button closes the alert.
			case 0: {
				 ShowMessage.getInstance().hidePDialog();
				 AlertDialog.Builder diaBuilder = new AlertDialog.Builder(DemoCopyZone.this);
				  diaBuilder.setTitle("Sprinkler Times");
				  diaBuilder.setMessage("If you have more than one zone " +	"on your timer, the Copy Zones page allows you to copy one zone " +
							"to multiple like zones in your yard.");
				  diaBuilder.setCancelable(false);
				  diaBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.dismiss();
				
				   }
				  });
				  diaBuilder.show();
			}
				break;
				
			}
			
		}
	};

}
