/*
 * Supplies list rows for the zones of one demo timer: the one that DemoLocation.timerId picks
 * inside the DemoUserInfo singleton. getCount takes the zone count from that timer, and getView
 * reads the zone at the same position from its zone list, so the count must not exceed that list's
 * size. Each row shows the zone name, its signed adjustment percentage and up to four type labels
 * with icons; a type id of 0 hides that type's row. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.quasania.garden.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.garden.R;
import com.quasania.garden.model.Constants;
import com.quasania.garden.model.demo.DemoUserInfo;

public class DemoCustomAdapterZone extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * These scratch fields are overwritten on every getView call and carry no state from one row
	 * to the next.
	 */
	private int selectedPlantId;
	private int selectedSoilId;
	private int selectedSprinklerId;
	private int selectedSunShadeId;
	

	public DemoCustomAdapterZone(Context context ) {
		this.context = context;
		
		mInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getNumberOfZones();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A fresh row is inflated and its child views are looked up once. The holder is then kept
		// in the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.zone_list_item, null);
			
			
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
		
		// A title equal to "Zone N" (ignoring case, N = position + 1) shows as just "Zone N". Any
		// other title is appended, e.g. position 2 with "Front Lawn" gives "Zone 3 : Front Lawn". No
		// title shows "Zone N" too.
		if(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneTitle() != null){
			if (!DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().
						get(position).getZoneTitle().equalsIgnoreCase("Zone " + (position + 1)))
					holder.tvZoneName.setText("Zone " + (position + 1) + " : "+ DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().
							get(position).getZoneTitle());
				else
					holder.tvZoneName.setText("Zone " + (position + 1));
		} else
			holder.tvZoneName.setText("Zone " + (position + 1));
		// Zero leaves the label empty. Positive values get an explicit plus sign, e.g. 10 gives
		// "+10 %"; negative ones already carry their minus, e.g. -5 gives "-5 %".
		if (DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() != 0)
			if (DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() > 0)
				holder.tvAdjustments.setText("+" + DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() +" %");
			else holder.tvAdjustments.setText(DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().get(position).getZoneSettings().getAdjustment() +" %");
		else holder.tvAdjustments.setText("");
		
		System.out.println("Value = "+ DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().
				get(position).getZoneSettings().getPlantTypeId());
		
		// Each id is read from the zone's settings, and below it decides whether its type row is
		// shown.
		selectedPlantId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().
				get(position).getZoneSettings().getPlantTypeId();
		
		selectedSoilId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().
				get(position).getZoneSettings().getSoilTypeId();
		
		selectedSprinklerId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().
				get(position).getZoneSettings().getSprinklerTypeId();
		
		selectedSunShadeId = DemoUserInfo.getInstance().getArrTimerInfo().get(DemoLocation.timerId).getArrZoneInfo().
				get(position).getZoneSettings().getSunShadeTypeId();
		
		// The label and the icon come from two parallel arrays, indexed by where the id sits in
		// Constants.PLANT_SEQUENCE. For example, an id that is the third entry uses index 2 for
		// both text and image. The id must be present in the sequence for the lookup to land
		// inside the arrays.
		if  ( selectedPlantId != 0 ) {
			holder.rlPlantType.setVisibility(View.VISIBLE);
			holder.tvPlantType.setText(DemoUserInfo.getInstance().getPlantTypes()[Constants.PLANT_SEQUENCE.indexOf(selectedPlantId)]);
			holder.ivPlantType.setBackgroundResource(DemoUserInfo.getInstance().getPlantImages()[Constants.PLANT_SEQUENCE.indexOf(selectedPlantId)]);
		} else {
			holder.rlPlantType.setVisibility(View.GONE);
		}
		// The soil, sprinkler and sun/shade rows follow the same rule, each with its own sequence
		// and arrays. A row is set back to GONE when its id is 0, because a recycled view may
		// still show the previous zone's values.
		if ( selectedSoilId != 0 ) {
			holder.rlSoilType.setVisibility(View.VISIBLE);
			holder.tvSoilType.setText(DemoUserInfo.getInstance().getSoilTypes()[Constants.SOIL_SEQUENCE.indexOf(selectedSoilId)]);
			holder.ivSoilType.setBackgroundResource(DemoUserInfo.getInstance().getSoilImages()[Constants.SOIL_SEQUENCE.indexOf(selectedSoilId)]);
		} else {
			holder.rlSoilType.setVisibility(View.GONE);
		}
		if ( selectedSprinklerId != 0 ) {
			holder.rlSprinklerType.setVisibility(View.VISIBLE);
			holder.tvSprinklerType.setText(DemoUserInfo.getInstance().getSprinklerTypes()[Constants.SPRINKLER_SEQUENCE.indexOf(selectedSprinklerId)]);
			holder.ivSprinklerType.setBackgroundResource(DemoUserInfo.getInstance().getSprinklerImages()[Constants.SPRINKLER_SEQUENCE.indexOf(selectedSprinklerId)]);
		} else {
			holder.rlSprinklerType.setVisibility(View.GONE);
		}
		if ( selectedSunShadeId != 0 ) {
			holder.rlSunShadeType.setVisibility(View.VISIBLE);
			holder.tvSunShadeType.setText(DemoUserInfo.getInstance().getSunShadeTypes()[Constants.SUNSHADE_SEQUENCE.indexOf(selectedSunShadeId)]);
			holder.ivSunShadeType.setBackgroundResource(DemoUserInfo.getInstance().getSunShadeImages()[Constants.SUNSHADE_SEQUENCE.indexOf(selectedSunShadeId)]);
		} else {
			holder.rlSunShadeType.setVisibility(View.GONE);
		}
		
	    
		return convertView;
	}

	/**
	 * Caches the fourteen child views of one row: a text label, an icon and a container for each
	 * of the four types, plus the name and adjustment labels.
	 */
	static class ViewHolder {
		TextView tvZoneName;
		TextView tvAdjustments;
		TextView tvPlantType;
		TextView tvSoilType;
		TextView tvSprinklerType;
		TextView tvSunShadeType;
		RelativeLayout rlPlantType;
		RelativeLayout rlSoilType;
		RelativeLayout rlSprinklerType;
		RelativeLayout rlSunShadeType;
		ImageView ivPlantType;
		ImageView ivSoilType;
		ImageView ivSprinklerType;
		ImageView ivSunShadeType;
		
	}

	
}
