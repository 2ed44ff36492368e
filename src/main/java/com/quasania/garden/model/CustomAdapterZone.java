/*
 * Shows one zone_list_item row per zone of the timer selected by LocationScreen.timerId, reading
 * all data from the UserInfo singleton on every call rather than holding its own list. getCount
 * takes that timer's zone count, so its zone list needs at least that many entries. Each row
 * builds a title, an adjustment percent and up to four type sections; a type id of 0 hides its
 * section, and any other id is mapped to an array position through the matching Constants sequence
 * list before the name and image arrays are read.
 */
package com.quasania.garden.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.garden.LocationScreen;
import com.quasania.garden.R;

/**
 * This is a adapter class which contains implementation of the zone adapter which
 * will be shown in the location screen activity listview
 */
public class CustomAdapterZone extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Scratch values overwritten on each getView call; they carry nothing from one row to the
	 * next.
	 */
	private int selectedPlantId, selectedSoilId, selectedSprinklerId, selectedSunShadeId;

	public CustomAdapterZone(Context context) {
		this.context = context;
		// This is the only constructor, so the inflater is set before any getView call.
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// LocationScreen.timerId must be a valid index into UserInfo's timer list whenever the
		// list is counted or drawn.
		return UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getNumberOfZones();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.zone_list_item, null);
			holder = new ViewHolder();
			holder.tvZoneName = (TextView) convertView.findViewById(R.id.tvZoneName);
			holder.tvAdjustments = (TextView) convertView.findViewById(R.id.tvAdjustments);
			holder.tvPlantType = (TextView) convertView.findViewById(R.id.tvPlantType);
			holder.tvSoilType = (TextView) convertView.findViewById(R.id.tvSoilType);
			holder.tvSprinklerType = (TextView) convertView.findViewById(R.id.tvSprinklerType);
			holder.tvSunShadeType = (TextView) convertView.findViewById(R.id.tvSunShadeType);
			holder.ivPlantType = (ImageView) convertView.findViewById(R.id.ivPlantType);
			holder.ivSoilType = (ImageView) convertView.findViewById(R.id.ivSoilType);
			holder.ivSprinklerType = (ImageView) convertView.findViewById(R.id.ivSprinklerType);
			holder.ivSunShadeType = (ImageView) convertView.findViewById(R.id.ivSunShadeType);
			holder.rlPlantType = (RelativeLayout) convertView.findViewById(R.id.rlPlantType);
			holder.rlSoilType = (RelativeLayout) convertView.findViewById(R.id.rlSoilType);
			holder.rlSprinklerType = (RelativeLayout) convertView.findViewById(R.id.rlSprinklerType);
			holder.rlSunShadeType = (RelativeLayout) convertView.findViewById(R.id.rlSunShadeType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** Checking Zone Title */
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneTitle() != null 
				&& !UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneTitle().equalsIgnoreCase("Zone "+ (position+1))){
			// A custom title is appended unless it is null or equals the default "Zone n" ignoring
			// case. For example at position 0, "Back lawn" gives "Zone 1 : Back lawn" while "zone
			// 1" gives just "Zone 1".
			holder.tvZoneName.setText("Zone "+ (position+1) +" : "+ UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneTitle());
		} else {
			holder.tvZoneName.setText("Zone "+(position+1));
		}

		/** Checking Adjustement value */
		if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() != 0){
			// Positive values get an explicit plus sign and negative ones already carry a minus:
			// 10 shows "+10 %", -5 shows "-5 %", and 0 clears the text.
			if(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() > 0)
				holder.tvAdjustments.setText("+"+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment()+" %");
			else
				holder.tvAdjustments.setText(UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment()+" %");
		} else {
			holder.tvAdjustments.setText("");
		}

		// Writes the zone's plant type id to standard output on every bind.
		System.out.println("Value = "+UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getPlantTypeId());

		// All four ids come from the settings of the zone at this position, and every section is
		// set visible or hidden from them on each bind, so recycled rows never keep another zone's
		// types.
		selectedPlantId = UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getPlantTypeId();
		selectedSoilId = UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getSoilTypeId();
		selectedSprinklerId = UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getSprinklerTypeId();
		selectedSunShadeId = UserInfo.getInstance().getArrTimerInfo().get(LocationScreen.timerId).getArrZoneInfo().get(position).getZoneSettings().getSunShadeTypeId();

		/** Checking Plant Id */
		if(selectedPlantId != 0){
			holder.rlPlantType.setVisibility(View.VISIBLE);
			// The id is turned into an array position through PLANT_SEQUENCE, for example plant id
			// 5 gives position 3. getPlantTypeResIds and getPlantImages must be in that display order.
			holder.tvPlantType.setText(UserInfo.getInstance().getPlantTypeResIds()[Constants.PLANT_SEQUENCE.indexOf(selectedPlantId)]);
			holder.ivPlantType.setBackgroundResource(UserInfo.getInstance().getPlantImages()[Constants.PLANT_SEQUENCE.indexOf(selectedPlantId)]);
		} else {
			// Hidden rather than only cleared, so a recycled row that showed a plant loses the
			// whole section.
			holder.rlPlantType.setVisibility(View.GONE);
		}

		/** Checking Soil Id */
		if(selectedSoilId != 0){
			// Soil id 1 maps to position 3 through SOIL_SEQUENCE; an id missing from the sequence
			// gives indexOf -1 and an ArrayIndexOutOfBoundsException.
			holder.rlSoilType.setVisibility(View.VISIBLE);
			holder.tvSoilType.setText(UserInfo.getInstance().getSoilTypeResIds()[Constants.SOIL_SEQUENCE.indexOf(selectedSoilId)]);
			holder.ivSoilType.setBackgroundResource(UserInfo.getInstance().getSoilImages()[Constants.SOIL_SEQUENCE.indexOf(selectedSoilId)]);
		} else {
			holder.rlSoilType.setVisibility(View.GONE);
		}

		/** Checking Sprinkler Id */
		if(selectedSprinklerId != 0){
			// Sprinkler id 5 maps to position 1 through SPRINKLER_SEQUENCE, so
			// getSprinklerTypeResIds and getSprinklerImages must follow that display order.
			holder.rlSprinklerType.setVisibility(View.VISIBLE);
			holder.tvSprinklerType.setText(UserInfo.getInstance().getSprinklerTypeResIds()[Constants.SPRINKLER_SEQUENCE.indexOf(selectedSprinklerId)]);
			holder.ivSprinklerType.setBackgroundResource(UserInfo.getInstance().getSprinklerImages()[Constants.SPRINKLER_SEQUENCE.indexOf(selectedSprinklerId)]);
		} else {
			holder.rlSprinklerType.setVisibility(View.GONE);
		}

		/** Checking SunShade Id */
		if(selectedSunShadeId != 0){
			// Sunshade id 2 maps to position 3 through SUNSHADE_SEQUENCE, the last of its four
			// entries.
			holder.rlSunShadeType.setVisibility(View.VISIBLE);
			holder.tvSunShadeType.setText(UserInfo.getInstance().getSunShadeTypeResIds()[Constants.SUNSHADE_SEQUENCE.indexOf(selectedSunShadeId)]);
			holder.ivSunShadeType.setBackgroundResource(UserInfo.getInstance().getSunShadeImages()[Constants.SUNSHADE_SEQUENCE.indexOf(selectedSunShadeId)]);
		} else {
			holder.rlSunShadeType.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holder for the list items.
	 */
	static class ViewHolder {
		TextView tvZoneName;
		TextView tvAdjustments;
		TextView tvPlantType;
		TextView tvSoilType;
		TextView tvSprinklerType;
		TextView tvSunShadeType;
		ImageView ivPlantType;
		ImageView ivSoilType;
		ImageView ivSprinklerType;
		ImageView ivSunShadeType;
		RelativeLayout rlPlantType;
		RelativeLayout rlSoilType;
		RelativeLayout rlSprinklerType;
		RelativeLayout rlSunShadeType;
	}
}
