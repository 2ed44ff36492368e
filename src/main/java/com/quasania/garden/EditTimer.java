/*
 * Lets the user rename timers and drag them into a new order, then sends the edited list to the
 * server. onCreate copies the UserInfo timer data into three parallel lists: arrLstTimers of
 * TimerInfo, vecTimers of TimerOE, and tempArrLstTimers of the names the adapter shows. Every
 * rename or drop changes all three at the same index so they stay aligned. Save renumbers
 * vecTimers, sends it through DCLSprinklerTimesService on a worker thread and replaces the
 * UserInfo lists with the reply. mHandler brings each outcome back to the UI thread as codes 0 to
 * 3.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quasania.garden.communication.DCLSprinklerTimesService;
import com.quasania.garden.communication.TimerOE;
import com.quasania.garden.model.Developer;
import com.quasania.garden.model.HelpAndVideo;
import com.quasania.garden.model.MarqueeViewSingle;
import com.quasania.garden.model.ShowMessage;
import com.quasania.garden.model.TimerInfo;
import com.quasania.garden.model.TouchInterceptor;
import com.quasania.garden.model.TouchInterceptor.DragListener;
import com.quasania.garden.model.TouchInterceptor.DropListener;
import com.quasania.garden.model.TouchInterceptor.RemoveListener;
import com.quasania.garden.model.UserInfo;

import java.util.ArrayList;
import java.util.Vector;

public class EditTimer extends Activity{
	/**
	 * Static, so the list-row dialogs reach it through the class; onCreate fills it and onDestroy
	 * clears it.
	 */
	public static onTimerNameChangedListener timerNameChangedListener;
	
	private ArrayAdapter<String> timerAdapter;
	private Button imgBtnBack,imgBtnDone;
	private TouchInterceptor lvTimers;
	private TextView tvHeaderTitle;
	public static ArrayList<TimerInfo> arrLstTimers;
	private Vector<TimerOE> vecTimers;
	private ArrayList<String> tempArrLstTimers = new ArrayList<String>();
	private MarqueeViewSingle marquee;
	private ImageButton imgBtnSettings,imgBtnShareAndFeedback,imgBtnHelp;
	private BroadcastReceiver receiver;
	private BroadcastReceiver resetTimerReceiver;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the two registerReceiver calls made in onCreate.
		unregisterReceiver(receiver);
		unregisterReceiver(resetTimerReceiver);
		// The static listener set in onCreate holds this screen and its lists.
		timerNameChangedListener = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_timer);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		// Either broadcast closes this screen, dropping any unsaved edits.
		registerReceiver(receiver, new IntentFilter("logout_action"));
		
		resetTimerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(resetTimerReceiver, new IntentFilter("reset_timer_action"));
		if (UserInfo.getInstance().getArrTimerInfo() != null){
			// The lists are new, but they hold the same TimerInfo and TimerOE objects as UserInfo,
			// so setTimerName here changes UserInfo's objects too, while reordering touches only
			// the copies.
			arrLstTimers = new ArrayList<TimerInfo>(UserInfo.getInstance().getArrTimerInfo());
			vecTimers = new Vector<TimerOE>(UserInfo.getInstance().getVecTimers());
		}
		else{
			arrLstTimers = new ArrayList<TimerInfo>();
			vecTimers = new Vector<TimerOE>();
		}
		
		imgBtnBack = (Button) findViewById(R.id.imgBtnHeaderLeft);
		imgBtnDone = (Button) findViewById(R.id.imgBtnHeaderRight);
		lvTimers = (TouchInterceptor) findViewById(R.id.lvTimers);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		marquee = (MarqueeViewSingle) findViewById(R.id.marquee);
		marquee.setMarqueeText(R.string.marqueeTextEditTimerScreen);
		marquee.startMarquee();
		imgBtnHelp = (ImageButton) findViewById(R.id.imgBtnHelp);
		imgBtnHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(EditTimer.this, HelpAndVideo.class);
				if (UserInfo.getInstance().getLanguageSelected().equalsIgnoreCase("Spanish")){
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=eO-nCz1xON0&feature=youtu.be");
					helpIntent.putExtra("webUrl", "sp_Timer.htm");
				}else{
					helpIntent.putExtra("videoUrl", "http://www.youtube.com/watch?v=hE14vDvjs1E");
					helpIntent.putExtra("webUrl", "Timer.htm");
				}
				startActivity(helpIntent);
			}
		});
		imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
		imgBtnShareAndFeedback = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditTimer.this, Settings.class));
			}
		});
		imgBtnShareAndFeedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditTimer.this, ShareAndFeedback.class));
			}
		});
		// Builds the shown names from the same source and in the same order as arrLstTimers, so
		// index i names arrLstTimers.get(i).
		if (UserInfo.getInstance().getArrTimerInfo() != null){
			for (int i = 0; i < UserInfo.getInstance().getArrTimerInfo().size(); i++){
				if (UserInfo.getInstance().getArrTimerInfo().get(i).getTimerName() == null){
					// Null names become "" in UserInfo itself, so the adapter and the rename
					// dialog never get null.
					UserInfo.getInstance().getArrTimerInfo().get(i).setTimerName("");
				}	
				tempArrLstTimers.add(new String(UserInfo.getInstance().getArrTimerInfo().get(i).getTimerName()));
			}
		}
		
		// The adapter shows tempArrLstTimers directly, so changing that list and calling
		// notifyDataSetChanged redraws the rows.
		timerAdapter = new ArrayAdapter<String>(getApplicationContext(), 
				R.layout.edit_timer_list_item, R.id.tvTimerTitle, tempArrLstTimers) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				// The row's pencil asks for a new name and hands it to the listener; Save then sends it.
				row.findViewById(R.id.ivEditTimer).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final View textEntryView = LayoutInflater.from(EditTimer.this).inflate(R.layout.alert_dialog_text_entry, null);
						final EditText etNewName = (EditText) textEntryView.findViewById(R.id.etNewName);
						// append puts the current name in the field with the cursor after it.
						etNewName.append(tempArrLstTimers.get(position));
						new AlertDialog.Builder(EditTimer.this).setTitle(R.string.change_name).setView(textEntryView)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The name is trimmed and may be empty; position is the row index
								// captured when getView bound this row.
								timerNameChangedListener.onTimerNameChanged(position, etNewName.getText().toString().trim());
							}
						}).setNegativeButton(R.string.cancel, null).show();
					}
				});
				return row;
			}
		};
		
		// This listener is kept in the static field timerNameChangedListener. Whoever calls it must
		// pass an index that is valid in all three lists.
		setOnTimerNameChanged(new onTimerNameChangedListener() {
			@Override
			public void onTimerNameChanged(int itemNum, String newName) {
				// For itemNum 1 and "Lawn", all three lists get "Lawn" at index 1; nothing is sent
				// until Save.
				arrLstTimers.get(itemNum).setTimerName(newName);
				vecTimers.get(itemNum).setTimerTitle(newName);
				tempArrLstTimers.set(itemNum, newName);
				timerAdapter.notifyDataSetChanged();
			}
		});
		
		lvTimers.setDragListener(new DragListener() {
			
			@Override
			public void drag(int from, int to) {
				// Drag and remove only log; the lists change only on drop.
				System.out.println("from1 = " + from + " to1 = " + to);
			}
		});
		
		lvTimers.setRemoveListener(new RemoveListener() {
			
			@Override
			public void remove(int which) {
				System.out.println("which=" + which);
			}
		});
		
		lvTimers.setDropListener(new DropListener() {
			
			@Override
			public void drop(int from, int to) {
				System.out.println("from2 = " + from + " to2 = " + to);
				// Clamps both ends into 0..size-1; with three rows a drop reported at 5 becomes 2.
				if (to < 0) to=0;
				if (to >= tempArrLstTimers.size()) to =tempArrLstTimers.size()-1;
				if (from < 0) from=0;
				if (from >= tempArrLstTimers.size()) from =tempArrLstTimers.size()-1;
				
				// Remove then insert moves one item: with [A,B,C], from 0 to 2 gives [B,C,A], and
				// from 2 to 0 gives [C,A,B]. The same move is applied to each list in turn to keep
				// them aligned.
				arrLstTimers.add(to,arrLstTimers.remove(from));
				vecTimers.add(to,vecTimers.remove(from));
				tempArrLstTimers.add(to,tempArrLstTimers.remove(from));
				timerAdapter.notifyDataSetChanged();
			}
		});
		
		lvTimers.setAdapter(timerAdapter);
		
		imgBtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imgBtnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Code 0 shows the progress dialog before the worker starts; with no network only
				// code 2's message is shown and nothing is sent.
				if (Developer.getInstance().isNetworkConnected(EditTimer.this)){
					mHandler.sendEmptyMessage(0);
					new Thread(){
						@Override
						public void run() {
							// Network work runs here, off the UI thread; results go back only
							// through mHandler.
							super.run();
							Log.v("Sprinkler", "New List " + arrLstTimers);
							if (UserInfo.getInstance().getArrTimerInfo() != null){
								// sequence numbers follow the current list order, starting at 1
								for (int i = 0; i < vecTimers.size(); i++){
									// After dragging the third timer to the top, the timers get 1,
									// 2, 3 in their new order, replacing any earlier numbers.
									vecTimers.get(i).setSequenceNumber(i+1);
								}
								Vector<TimerOE> response = null;
								try {
									response = new DCLSprinklerTimesService().UpdateTimers(UserInfo.getInstance().getTokenId(), vecTimers);
								} catch (Exception e) {
									e.printStackTrace();
									// Message 3 hides the progress dialog; its Ok closes the screen.
									mHandler.sendEmptyMessage(3);
									return;
								}
								// A null reply leaves UserInfo unchanged, yet code 1 still closes
								// the screen.
								if(response != null){
									// Both UserInfo lists are rebuilt in the reply's order, with
									// each TimerInfo made from the TimerOE at the same index.
									UserInfo.getInstance().getArrTimerInfo().clear();
									UserInfo.getInstance().getVecTimers().clear();
									int i = 0;
									for (TimerOE timer : response){
										Log.v("Sprinkler", "New ZIP " + timer.getLocation());
										UserInfo.getInstance().getVecTimers().add(i, timer);
										UserInfo.getInstance().getArrTimerInfo().add(i++, new TimerInfo(timer));
									}
								}
							}
							// Reached on success, and when there is no timer list to send.
							mHandler.sendEmptyMessage(1);
						}
					}.start();
				}else{
					mHandler.sendEmptyMessage(2);
				}
			}
		});
		
	}
	@Override
	protected void onResume() {
		// Resets header texts, marquee text and icon images each time the screen comes to the
		// front, for example on return from Settings.
		refreshUI();
		super.onResume();
	}
	
	/**
	 * Updates sequence numbers for one move without reordering the vector. Moving from 3 to 1 sets
	 * item 3 to 1 and adds one to items 2 and 1; moving from 1 to 3 sets item 1 to 3 and subtracts
	 * one from items 2 and 3. Both indexes must be below the size, and equal indexes change
	 * nothing.
	 */
	private void reorderSequence(int from, int to){
		if (vecTimers != null){
			if (vecTimers.size() > to && vecTimers.size() > from){
				if (from > to){
					vecTimers.get(from).setSequenceNumber(to);
					for (int i = from - 1; i >= to; i--){
						vecTimers.get(i).setSequenceNumber(vecTimers.get(i).getSequenceNumber()+1);
					}
				}else if (from < to){
					vecTimers.get(from).setSequenceNumber(to);
					for (int i = from + 1; i <= to; i++){
						vecTimers.get(i).setSequenceNumber(vecTimers.get(i).getSequenceNumber()-1);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces any earlier listener; only one can be set at a time.
	 */
	public static void setOnTimerNameChanged(onTimerNameChangedListener listener){
		timerNameChangedListener = listener;
	}
	
	/**
	 * itemNum is a row position shared by the three lists; newName is already trimmed by the
	 * dialog.
	 */
	public interface onTimerNameChangedListener{
		void onTimerNameChanged(int itemNum, String newName);
	}
	
	/**
	 * Built in a field initializer, so it runs on the thread that creates the activity and handles
	 * codes there: 0 shows progress, 1 hides it and closes, 2 reports no network, 3 reports a
	 * failed request.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowMessage.getInstance().showPDialog(EditTimer.this, R.string.saving_timer_information, null);
				break;
			case 1: 
				ShowMessage.getInstance().hidePDialog();
				finish();
				break;
			case 2:
				ShowMessage.getInstance().showMessage(R.string.network_message, EditTimer.this);
				break;
			case 3: 
				{
					ShowMessage.getInstance().hidePDialog();
					AlertDialog.Builder diaBuilder = new AlertDialog.Builder(EditTimer.this);
					diaBuilder.setTitle("Sprinkler Times");
					diaBuilder.setMessage(R.string.connection_time_out_message);
					// Not cancelable, so the only way out is Ok, which closes the screen.
					diaBuilder.setCancelable(false);
					diaBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					});
					diaBuilder.show();
				}
				break;
			}
		}
	};
	
	private void refreshUI() {
		tvHeaderTitle.setText(R.string.edit_timer);
		imgBtnBack.setText(R.string.back);
		imgBtnDone.setText(R.string.save);
		marquee.setMarqueeText(R.string.marqueeTextEditTimerScreen);

		imgBtnSettings.setImageResource(R.drawable.settings_unselected);
		imgBtnSettings.setImageResource(R.drawable.settings_button);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_unselected);
		imgBtnShareAndFeedback.setImageResource(R.drawable.share_and_feedback_button);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_unselected);
		imgBtnHelp.setImageResource(R.drawable.help_and_video_button);
	}
}
