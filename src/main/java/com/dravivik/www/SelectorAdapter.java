/*
 * Adapter that renders each Selector as a button with its Title, optional text and background
 * colours, and the Selector itself as the tag. Item IDs are simply positions. The button is first
 * made non-clickable and non-focusable, but setOnClickListener makes a view clickable again. So
 * the shared clickListener, which can read the tag, receives taps.
 */
package com.dravivik.www;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dravivik.www.Classes.Selector;

import java.util.List;

public class SelectorAdapter extends BaseAdapter
{
	List<Selector> items;
	Activity activity;
	/**
	 * Holds the Selector of the row most recently bound in getView.
	 */
	Selector currentItem = null;
	View.OnClickListener clickListener = null;
	
	/**
	 * items must be assigned before the adapter is used, since getCount calls items.size().
	 */
	public SelectorAdapter()
	{
		
	}
	
	public SelectorAdapter(List<Selector> items
			, Activity activity
			, View.OnClickListener clickListener)
	{
		this.items = items;
		this.activity = activity;	
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(final int position
			, View convertView
			, ViewGroup parent)
	{
		// Inflates only when no recycled row is supplied.
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.selector_item, parent, false);
		
		currentItem = new Selector();
		currentItem = (Selector) getItem(position);
		
		Button btnTitle = (Button)convertView.findViewById(R.id.btnTitle);
		btnTitle.setText(currentItem.Title);
		btnTitle.setTag(currentItem);
		btnTitle.setClickable(false);
		btnTitle.setFocusable(false);
		
		// Colours are strings for Color.parseColor, e.g. "#FF0000"; an empty string skips the
		// call, and an unparsable one throws IllegalArgumentException.
		if (!"".equals(currentItem.TextColor))
		{
			btnTitle.setTextColor(Color.parseColor(currentItem.TextColor));
		}
		
		if (!"".equals(currentItem.BackGroundColor))
		{
			btnTitle.setBackgroundColor(Color.parseColor(currentItem.BackGroundColor));
		}
		
		btnTitle.setOnClickListener(clickListener);

		return convertView;
	}
}
