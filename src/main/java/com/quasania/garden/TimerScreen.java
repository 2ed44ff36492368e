/*
 * Shows the user's sprinkler timers in a list and sends each tap to a location screen, a renewal
 * prompt or an expiry prompt, chosen from the timer's description number. Network work (fetching
 * timers, upgrading a timer) runs on plain background threads that post integer codes to mHandler,
 * which shows progress dialogs and messages and rebuilds the list adapter on the UI thread.
 * Purchases go through BillingService: the inner purchase observer is registered in onCreate and
 * onResume and unregistered in onPause, and it calls upgradeTimer once an item reaches the
 * PURCHASED state. Two broadcast receivers close the screen on logout or timer reset and are
 * unregistered in onDestroy.
 */
package com.quasania.garden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bill.sprinkler.BillingService;
import com.bill.sprinkler.Consts;
import com.bill.sprinkler.PurchaseObserver;
import com.bill.sprinkler.ResponseHandler;
import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.CustomAdapterTimer;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TimerInfo;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class TimerScreen extends Activity 
{	
	TimerScreenPurchaseObserver observer;
	/**
	 * Static reference to this activity, assigned in onCreate.
	 */
	public static Context timerContext;
	/**
	 * When set to true elsewhere, the next onResume refetches timers and clears the flag.
	 */
	public static boolean shouldRefresh = false;
	private BroadcastReceiver receiver;
	/**
	 * Written and then read by the upgrade worker thread in the same run.
	 */
	private boolean result = false;
	Vector<String> arrLstCountries = new Vector<String>();
	private CustomAdapterTimer adapter;
	/**
	 * List position of the most recently tapped timer; upgradeTimer uses it to pick which timer to
	 * upgrade, so a purchase applies to the last tapped row.
	 */
	private int selectedItemId;
	
	private MarqueeViewSingle marquee;
	private Button imgBtnBack;
	private Button imgBtnEdit;
	private Button btnAddTimers;
	private TextView tvAddTimersHelp;
	private ImageButton imgBtnHelp;
	private ImageButton imgBtnSettings;
	private ImageButton imgBtnShareAndFeedback;
	private TextView tvHeaderTitle;
	private static final String TAG = "Garden Scheduler";
	
	private BillingService mBillingService;
	private Set<String> mOwnedItems = new HashSet<String>();
	private ListView lvTimers;
	/**
	 * Parsed from the tapped timer's description and shown as the day count in the renewal prompt.
	 */
	private int timerDescription;
	/**
	 * Built by the item click listener before message 2 is sent, so "Renew Later" can open the
	 * location screen for that timer.
	 */
	Intent newIntent;
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /**
     * Preference key set to true in this activity's private preferences after a
     * restore-transactions request succeeds.
     */
    private static final String DB_INITIALIZED = "db";
	
	/**
	 * Created as a field, so it binds to the thread that builds the activity, the main thread;
	 * worker threads post codes here so dialogs and the adapter are touched only on the UI thread.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case 0: // fetching timers
					ShowMessage.getInstance().showPDialog(TimerScreen.this, R.string.fetching_timers,null);
					break;
					
				case 1: // timers fetched
					ShowMessage.getInstance().hidePDialog();
					// A new adapter is built over the list currently held by UserInfo, because
					// refreshData stores a new list object through setArrTimerInfo instead of
					// changing the old one.
					adapter = new CustomAdapterTimer(getApplicationContext(), UserInfo.getInstance().getArrTimerInfo());
					lvTimers.setAdapter(adapter);
					break;
					
				case 7: // difficulty while fetching
					ShowMessage.getInstance().hidePDialog();
					ShowMessage.getInstance().showMessage(R.string.difficulty_message, TimerScreen.this);
					break;
				
				case 2: // timer about to expire
					AlertDialog.Builder diaBuilder = new AlertDialog.Builder(TimerScreen.this);						
					diaBuilder.setTitle("Sprinkler Times");								
					diaBuilder.setMessage("Your timer is going to expire in "+timerDescription 
							+" days");
					diaBuilder.setCancelable(false);
					// Starts a purchase of "timer_001"; if requestPurchase returns false, the
					// billing-not-supported dialog is shown. The outcome comes back later through
					// the purchase observer.
					diaBuilder.setPositiveButton("Renew Now", new DialogInterface.OnClickListener() 
					{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								if (!mBillingService.requestPurchase("timer_001", ""))
						 	    {	
						 			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
						 		}
						 		dialog.dismiss();
							}
					});
						
					diaBuilder.setNegativeButton("Renew Later", new DialogInterface.OnClickListener() 
					{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{	
								// Opens the location screen prepared by the click listener, so a
								// timer that is about to expire can still be used.
								startActivity(newIntent);
								dialog.dismiss();
							}
					});
					diaBuilder.show();
					break;
				
				case 3: // timer expired
					AlertDialog.Builder diaBuilder1 = new AlertDialog.Builder(TimerScreen.this);						
					diaBuilder1.setTitle("Sprinkler Times");		
					diaBuilder1.setMessage("Your timer has expired");
					diaBuilder1.setCancelable(false);
					diaBuilder1.setPositiveButton("Renew Now", new DialogInterface.OnClickListener() 
					{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								if (!mBillingService.requestPurchase("android.test.purchased", "")) // Here "android.test.purchased"refers to the reserved item id for testing
						 	    {	
						 			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
						 		}
						 		dialog.dismiss();
							}
					});
						
					// For an expired timer, "Renew Later" just closes the prompt and opens no
					// screen.
					diaBuilder1.setNegativeButton("Renew Later", new DialogInterface.OnClickListener() 
					{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{	
								dialog.dismiss();
							}
					});
					diaBuilder1.show();	
					break;
					
				case 4: // upgrading timer
					ShowMessage.getInstance().showPDialog(TimerScreen.this, R.string.upgrading_timer,null);
					break;
					
				case 5: // timer upgraded
					// Sends message 1 next, which hides the progress dialog and rebuilds the list.
					ShowMessage.getInstance().showMessage(R.string.timer_upgraded, TimerScreen.this);
					mHandler.sendEmptyMessage(1);
					break;
					
				case 6: // problem in upgrading timer
					ShowMessage.getInstance().hidePDialog();
					ShowMessage.getInstance().showMessage(R.string.problem_in_upgrading_timer_message, TimerScreen.this);
					break;
					
				case 8: // no network
					ShowMessage.getInstance().hidePDialog();
					ShowMessage.getInstance().showMessage(R.string.network_message, TimerScreen.this);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		// Pairs with the two registerReceiver calls in onCreate.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		 // Pairs with the register call in onResume, so the observer gets no callbacks while the
		 // screen is paused.
		 ResponseHandler.unregister(observer);
	}

	@Override
	protected void onStop() 
	{	
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer);
		timerContext=this;
		SplashActivity.showBillingServiceMessage=2;
		receiver = new BroadcastReceiver() 
		{
		    @Override
			public void onReceive(Context context, Intent intent) 
			{
		    	finish();
			}
		};
		
		// The observer gets a Handler made on the main thread, so billing callbacks can be posted
		// back to it.
		mBillingService = new BillingService();
		mBillingService.setContext(TimerScreen.this);
		Handler handler = new Handler();
		observer = new TimerScreenPurchaseObserver(handler);
		ResponseHandler.register(observer);	
		// Any broadcast with action "logout_action" finishes this screen.
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		resetTimerReceiver = new BroadcastReceiver() 
		{	
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				finish();				
			}
		};
		// A "reset_timer_action" broadcast also finishes the screen.
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		// Called before the views are looked up. Its handler messages are queued and only
		// processed after onCreate returns, so lvTimers is set by the time message 1 runs.
		refreshData();
		
		imgBtnBack = (Button)findViewById(R.id.imgBtnHeaderLeft);
		imgBtnEdit = (Button)findViewById(R.id.imgBtnHeaderRight);
		btnAddTimers = (Button)findViewById(R.id.btnAddTimer);
		tvAddTimersHelp = (TextView)findViewById(R.id.tvHelpAddTimer);
		lvTimers = (ListView)findViewById(R.id.lvTimers);
		tvHeaderTitle = (TextView)findViewById(R.id.tvHeaderTitle);
		
		tvAddTimersHelp.setLinkTextColor(android.graphics.Color.WHITE);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextTimerScreen); 
		marquee.startMarquee();
		
		imgBtnHelp = (ImageButton)findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent helpIntent = new Intent(TimerScreen.this, HelpAndVideo.class);
				
				
				// Spanish picks the Spanish video and help page. Any other language gets the
				// default pair.
				if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=eO-nCz1xON0&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Timer.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=hE14vDvjs1E");
					helpIntent.putExtra("webUrl", "Timer.htm");
				}
				startActivity(helpIntent);
			}
		});
		
		imgBtnSettings = (ImageButton)findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton)findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(TimerScreen.this, Settings.class));				
			}
		});
		
		imgBtnShareAndFeedback.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(TimerScreen.this, ShareAndFeedback.class));					
			}
		});
		
		// Shows whatever timer list UserInfo already holds while the fetch started above is still
		// running.
		adapter= new CustomAdapterTimer(getApplicationContext(), UserInfo.getInstance().getArrTimerInfo());
		lvTimers.setAdapter(adapter);
		
		lvTimers.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
        	public void onItemClick(AdapterView<?> av, View v, int position, long id) 
        	{
        		// Remembered for upgradeTimer, which runs after a purchase completes.
        		selectedItemId=position;
        		
        		// Taps on timers with a null description do nothing.
        		if(UserInfo.getInstance().getArrTimerInfo().get(position).getTimerDescription()!=null)
        		{
        			timerDescription=Integer.parseInt(UserInfo.getInstance().getArrTimerInfo().get(position).getTimerDescription());
        			// 999 opens the location screen directly, any other value from 0 upward shows
        			// the renewal prompt, and a negative value shows the expiry prompt. For
        			// example, 5 gives "expire in 5 days", 0 gives "0 days", and -1 gives the
        			// expired dialog.
        			if(timerDescription>=0 && timerDescription !=999)
        			{
        				newIntent = new Intent(TimerScreen.this, LocationScreen.class);
            			newIntent.putExtra("selectedTimerId", position);
            			mHandler.sendEmptyMessage(2);        			
        			}
        			else if(timerDescription<0)
        			{
        				mHandler.sendEmptyMessage(3);
        			}
        			else
        			{
        				newIntent = new Intent(TimerScreen.this, LocationScreen.class);
                		newIntent.putExtra("selectedTimerId", position);
                		startActivity(newIntent);
        			}
        		}        		
        	}
        });

		imgBtnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				finish();
				
			}
		});
		
		imgBtnEdit.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(TimerScreen.this, EditTimer.class));				
			}
		});
			
		btnAddTimers.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(TimerScreen.this, PurchaseTimer.class));				
			}
		});
		
		tvAddTimersHelp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent helpIntent = new Intent(TimerScreen.this, HelpAndVideo.class);
				
				
				if(UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish"))
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=eO-nCz1xON0&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Timer.htm");
				}
				else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=hE14vDvjs1E");
					helpIntent.putExtra("webUrl", "Timer.htm");
				}
				startActivity(helpIntent);
			}
		});
	}
	
	 /**
	  * Maps the two dialog ids used with showDialog to warning dialogs and returns null for any
	  * other id.
	  */
	 @Override
	 protected Dialog onCreateDialog(int id) 
	 {
	        Dialog dialog;
	        switch (id) {
	            case DIALOG_CANNOT_CONNECT_ID:
	                dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
	                break;
	            case DIALOG_BILLING_NOT_SUPPORTED_ID:
	                dialog = createDialog(R.string.billing_not_supported_title,R.string.billing_not_supported_message);
	                break;
	            default:
	                dialog = null;
	        }
	        return dialog;
	    }
	    
    /**
     * Builds a non-cancelable alert with a warning icon whose OK button just closes it.
     */
    private Dialog createDialog(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
               .setIcon(android.R.drawable.stat_sys_warning)
               .setMessage(messageId)
               .setCancelable(false)
               .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
	
	@Override
	protected void onResume() 
	{	
		// Reapplies the header, button and marquee texts from resources on every resume.
		refreshUI();
		
		ResponseHandler.register(observer);
		
		if(shouldRefresh)
		{
			refreshData();
			shouldRefresh = false;
		}
		// Redraws the current adapter, which may be the one built in onCreate or the latest one
		// built by message 1.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * If there is no network, only message 8 is sent. Otherwise a progress dialog is shown (4) and
	 * a worker thread calls UpgradeTimer with the user token, the selected timer's id and fixed
	 * payment and platform strings. A true result sends 5 and refetches the timers; a false result
	 * or an exception sends 6.
	 */
	public void upgradeTimer()
	{
		if(Developer.getInstance().isNetworkConnected(TimerScreen.this))
		{
			mHandler.sendEmptyMessage(4);
			
			Thread thread = new Thread() 
			{
				@Override
				public void run() 
				{
					super.run();
					try 
					{
						Log.v(TAG,"selected timer =  "+UserInfo.getInstance().getArrTimerInfo().get(selectedItemId));
						result = new DCLSprinklerTimesService().UpgradeTimer(UserInfo.getInstance().getTokenId(),UserInfo.getInstance().getArrTimerInfo().get(selectedItemId).getTimerId(),"credit card","Android");
					} 
					catch (Exception e) 
					{	
						e.printStackTrace();
						mHandler.sendEmptyMessage(6);
					}	
						
					if(result)
					{
						mHandler.sendEmptyMessage(5);
						// Refetches from the worker thread so the list reflects the upgraded
						// timer; refreshData starts its own thread.
						refreshData();
					}
					else
						mHandler.sendEmptyMessage(6);
					System.out.println("result = " +result);		
				}
			};	
			thread.start();
		}
		else
		{
			mHandler.sendEmptyMessage(8);
		}
	}

	/**
	 * Checks the network, shows the fetching dialog (0), then on a worker thread downloads the
	 * timers, stores them in UserInfo as both the raw vector and TimerInfo wrappers, and finally
	 * posts message 1 to rebuild the list. With no network it only posts 8.
	 */
	public void refreshData()
	{
		if(Developer.getInstance().isNetworkConnected(TimerScreen.this))
		{
			mHandler.sendEmptyMessage(0);
			
			Thread appThread = new Thread() 
			{
				@Override
				public void run()
				{
					super.run();
					try 
					{	
						Log.v(TAG, "@@Get timers@@");
						System.out.println("$$$$$$$$$$$$$$$$$$$$$ Country Id = "+UserInfo.getInstance().getCountryId());
				
						DCLSprinklerTimesService service = new DCLSprinklerTimesService();
						Vector<TimerOE> timers = service.GetTimers(
								UserInfo.getInstance().getTokenId(), UserInfo.getInstance().getTokenId(), "usertoken");
							
						try {
							// Logging only. An empty timer or zone list throws here, and the inner
							// catch keeps that from aborting the fetch.
							System.out.println("Plant id = "+ UserInfo.getInstance().getArrTimerInfo().get(0).getArrZoneInfo().get(0).getZoneSettings().getPlantTypeId());
						} catch (Exception e) {
							
							e.printStackTrace();
						}
										
						// The raw vector is stored before the loop, so the default titles set
						// below are applied to these same stored objects.
						UserInfo.getInstance().setVecTimers(timers);

						ArrayList<TimerInfo> timerList = new ArrayList<TimerInfo>();					
						for(TimerOE timerOE : timers)
						{	
							// An untitled timer gets a default title from its number; for example,
							// number 2 becomes "Timer 2".
							if(timerOE.getTimerTitle() == null )
							{
								timerOE.setTimerTitle("Timer "+timerOE.getTimerNumber());
							}
							Log.v(TAG, "Timer ID "+timerOE.getId()+" "+timerOE.getTimerTitle());
							timerList.add(new TimerInfo(timerOE));
							Log.v(TAG, "Timer ID "+timerList.get(timerList.size()-1).getTimerId()+" "+timerList.get(timerList.size()-1).getTimerName());
						} 				
						// The list is replaced only after the loop finishes, so an exception
						// during the fetch or loop leaves the previous list in UserInfo.
						UserInfo.getInstance().setArrTimerInfo(timerList);
					} 
					catch (Exception e) 
					{	
						e.printStackTrace();
						mHandler.sendEmptyMessage(7);
					}						
					// Sent after both success and failure, so the progress dialog is hidden and
					// the adapter is rebuilt from whatever list UserInfo holds.
					mHandler.sendEmptyMessage(1);																								
				}
			};
			appThread.start();
		}
		else
			mHandler.sendEmptyMessage(8);	
	}
		
	private BroadcastReceiver resetTimerReceiver;
	
	/**
	 * Each image button gets its unselected drawable and then its button drawable. The second call
	 * is the one that stays visible.
	 */
	private void refreshUI()
	{
		tvHeaderTitle.setText(R.string.timer);
		imgBtnBack.setText(R.string.back);	
		imgBtnEdit.setText(R.string.edit);
		marquee.setMarqueeText(R.string.marqueeTextTimerScreen);
		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);	
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
		btnAddTimers.setText(R.string.add_additional_timer);
		tvAddTimersHelp.setText(R.string.add_more_timers_help);
	}

	/**
	 * Calls back into this activity. It is given the main-thread handler created in onCreate.
	 */
	private class TimerScreenPurchaseObserver extends PurchaseObserver {
        public TimerScreenPurchaseObserver(Handler handler) {
            super(TimerScreen.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG, "supported: " + supported);
            if (!supported) {
            	showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
            
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            Toast.makeText(TimerScreen.this, "Item purchase : " + purchaseState.toString(), Toast.LENGTH_SHORT).show();
            
            // Only the PURCHASED state records the item and starts upgradeTimer for the timer at
            // selectedItemId. Other states just show the toast.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                mOwnedItems.add(itemId);
                upgradeTimer();
            }
        }

        private void renewTimer() {
        }
        
        /**
         * Only logs how the request was sent. The purchase outcome itself arrives later through
         * onPurchaseStateChange.
         */
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) { 
			Log.d(TAG, request.mProductId + ": " + responseCode); 
			if (responseCode == Consts.ResponseCode.RESULT_OK) 
			{ 
				Log.i(TAG, "purchase was successfully sent to server"); 
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) { 
				Log.i(TAG, "user canceled purchase"); 
			} else { 
				Log.i(TAG, "purchase failed"); 
			} 
        } 
        
        @Override 
		 public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) { 
			 if (responseCode == Consts.ResponseCode.RESULT_OK) { 
			 Log.d(TAG, "completed RestoreTransactions request"); 
				// getPreferences uses the preferences file of this activity. commit writes the
				// flag before the method returns.
				SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE); 
				SharedPreferences.Editor edit = prefs.edit(); 
				edit.putBoolean(DB_INITIALIZED, true); edit.commit();
			 } else { Log.d(TAG, "RestoreTransactions error: " + 
			 responseCode); 
			} 
	} 
    }   
 }
