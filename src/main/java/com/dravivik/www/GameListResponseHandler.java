/*
 * Receives one page of the game list and folds it into GameListTabFragment's static state. It
 * parses the body into Game[], then builds, replaces or extends the shared games list and adapter.
 * On an empty page or a parse error it adjusts pageNo, reachedEnd and the retry bars instead. The
 * click and scroll listeners are attached when the list is first built. Every path ends by
 * clearing loading so that the next loadGames call can start.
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

class GameListResponseHandler extends AsyncHttpResponseHandler
{
	private final boolean showProgress;
	private final ProgressDialog dialog;
	private final Activity activity;
	private final View view;
	GameListResponseHandler(boolean showProgress, ProgressDialog dialog, Activity activity, View view)
	{
		this.showProgress = showProgress; this.dialog = dialog; this.activity = activity; this.view = view;
	}

	@Override public void onRetry(int retryNo){}
	/**
	 * The progress dialog appears only when the load asked for it; it cannot be cancelled, so it
	 * stays until onSuccess or onFailure dismisses it.
	 */
	@Override public void onStart(){if (showProgress){	dialog.setMessage("در حال بارگذاری اطلاعات ..."); dialog.setCancelable(false); dialog.show();	}	}
	@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }

		String jsonString = responseBody != null ? new String(responseBody) : "";

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new GameListDateDeserializer(this));
		Gson gson = gsonBuilder.create();
		Game[] games = null;
		boolean hasError = false;

		// A null result from an empty body counts as an error, just like a parse exception, so
		// both reach the retry branch.
		try{ games = gson.fromJson(jsonString, Game[].class); hasError = games == null; } catch (Exception e){ hasError = true; }

		if(!hasError)
		{
			games = gson.fromJson(jsonString, Game[].class);

			if(games.length > 0)
			{
				List<Game> newGames = new ArrayList<Game>(Arrays.asList(games));

				// The first page makes the list and a later page is added to its end. Page 1 loaded
				// again, from the top or after a failed load from there, takes the list's place;
				// when it starts with the same game, nothing newer came.
				if(GameListTabFragment.adapter == null || GameListTabFragment.games.size() == 0
						|| GameListTabFragment.gameListView.getAdapter() != GameListTabFragment.adapter)
				{
				// Every new list starts with reachedEnd false and a fresh adapter, which is always
				// built for GameStatusList.Started.
				GameListTabFragment.reachedEnd = false;
				GameListTabFragment.games = new ArrayList<Game>(Arrays.asList(games));
				GameListTabFragment.adapter = new GameListAdapter(GameListTabFragment.games, activity, GameStatusList.Started);
				GameListTabFragment.gameListView.setAdapter(GameListTabFragment.adapter);
				GameListTabFragment.gameListView.setOnItemClickListener(new GameItemClickListener(this));
				GameListTabFragment.gameListView.setOnScrollTopListener(new GameListScrollTopListener(this));
				GameListTabFragment.gameListView.setOnScrollBottomListener(new GameListScrollBottomListener(this));
				}
				else if(GameListTabFragment.loadFromTop || GameListTabFragment.pageNo == 1)
				{
					// This is only a notice: the list is replaced below whether or not the first
					// IDs match.
					if(newGames.get(0).ID == GameListTabFragment.games.get(0).ID)
					{
						LayoutInflater inflater = activity.getLayoutInflater();
						View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

						TextView text = (TextView) layout.findViewById(R.id.text);
						text.setText("رقابت جدیدتری یافت نشد");

						Toast toast = new Toast(activity.getApplicationContext());
						toast.setGravity(Gravity.TOP, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(layout);
						toast.show();
					}

					GameListTabFragment.games.clear();
					GameListTabFragment.reachedEnd = false;
					for(Game g : newGames)
						GameListTabFragment.games.add(g);
					GameListTabFragment.adapter.notifyDataSetChanged();
				}
				else
				{
					GameListTabFragment.games.addAll(newGames);
					GameListTabFragment.adapter.notifyDataSetChanged();
				}
			}
			else
			{
				TextView txt = (TextView) view.findViewById(R.id.notFound);
				if(GameListTabFragment.games.size() == 0 || GameListTabFragment.loadFromTop) // a later empty page leaves the games shown, an empty page 1 does not
					txt.setVisibility(View.VISIBLE);
				// Stops GameListScrollBottomListener from asking for more until a non-empty page
				// resets this flag.
				GameListTabFragment.reachedEnd = true;

				// From the top, pageNo returns to 1. Otherwise it steps back so the next bottom
				// load asks for the same page; an empty page 4 leaves pageNo at 3.
				if(GameListTabFragment.loadFromTop)
				{
					GameListTabFragment.pageNo = 1;
					GameListTabFragment.games.clear(); // an empty page 1 takes the list's place too
					GameListTabFragment.adapter.notifyDataSetChanged();
				}
				else
					GameListTabFragment.pageNo -= 1;
					// This toast is not part of the else above; it shows after either branch.
					LayoutInflater inflater = activity.getLayoutInflater();
					View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

					TextView text = (TextView) layout.findViewById(R.id.text);
					text.setText("رقابت بیشتری یافت نشد");

					Toast toast = new Toast(activity.getApplicationContext());
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
			}
		}
		else
		{
			// A body that did not parse shows the retry bar at the end the load came from.
			if(GameListTabFragment.loadFromTop)
				GameListTabFragment.topRetryLayout.setVisibility(View.VISIBLE);
			else
				GameListTabFragment.bottomRetryLayout.setVisibility(View.VISIBLE);

			GameListTabFragment.loading = false;
			// Steps back so the retry asks for the same page: a failed page 3 leaves pageNo at 2,
			// and loadGames adds one again.
			GameListTabFragment.pageNo -= 1;
		}

		// Runs on every success path, including after a parse error. Clearing loadFromTop makes
		// the next load a bottom load unless a top scroll sets it again.
		GameListTabFragment.loading = false;
		GameListTabFragment.headerLayout.setVisibility(View.INVISIBLE);
		GameListTabFragment.footerLayout.setVisibility(View.INVISIBLE);
		GameListTabFragment.loadFromTop = false;
	}

	/**
	 * Network or HTTP failure. loadFromTop is left as it was, so TopRetryListener reloads page 1
	 * and BottomRetryListener the page that failed, since pageNo is stepped back below.
	 */
	@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		GameListTabFragment.headerLayout.setVisibility(View.INVISIBLE);
		GameListTabFragment.footerLayout.setVisibility(View.INVISIBLE);

		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		if(GameListTabFragment.loadFromTop)
			GameListTabFragment.topRetryLayout.setVisibility(View.VISIBLE);
		else
			GameListTabFragment.bottomRetryLayout.setVisibility(View.VISIBLE);

		GameListTabFragment.loading = false;
		GameListTabFragment.pageNo -= 1;
	}
}
