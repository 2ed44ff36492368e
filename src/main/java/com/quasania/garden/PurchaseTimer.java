/*
 * An activity where the user picks how many sprinkler timers to buy from a spinner and starts an
 * in-app billing purchase for the matching catalog SKU. A PurchaseObserver registered with
 * ResponseHandler gets the billing callbacks. When a purchase is reported as PURCHASED, the timer
 * count is read from the SKU and a background thread asks the remote service to add that many
 * timers, appending them to the shared UserInfo lists. The worker reports progress, success or
 * failure through mHandler, and the UI reacts on the main thread. Logout and reset broadcasts
 * close the screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bill.sprinkler.BillingService;
import com.bill.sprinkler.Consts;
import com.bill.sprinkler.PurchaseObserver;
import com.bill.sprinkler.ResponseHandler;
import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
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

public class PurchaseTimer extends Activity {

	//header
	private Button imgBtnBack;
	private ImageButton imgBtnHelp;
	private ImageButton imgBtnSettings;
	private ImageButton imgBtnShareAndFeedback;
	private ArrayAdapter<String> quantityAdapter;
	private Spinner spQuantity;
	private Button btnPurchase;
	private int selectedItem;
	private TextView tvHeaderTitle, tvPurchaseAdditionalTimer, tvSelectTimers, tvTotal;
	private MarqueeViewSingle marquee;
	private BroadcastReceiver receiver;

	private BroadcastReceiver resetTimerReceiver;
	
	/**
	 * Runs on the main thread and turns codes from addTimer into UI changes: 0 shows the progress
	 * dialog, 7 replaces it with the success dialog, 10 only hides it, 13 reports no network, and
	 * 14 hides it and reports a timeout. The worker thread never touches views directly; it only
	 * sends these codes.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showPDialog(PurchaseTimer.this, R.string.purchasing_timers, null);
				break;
			case 7:
			{
					ShowMessage.getInstance().hidePDialog();

					AlertDialog.Builder diaBuilder = new AlertDialog.Builder(PurchaseTimer.this);
					diaBuilder.setTitle("Sprinkler Times");
					diaBuilder.setMessage(R.string.timers_purchased_successfully);
					diaBuilder.setCancelable(false);
					diaBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Sets a static flag on TimerScreen before this screen closes, so that
							// code can see that new timers were added.
							TimerScreen.shouldRefresh = true;
							finish();
						}
					});
					
					diaBuilder.show();
				
				break;
			}
			
			case 10:
				ShowMessage.getInstance().hidePDialog();
				break;

			case 13:
				ShowMessage.getInstance().showMessage(R.string.network_message, PurchaseTimer.this);
				break;
				
			case 14:
				ShowMessage.getInstance().hidePDialog();
				ShowMessage.getInstance().showMessage(R.string.connection_time_out_message, PurchaseTimer.this);
				break;

			default:
				break;
			}
		}
	};

	private ArrayList<String> arrLstQuantity = new ArrayList<String>();


	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onResume() 
	{


		// Every label and image is set again from resources on each resume, so text reflects the
		// current resources when the user comes back from Settings or help.
		refreshUI();

		super.onResume();
		// Paired with the unregister in onPause, so billing callbacks reach this observer only
		// while the screen is in the foreground.
		ResponseHandler.register(observer);

	}


	@Override
	protected void onPause() 
	{
		super.onPause();
		ResponseHandler.unregister(observer);
	}


	@Override
	protected void onStop() 
	{
		super.onStop();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both receivers are registered in onCreate and released here, so each is registered
		// exactly once per activity instance.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_timer);
		// Closes this screen when a "logout_action" broadcast arrives.
		receiver=new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();

			}
		};

		// The purchase button uses this service, which needs this activity as its context before
		// any request.
		mBillingService = new BillingService();
		mBillingService.setContext(this);


		// The observer gets its own Handler, created here on the main thread. It is separate from
		// the mHandler field, which addTimer uses.
		Handler mHandler = new Handler();
		observer = new PurchaseTimerPurchaseObserver(mHandler);
		ResponseHandler.register(observer);
		
		registerReceiver(receiver, new IntentFilter("logout_action"));

		// A "reset_timer_action" broadcast also just finishes the screen.
		resetTimerReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));

		spQuantity = (Spinner)findViewById(R.id.spQuantity);

		imgBtnBack = (Button)findViewById(R.id.imgBtnHeaderLeft);

		btnPurchase = (Button)findViewById(R.id.btnPurchase);

		tvHeaderTitle = (TextView)findViewById(R.id.tvHeaderTitle);
		tvPurchaseAdditionalTimer = (TextView)findViewById(R.id.tv1);
		tvSelectTimers = (TextView)findViewById(R.id.tv2);
		tvTotal = (TextView)findViewById(R.id.tvTotal);

		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextPurchaseTimerScreen);
		marquee.startMarquee();

		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent helpIntent=new Intent(PurchaseTimer.this,HelpAndVideo.class);

				// When the selected language equals "Spanish" in any letter case, the Spanish
				// video and help page are used; any other value gets the default pair. The
				// language value must be non-null here.
				if (  (UserInfo.getInstance().getLanguageSelected()).equalsIgnoreCase("Spanish") ){
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=1jxV4WKQizU&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_PurchaseTimer.htm");
				}else
				{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=u0NYFpiMNFw");
					helpIntent.putExtra("webUrl", "PurchaseTimer.htm");
				}
				startActivity(helpIntent);
			}
		});

		imgBtnSettings = (ImageButton)findViewById(R.id.imgBtnSettings);

		imgBtnShareAndFeedback = (ImageButton)findViewById(R.id.imgBtnShare);


		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity( new Intent(PurchaseTimer.this,Settings.class) );
			}
		});

		imgBtnShareAndFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity( new Intent(PurchaseTimer.this,ShareAndFeedback.class) );
			}
		});


		//start------------seting initial data in spinner
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for1));
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for2));
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for3));
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for4));
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for5));
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for10));
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for20));
		arrLstQuantity.add( PurchaseTimer.this.getResources().getString(R.string.for30));

		// The spinner holds eight labels. Their order and count must match CATALOG, because the
		// purchase button uses the spinner position directly as the CATALOG index. For example,
		// position 5 (the for10 label) buys "timer_010".
		quantityAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item ,arrLstQuantity );
		quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
		spQuantity.setAdapter( quantityAdapter );
		spQuantity.setPromptId(R.string.enter_quantity);
		// Selection changes are ignored; the chosen position is read only when Purchase is
		// pressed.
		spQuantity.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,	View view, int position, long id)
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//end------------seting initial data in spinner

		imgBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		btnPurchase.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Purchase only if the services is supported otherwise Dialog.
				Log.d(TAG, "buying: Timer sku: " + CATALOG[spQuantity.getSelectedItemPosition()].sku);


				// Position 0 sends "timer_001", with an empty developer payload. A false return
				// means the request could not be made, so the billing-not-supported dialog is
				// shown instead. The actual outcome arrives later through the observer.
				if (!mBillingService.requestPurchase(CATALOG[spQuantity.getSelectedItemPosition()].sku, "")) {
					showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}

			}

		});

	}


	/**
	 * Handles the two dialog ids used by showDialog and returns null for any other id. Activity
	 * creates each dialog once and reuses it on later showDialog calls with the same id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}


	/**
	 * The dialog cannot be dismissed with Back; the OK button has no listener and only closes it.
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


	/**
	 * Key in this activity's private preferences, set to true once a restore-transactions request
	 * succeeds.
	 */
	private static final String DB_INITIALIZED = "db_initialized";

	// Used for logging.
	private static final String TAG = "Garden Scheduler";


	/**
	 * Pairs a billing SKU with a name string and a managed flag; only sku is read in this class.
	 */
	private static class CatalogEntry {
		public String sku;
		public int nameId;
		public Managed managed;

		public CatalogEntry(String sku, int nameId, Managed managed) {
			this.sku = sku;
			this.nameId = nameId;
			this.managed = managed;
		}
	}


	/** An array of product list entries for the products that can be purchased. */
	private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
		new CatalogEntry("timer_001", R.string.timer1, Managed.UNMANAGED),
		new CatalogEntry("timer_002", R.string.timer2, Managed.UNMANAGED),
		new CatalogEntry("timer_003", R.string.timer3, Managed.UNMANAGED),
		new CatalogEntry("timer_004", R.string.timer4, Managed.UNMANAGED),
		new CatalogEntry("timer_005", R.string.timer5, Managed.UNMANAGED),
		new CatalogEntry("timer_010", R.string.timer10, Managed.UNMANAGED),
		new CatalogEntry("timer_020", R.string.timer20, Managed.UNMANAGED),
		new CatalogEntry("timer_030", R.string.timer30, Managed.UNMANAGED),
	};


	/**
	 * Does a linear search of CATALOG and returns the index of the first equal SKU. Null or
	 * unknown SKUs return -1. For example, "timer_010" returns 5 and "timer_999" returns -1.
	 */
	private static int catalogIndexOf(String sku) {
		if (sku == null) {
			return -1;
		}
		for (int i = 0; i < CATALOG.length; i++) {
			if (CATALOG[i].sku.equals(sku)) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;

	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;


	PurchaseTimerPurchaseObserver observer;
	private BillingService mBillingService;

	private enum Managed { MANAGED, UNMANAGED }


	/**
	 * Receives billing callbacks posted through the Handler given at construction. Its lifetime on
	 * the ResponseHandler is governed by the activity's register and unregister calls.
	 */
	private class PurchaseTimerPurchaseObserver extends PurchaseObserver {
		public PurchaseTimerPurchaseObserver(Handler handler) {
			super(PurchaseTimer.this, handler);
		}


		/**
		 * Only a negative answer triggers a response, by reusing the billing-not-supported dialog.
		 */
		@Override
		public void onBillingSupported(boolean supported) {
			Log.i(TAG, "supported: " + supported);
			if (!supported) {
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}

		/**
		 * A toast shows the state for every change, but only PURCHASED leads to work. The count
		 * comes from the digits after "timer_": "timer_010" gives "010", which gives 10. That
		 * count is passed to addTimer. Parsing happens only for SKUs found in CATALOG, each of
		 * which ends in digits, so other item ids are logged and never parsed.
		 */
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

			Toast.makeText(PurchaseTimer.this, "Item purchase : "+purchaseState.toString(), Toast.LENGTH_SHORT).show();
			
			if (purchaseState == Consts.PurchaseState.PURCHASED) 
			{
				// The id is recorded before the catalog check, so unknown purchased ids are kept
				// here too.
				mOwnedItems.add(itemId);
				int catalogIndex = catalogIndexOf(itemId);
				if (catalogIndex >= 0)
				{
					int count = Integer.parseInt(itemId.substring("timer_".length())); // "timer_010" buys 10
					System.out.println("##"+count);
					addTimer(count);
				}
				else
				{
					Log.w(TAG, "Unknown purchased itemId: " + itemId);
				}
			}
		}

		/**
		 * Only logs the result. RESULT_OK means the request reached the billing server, not that
		 * the item was bought; delivery is reported through onPurchaseStateChange.
		 */
		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) 
		{

			Log.d(TAG, request.mProductId + ": " + responseCode);
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");
			} else {
				Log.i(TAG, "purchase failed");
			}
		}

		/**
		 * On success, records DB_INITIALIZED in this activity's own preferences; any other
		 * response code is only logged.
		 */
		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");
				// Remember in the preferences that the transactions have been restored.
				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}



	}


	// Used to remember which items were purchased.
	private Set<String> mOwnedItems = new HashSet<String>();

	private String mSku = "timer_001";




	/**
	 * Checks connectivity first: without a network it sends code 13, with no progress dialog and
	 * no service call. Otherwise it sends code 0 and starts a worker thread. The worker adds count
	 * timers under the current token, paying with "Credit Card". It finishes with code 7 on
	 * success or 14 on any exception.
	 */
	private void addTimer(final int count)
	{

		if (Developer.getInstance().isNetworkConnected(this)) 
		{
			mHandler.sendEmptyMessage(0);

			Thread timersThread = new Thread()
			{
				@Override
				public void run() {

					super.run();

					try 
					{
						Log.v(TAG, "Adding timers");
						DCLSprinklerTimesService service = new DCLSprinklerTimesService();
						// A blocking remote call, which is why it runs on this worker thread
						// rather than the main thread.
						Vector<TimerOE> timers = service.AddTimers(UserInfo.getInstance().getTokenId(), count, "Credit Card");

						ArrayList<TimerInfo> timerList = new ArrayList<TimerInfo>();
						// Each returned timer is added to the shared UserInfo vector and, wrapped
						// as TimerInfo, to its info list. timerList is local and is used only for
						// the log line.
						for (TimerOE timerOE : timers) 
						{
							UserInfo.getInstance().getVecTimers().add(timerOE);
							Log.v(TAG, "Timer ID " + timerOE.getId() + " " + timerOE.getTimerTitle());


							TimerInfo timerInfo = new TimerInfo(timerOE);
							UserInfo.getInstance().getArrTimerInfo().add( timerInfo );
							timerList.add(timerInfo);
							Log.v(TAG, "Timer ID " + timerList.get(timerList.size()-1).getTimerId() + " " + timerList.get(timerList.size()-1).getTimerName());
						}
					} 
					catch (Exception e)
					{
						// Timers appended before the exception stay in the UserInfo lists. The
						// early return keeps the success code 7 from being sent after 14.
						e.printStackTrace();
						mHandler.sendEmptyMessage(14);
						return;
					}

					mHandler.sendEmptyMessage(7);
				}
			};

			timersThread.start();
		}
		else
		{
			mHandler.sendEmptyMessage(13);
		}
	}


	/**
	 * Sets every header, button and label text and image from resources. onResume calls it each
	 * time, so it needs the views that onCreate looked up.
	 */
	private void refreshUI()
	{
		tvHeaderTitle.setText(R.string.purchase_timer);
		imgBtnBack.setText(R.string.back);
		marquee.setMarqueeText(R.string.marqueeTextPurchaseTimerScreen);

		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);

		btnPurchase.setText(R.string.purchase);

		tvPurchaseAdditionalTimer.setText(R.string.purchase_additional_timer);
		tvSelectTimers.setText(R.string.select_timers);
		tvTotal.setText(R.string.one_year_subscription);

	}

}
