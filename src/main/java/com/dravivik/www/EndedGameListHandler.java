/*
 * Handles the reply to a request for a page of ended games and writes the outcome into
 * EndedGameListFragment's static state, which it shares with the scroll listeners. A non-empty
 * JSON array of Game builds the list and adapter, replaces the list when page 1 is loaded again,
 * or is appended. An empty page sets flag and shows a toast. An unreadable reply or a failed
 * request shows the retry bar on the side given by topLoad and steps pageNo back. Every path ends
 * with loading cleared, so the next scroll can start a request.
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

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

class EndedGameListHandler extends AsyncHttpResponseHandler {
	/**
	 * When true, onStart shows the blocking progress dialog for this request.
	 */
	private final boolean showProgress;
	private final ProgressDialog progressDialog;
	private final Activity activity;
	/**
	 * Root of the list layout; its notFound view is shown when a page comes back empty.
	 */
	private final View view;
	EndedGameListHandler(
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
	 * The dialog can't be cancelled, so it stays until onSuccess or onFailure dismisses it.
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
		
		// A missing body is treated as empty and so ends in the retry branch below.
		String s = response != null ? new String(response) : "";
		
		
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new EndedGameDateDeserializer());
		
		Gson gson = gsonb.create();
		boolean parseFailed = false;
		// This parse only sets parseFailed; any exception, such as malformed JSON, counts as a
		// failure.
		try{
			Game[] games = gson.fromJson(s, Game[].class);
			parseFailed = games == null; // an empty body parses to null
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
				if (EndedGameListFragment.adapter == null || EndedGameListFragment.games.size() == 0
						|| EndedGameListFragment.gridView.getAdapter() != EndedGameListFragment.adapter) {
				// This is the first page or a rebound grid: a new list and adapter, flag cleared,
				// and the click and scroll listeners attached.
				EndedGameListFragment.flag = false;
				// This list object is the one the adapter wraps; the later branches change it in
				// place and call notifyDataSetChanged.
				EndedGameListFragment.games = new ArrayList<Game>(Arrays.asList(games));
				EndedGameListFragment.adapter = new GameListAdapter(EndedGameListFragment.games, activity, GameStatusList.Ended);
				EndedGameListFragment.gridView.setAdapter(EndedGameListFragment.adapter);
				EndedGameListFragment.gridView.setOnItemClickListener(new EndedGameItemClickListener());
				EndedGameListFragment.gridView.setOnScrollTopListener(new EndedGameTopScrollListener());
		    	EndedGameListFragment.gridView.setOnScrollBottomListener(new EndedGameBottomScrollListener());
				} else
					if (EndedGameListFragment.topLoad || EndedGameListFragment.pageNo == 1){
						// Checked before clearing; the toast shows at the top, and the list is
						// replaced either way.
						if (newGames.get(0).ID == EndedGameListFragment.games.get(0).ID){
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
						// Cleared and refilled rather than reassigned, because the adapter keeps a
						// reference to this list.
						EndedGameListFragment.games.clear();
						EndedGameListFragment.flag = false;
		    			for (Game g : newGames) {
		    				EndedGameListFragment.games.add(g);
		    			}
		    			EndedGameListFragment.adapter.notifyDataSetChanged();
				} else {
					// Example: with 20 games shown, a page of 10 arrives and leaves 30 in the
					// grid.
					EndedGameListFragment.games.addAll(newGames);
					EndedGameListFragment.adapter.notifyDataSetChanged();
				}
			
		} else {
			if (EndedGameListFragment.games.size() == 0 || EndedGameListFragment.topLoad) // a later empty page leaves the games shown, an empty page 1 does not
				view.findViewById(R.id.notFound).setVisibility(View.VISIBLE);
			EndedGameListFragment.flag = true;
			// An empty top load sets pageNo to 1 rather than stepping it back, as that request was
			// for page 1 itself.
			if (EndedGameListFragment.topLoad){
				EndedGameListFragment.pageNo = 1;
				EndedGameListFragment.games.clear(); // an empty page 1 takes the list's place too
				EndedGameListFragment.adapter.notifyDataSetChanged();
			} else {
				EndedGameListFragment.pageNo--;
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
			if (EndedGameListFragment.topLoad) {
				EndedGameListFragment.topRetryLayout.setVisibility(View.VISIBLE);
			}else {
				EndedGameListFragment.bottomRetryLayout.setVisibility(View.VISIBLE);
			}
			EndedGameListFragment.loading = false;
			EndedGameListFragment.pageNo--;
		}
		
		// Runs after every success branch; clearing topLoad limits it to the request that set it.
		EndedGameListFragment.loading = false;
		EndedGameListFragment.headerLayout.setVisibility(View.INVISIBLE);
		EndedGameListFragment.footerLayout.setVisibility(View.INVISIBLE);
		EndedGameListFragment.topLoad=false;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		// Same recovery as an unreadable reply, except topLoad is left as it was; the bottom
		// listener resets it before its own load.
		EndedGameListFragment.headerLayout.setVisibility(View.INVISIBLE);
		EndedGameListFragment.footerLayout.setVisibility(View.INVISIBLE);
		
		if (progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
				
		if (EndedGameListFragment.topLoad) {
			EndedGameListFragment.topRetryLayout.setVisibility(View.VISIBLE);
		}else {
			EndedGameListFragment.bottomRetryLayout.setVisibility(View.VISIBLE);
		}
		EndedGameListFragment.loading = false;
		EndedGameListFragment.pageNo--;
	}
	@Override
	public void onRetry(int retryNo) {
	};
}
