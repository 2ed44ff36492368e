/*
 * Fills one timer_list_item row per entry of the list given to the two-argument constructor,
 * reusing recycled rows through a ViewHolder kept as the view tag. Each row shows the timer name,
 * a location line, a zone count and at most one of two status icons. The location rule and the
 * icons read the UserInfo singleton, and the icons come from UserInfo's timer list at the same
 * position rather than from the adapter's own list, so both lists need the same order and length.
 */
package com.quasania.garden.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.garden.R;

import java.util.ArrayList;

/**
 * This is a adapter class which contains implementation of the Timer adapter which
 * shows the timers in a listview
 */
public class CustomAdapterTimer extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<TimerInfo> lstTimerDetails;
	private ListView lvChannels;

	private int timerDescription;

	public CustomAdapterTimer(Context context) {
		this.context = context;
	}

	public CustomAdapterTimer(Context context, ArrayList<TimerInfo> lstTimerDetails) {
		this.context = context;
		this.lstTimerDetails = lstTimerDetails;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list, as left by the one-argument constructor, gives zero rows, so getView and
		// its null inflater are never reached.
		return lstTimerDetails == null ? 0 : lstTimerDetails.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the TimerInfo, so callers look the timer up by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.timer_list_item, null);
			holder = new ViewHolder();
			holder.tvTimerTitle = (TextView) convertView.findViewById(R.id.tvTimerTitle);
			holder.tvTimerZipCode = (TextView) convertView.findViewById(R.id.tvTimerZipCode);
			holder.tvTimerZone = (TextView) convertView.findViewById(R.id.tvTimerZone);
			holder.ivExpired = (ImageView) convertView.findViewById(R.id.ivExpired);
			holder.ivIsExpiring = (ImageView) convertView.findViewById(R.id.ivIsExpiring);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTimerTitle.setText(lstTimerDetails.get(position).getTimerName());

		/** Condition to show zipcode or state and city according to the country */
		if(UserInfo.getInstance().getCountryId() != 2)
			holder.tvTimerZipCode.setText(lstTimerDetails.get(position).getTimerZipCode());
		else if(UserInfo.getInstance().getCountryId() == 2 && lstTimerDetails.get(position).getStateName() != null && lstTimerDetails.get(position).getCityName() != null)
			holder.tvTimerZipCode.setText(lstTimerDetails.get(position).getStateName()+","+lstTimerDetails.get(position).getCityName());
		else
			holder.tvTimerZipCode.setText("");

		/** Condition to show zone names as well */
		if (lstTimerDetails.get(position).getNumberOfZones() != 0){
			// For example 3 zones gives "3 " followed by the zones string resource; a count of 0
			// clears the text so a recycled row shows nothing stale.
			holder.tvTimerZone.setText(lstTimerDetails.get(position).getNumberOfZones() +" "+ context.getResources().getString(R.string.zones));
		} else {
			holder.tvTimerZone.setText("");
		}

		/** Showing expiring and expired icons to the end of row based on the data */
		holder.ivExpired.setVisibility(View.GONE);
		holder.ivIsExpiring.setVisibility(View.GONE);

		// Both icons were hidden first because a recycled row keeps the previous row's visibility,
		// and a null description leaves them hidden. Otherwise the text is parsed as an int, and
		// non-numeric text throws NumberFormatException. For example 5 shows the expiring icon, -3
		// shows the expired icon and 999 shows neither.
		if (((TimerInfo) UserInfo.getInstance().getArrTimerInfo().get(position)).getTimerDescription() != null) {
			timerDescription = Integer.parseInt(((TimerInfo) UserInfo.getInstance().getArrTimerInfo().get(position)).getTimerDescription());
			if (timerDescription >= 0 && timerDescription != 999) {
				holder.ivIsExpiring.setVisibility(View.VISIBLE);
			}
			else if (timerDescription < 0) {
				holder.ivExpired.setVisibility(View.VISIBLE);
			}
			else {
				holder.ivExpired.setVisibility(View.GONE);
				holder.ivIsExpiring.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Holder for the list items.
	 */
	static class ViewHolder {
		TextView tvTimerTitle;
		TextView tvTimerZipCode;
		TextView tvTimerZone;
		ImageView ivExpired;
		ImageView ivIsExpiring;
	}
}
