/*
 * Handles the reply to a request for a page of not-started games and writes the outcome into
 * NotStartedGameListFragment's static state. Dates in the JSON array of Game are read by
 * NotStartedDateDeserializer. A non-empty page builds the list and adapter, replaces the list when
 * page 1 is loaded again, or is appended; an empty page sets noMoreGames and shows a toast. An
 * unreadable reply or a failed request shows the retry bar on the side given by refreshing and
 * steps pageNo back. Every path ends with loading cleared, so the next scroll can request again.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.Game.GameStatusList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

class NotStartedGameListHandler extends AsyncHttpResponseHandler {
	/**
	 * When true, onStart shows the blocking progress dialog; loadGames passes its fullScreen flag
	 * here.
	 */
	private final boolean showProgress;
	private final ProgressDialog progressDialog;
	private final Activity activity;
	/**
	 * The list layout whose notFound view is shown when a page comes back empty.
	 */
	private final View view;
	NotStartedGameListHandler(
			final boolean showProgress,
			final ProgressDialog progressDialog,
			final Activity activity,
			final View view
			)
	{
		this.showProgress = showProgress;
		this.progressDialog = progressDialog;
		this.activity = activity;
		this.view= view;
	}
	/**
	 * Not cancellable, so it stays until onSuccess or onFailure dismisses it.
	 */
	@Override
	public void onStart() {
		if (showProgress) {
			progressDialog.setMessage("در حال بارگذاری اطلاعات ...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		
		if (progressDialog!=null && progressDialog.isShowing())
		progressDialog.dismiss();
		
		// A missing body counts as empty and ends in the retry branch.
		String s = response != null ? new String(response) : "";
		
		
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(java.sql.Date.class, new NotStartedDateDeserializer());
		
		Gson gson = gsonb.create();
		boolean parseFailed = false;
		try{
			Game[] parsedGames = gson.fromJson(s, Game[].class);
			parseFailed = parsedGames == null; // an empty body parses to null
		} catch(Exception e) {
			parseFailed = true;
		}
		
		if (parseFailed == false) {
			Game[] games = gson.fromJson(s,Game[].class);
			if (games.length > 0){
				
				List<Game> newGames = new ArrayList<Game>(Arrays.asList(games));
				
				// The first page makes the list and a later page is added to its end. Page 1 loaded
				// again, from the top or after a failed load from there, takes the list's place;
				// when it starts with the same game, nothing newer came.
				if (NotStartedGameListFragment.adapter == null || NotStartedGameListFragment.games.size() == 0
						|| NotStartedGameListFragment.gridView.getAdapter() != NotStartedGameListFragment.adapter) {
				// This is the first page, or the grid lost this adapter: a new list and adapter,
				// noMoreGames cleared, and the click and scroll listeners attached.
				NotStartedGameListFragment.noMoreGames = false;
				// The adapter wraps this very list, so later pages change it in place and call
				// notifyDataSetChanged.
				NotStartedGameListFragment.games = new ArrayList<Game>(Arrays.asList(games));
				NotStartedGameListFragment.adapter = new GameListAdapter(NotStartedGameListFragment.games, activity, GameStatusList.NotStarted);
				NotStartedGameListFragment.gridView.setAdapter(NotStartedGameListFragment.adapter);
				NotStartedGameListFragment.gridView.setOnItemClickListener(new NotStartedGameItemClickListener());
				NotStartedGameListFragment.gridView.setOnScrollTopListener(new NotStartedGameTopScrollListener());
		    	NotStartedGameListFragment.gridView.setOnScrollBottomListener(new NotStartedGameBottomScrollListener());
				} else
					if ( NotStartedGameListFragment.refreshing || NotStartedGameListFragment.pageNo == 1){
						// Checked before clearing; the toast shows at the top, and the list is
						// replaced either way.
						if (newGames.get(0).ID == NotStartedGameListFragment.games.get(0).ID){
			    			LayoutInflater inflater = activity.getLayoutInflater();
			       		 
			       		 View layout = inflater.inflate(R.layout.custom_toast,
			       		                                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

			       		 TextView text = (TextView) layout.findViewById(R.id.text);
			       		 text.setText("رقابت جدیدتری یافت نشد");

			       		 Toast toast = new Toast(activity.getApplicationContext());
			       		 toast.setGravity(Gravity.TOP, 0, 0);
			       		 toast.setDuration(Toast.LENGTH_SHORT);
			       		 toast.setView(layout);
			       		 toast.show();
						}
						NotStartedGameListFragment.games.clear();
						NotStartedGameListFragment.noMoreGames = false;
		    			for (Game g : newGames) {
		    				NotStartedGameListFragment.games.add(g);
		    			}
		    			NotStartedGameListFragment.adapter.notifyDataSetChanged();
				} else {
					// Example: 20 games shown plus a page of 10 gives 30.
					NotStartedGameListFragment.games.addAll(newGames);
					NotStartedGameListFragment.adapter.notifyDataSetChanged();
				}
			
		} else {
			if (NotStartedGameListFragment.games.size() == 0 || NotStartedGameListFragment.refreshing) // a later empty page leaves the games shown, an empty page 1 does not
				view.findViewById(R.id.notFound).setVisibility(View.VISIBLE);
			// Blocks bottom-scroll loads until a non-empty page clears it.
			NotStartedGameListFragment.noMoreGames = true;
			// The refresh asked for page 1, so pageNo is set to 1; a bottom load returns to the
			// page before it, so an empty page 3 leaves pageNo at 2.
			if (NotStartedGameListFragment.refreshing){
				NotStartedGameListFragment.pageNo = 1;
				NotStartedGameListFragment.games.clear(); // an empty page 1 takes the list's place too
				NotStartedGameListFragment.adapter.notifyDataSetChanged();
			} else {
				NotStartedGameListFragment.pageNo--;
			}
			LayoutInflater inflater = activity.getLayoutInflater();
    		 
			 View layout = inflater.inflate(R.layout.custom_toast,
			                                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText("رقابت بیشتری یافت نشد");
			
			Toast toast = new Toast(activity.getApplicationContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}
		} else {
			// A reply that isn't a Game array is handled like a failed request.
			if (NotStartedGameListFragment.refreshing) {
				NotStartedGameListFragment.topRetryLayout.setVisibility(View.VISIBLE);
			}else {
				NotStartedGameListFragment.bottomRetryLayout.setVisibility(View.VISIBLE);
			}
			NotStartedGameListFragment.loading = false;
			NotStartedGameListFragment.pageNo--;
		}
		
		// Runs after every success branch; clearing refreshing limits it to the request that set
		// it.
		NotStartedGameListFragment.loading = false;
		NotStartedGameListFragment.headerLayout.setVisibility(View.INVISIBLE);
		NotStartedGameListFragment.footerLayout.setVisibility(View.INVISIBLE);
		NotStartedGameListFragment.refreshing=false;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		// Same recovery as an unreadable reply, but refreshing stays set; the bottom listener
		// clears it before its own load.
		NotStartedGameListFragment.headerLayout.setVisibility(View.INVISIBLE);
		NotStartedGameListFragment.footerLayout.setVisibility(View.INVISIBLE);
		
		if (progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
				
		if (NotStartedGameListFragment.refreshing) {
			NotStartedGameListFragment.topRetryLayout.setVisibility(View.VISIBLE);
		}else {
			NotStartedGameListFragment.bottomRetryLayout.setVisibility(View.VISIBLE);
		}
		NotStartedGameListFragment.loading = false;
		// Example: a bottom load that asked for page 3 fails, so pageNo returns to 2 and the next
		// load asks for 3 again.
		NotStartedGameListFragment.pageNo--;
	}
	@Override
	public void onRetry(int retryNo) {
	};
}
