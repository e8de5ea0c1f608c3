/*
 * Adapter that renders a list of Game records as rows, filling in title, price, timing, bidder
 * status and image for each position. getView reuses a recycled row when one is given, so every
 * field it touches is set on every call, including visibility and empty texts, so that no values
 * carry over from another game. The row's state texts are chosen from the game's Status and
 * LastBidderTitle. Images load asynchronously through Picasso, and a progress bar is handed to
 * GameImageCallback.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.Game.GameStatusList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameListAdapter extends BaseAdapter {

	/**
	 * The no-argument constructor leaves these fields null; games must be set before getCount or
	 * getView is called.
	 */
	List<Game>	games;
	Activity	activity;
	Game.GameStatusList statusList;
	
	public GameListAdapter() {
	}

	public GameListAdapter(List<Game> _games, Activity _activity,
			GameStatusList _statusList) {
		games = _games;
		activity = _activity;
		statusList = _statusList;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an id does not follow its game if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.game_list_item, parent, false);
		Game currentItem = (Game) getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView currentPrice = (TextView) convertView.findViewById(R.id.currentPrice);
		TextView	lastBidderTitle = (TextView) convertView.findViewById(R.id.lastBidderTitle);
		TextView	lastBidderTitleText = (TextView) convertView.findViewById(R.id.lastBidderTitleText);
		TextView farsiDateTime = (TextView) convertView.findViewById(R.id.farsiDateTime);
		TextView farsiDateTimeTitle = (TextView) convertView.findViewById(R.id.farsiDateTimeTitle);
		TextView remainedTime = (TextView) convertView.findViewById(R.id.remainedTime);
		TextView	gameID = (TextView) convertView.findViewById(R.id.gameID);
		gameID.setText("" + currentItem.ID);
		remainedTime.setText("" + currentItem.RemainedTime);
		title.setText(currentItem.KalaTitle);
		// A non-empty FreePriceTitle replaces the numeric price and hides the currency label;
		// otherwise the label is made visible again, because a recycled row may have hidden it.
		String	priceTitle = currentItem.CurrentPriceTitle;
		if (!currentItem.FreePriceTitle.equals("")) {
			priceTitle = currentItem.FreePriceTitle;
			convertView.findViewById(R.id.currentPriceTooman).setVisibility(View.GONE);
		} else
			convertView.findViewById(R.id.currentPriceTooman).setVisibility(View.VISIBLE);
		currentPrice.setText(priceTitle);
		// A RemainedTime of zero or less shows the extended end date text; a positive count, such
		// as 3725 seconds, is formatted by AppUtils.formatSeconds.
		if (currentItem.RemainedTime <= 0)
			farsiDateTime.setText(currentItem.FarsiExtendedEndDateTime);
		else
			farsiDateTime.setText(AppUtils.formatSeconds(currentItem.RemainedTime));

		farsiDateTimeTitle.setText("پایان رقابت تا:");
		lastBidderTitleText.setText(""); // a reused row keeps no earlier title
		
		// NotStarted gets a fixed text and a start-time caption; Ended with no bidder gets a
		// no-play text; Ended with a bidder gets the winner caption and name; any other status
		// shows a just-started text or the current leader.
		if (currentItem.Status == GameStatusList.NotStarted) {
			lastBidderTitle.setText("شروع نشده");
			farsiDateTimeTitle.setText("شروع رقابت در:");
		} else {
			if (currentItem.LastBidderTitle.equals("") && currentItem.Status == GameStatusList.Ended) {
				lastBidderTitle.setText("بازی نشد");
			} else {
				if (currentItem.Status == GameStatusList.Ended) {
					lastBidderTitleText.setText("برنده:");
					lastBidderTitle.setText(currentItem.LastBidderTitle);
					farsiDateTimeTitle.setText("پایان رقابت در:");
				} else {
					if (currentItem.LastBidderTitle.equals(""))
						lastBidderTitle.setText("تازه شروع شده");
					else {
						lastBidderTitleText.setText("برنده تا این لحظه:");
						lastBidderTitle.setText(currentItem.LastBidderTitle);
					}
				}
			}
		}
			
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		// Only the first image id is used, so ImageList must hold at least one entry; an empty id
		// shows the logo, which also clears a recycled row's old picture.
		if (!"".equals(currentItem.ImageList[0])) {
			ProgressBar progressBarImage = (ProgressBar) convertView.findViewById(R.id.progressBarImage);
			progressBarImage.setVisibility(View.VISIBLE);
			String imageUrl = 
					"http://www.app-host.example/General/ReadAttachment.aspx?qsMaxWidth=200&qsMaxHeight=200&qsUniqueString="
							+ currentItem.ImageList[0];
			Picasso.with(activity)
            .load(imageUrl).
            placeholder(R.drawable.logo)
            .into(imageView, new GameImageCallback(this, imageView, 
            		progressBarImage));		
		} else {
			imageView.setImageResource(R.drawable.logo);
		}
		return convertView;
	}
}
