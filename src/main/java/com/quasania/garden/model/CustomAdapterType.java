/*
 * Lists type choices from three parallel String and image arrays whose index 0 is never shown: the
 * row count is one less than the name array length and row n reads index n+1. Each row's checkbox
 * mirrors and sets the checked state of the given ListView at that same shifted index, and a click
 * clears every other index so at most one type stays checked.
 */
package com.quasania.garden.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.garden.R;

public class CustomAdapterType extends BaseAdapter {

	private String []typeName;
	private String []typeDescription;
	private int []typeImage;
	private Context context;
	private LayoutInflater mInflater;
	private ListView lvType;

	public CustomAdapterType(Context context) {
		this.context = context;
	}

	public CustomAdapterType(Context context, String []typeName, String []typeDescription, int []typeImage, ListView lvType) {
		this.context = context;
		this.typeName = typeName;
		this.typeImage = typeImage;
		this.lvType = lvType;
		this.typeDescription = typeDescription;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example five names give four rows; the description and image arrays must hold at
		// least as many entries as the name array.
		return typeName.length-1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.type_list_item, null);
			holder = new ViewHolder();
			holder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
			holder.tvTypeDescription = (TextView) convertView.findViewById(R.id.tvTypeDescription);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			holder.cbType = (CheckBox) convertView.findViewById(R.id.cbType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTypeName.setText(typeName[position+1]);
		holder.tvTypeDescription.setText(typeDescription[position+1]);
		// Checked state lives in lvType rather than in the row, so a recycled row is reset from it
		// each time it is bound.
		holder.cbType.setChecked(lvType.isItemChecked(position+1));
		holder.ivType.setBackgroundResource(typeImage[position+1]);

		/** Checkbox click listener, keeps a single type checked */
		holder.cbType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears indices 0 to typeName.length - 1 except this row's shifted index, then
				// stores the box's new state, so unticking leaves nothing checked.
				for(int i=0; i<typeName.length; i++){
					if(i != position+1){
						lvType.setItemChecked(i, false);
					}
				}
				lvType.setItemChecked(position+1, ((CompoundButton)v).isChecked());  
			}
		});

		return convertView;
	}

	/**
	 * Holder for the list items.
	 */
	static class ViewHolder {
		ImageView ivType;
		CheckBox cbType;
		TextView tvTypeName;
		TextView tvTypeDescription;
	}
}
