/*
 * Shows the started-games grid and pages it from the server. All list state lives in static fields
 * shared with GameListResponseHandler and the scroll and retry listeners, so only one such list
 * can be live at a time. onCreateView sets isMyGames and activity, and createView binds the
 * header, footer and retry bars and starts the first load. Every later load goes through
 * loadGames, where the loading flag keeps requests to one at a time.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.Game.GameStatusList;
import com.dravivik.www.Classes.User;

import java.util.ArrayList;
import java.util.List;

public class GameListTabFragment extends Fragment
{
	static LazyGridView gameListView = null;
	static Activity activity = null;
	/**
	 * loading blocks overlapping requests until the response handler clears it. loadFromTop
	 * selects page 1 and the header bar instead of the next page and the footer.
	 */
	static boolean loading = false, loadFromTop = false, isMyGames = false;
	/**
	 * Number of the page last requested; the handler steps it back when a page fails or comes back
	 * empty.
	 */
	static int pageNo = 1;
	static List<Game> games = new ArrayList<Game>();
	static GameListAdapter adapter = null;
	static int selectedPosition = -1;
	static boolean reachedEnd = false;

	static RelativeLayout headerLayout = null, footerLayout = null, topRetryLayout = null, bottomRetryLayout = null;
	int counter = 0;

	public static View createView(LayoutInflater inflater, ViewGroup container, Activity hostActivity, GameStatusList gameStatus)
	{
		View view = inflater.inflate(R.layout.game_list, container, false);
		headerLayout = (RelativeLayout)view.findViewById(R.id.game_list_header);
		footerLayout = (RelativeLayout)view.findViewById(R.id.game_list_footer);
		topRetryLayout = (RelativeLayout)view.findViewById(R.id.topRetryNavgation);
		bottomRetryLayout = (RelativeLayout)view.findViewById(R.id.bottomRetryNavgation);
		gameListView = (LazyGridView)view.findViewById(R.id.gv_game_list);

		view.findViewById(R.id.btnTopRetry).setOnClickListener(new TopRetryListener(view, gameStatus));
		view.findViewById(R.id.btnBottomRetry).setOnClickListener(new BottomRetryListener(view, gameStatus));

		loadGames(view, hostActivity, true, true, gameStatus);

		view.setTag("TabStarted");
		return view;
	}

	public static void loadGames(View view, Activity hostActivity, boolean clear, boolean showProgress, GameStatusList gameStatus)
	{
		if(!loading)
		{
			loading = true;
			headerLayout.setVisibility(View.INVISIBLE);
			footerLayout.setVisibility(View.INVISIBLE);
			topRetryLayout.setVisibility(View.INVISIBLE);
			bottomRetryLayout.setVisibility(View.INVISIBLE);

			// My-games lists are never paged: each load clears the list and starts over from page
			// 1.
			if(isMyGames)
			{
				loadFromTop = false;
				clear = true;
			}
			if(clear)
			{
				// Cleared loads start from 0 so the increment below makes them page 1; otherwise a
				// bottom load goes, for example, from page 2 to 3.
				pageNo = 0;
				if(games != null && games.size() > 0)
				{
					games.clear();
					adapter.notifyDataSetChanged();
				}
			}
			if(loadFromTop)
				pageNo = 1;
			else
				pageNo += 1;

			// Without the progress dialog, the bar at the end being loaded shows that work is
			// under way.
			if(!showProgress)
			{
				if(loadFromTop)
					headerLayout.setVisibility(View.VISIBLE);
				else
					footerLayout.setVisibility(View.VISIBLE);
			}

			String url = "https://www.app-backend.example/Mobile/Command.aspx?qsCommand=GetGameList&qsPageNo=" + pageNo;
			String gameOrder = "DESC";
			// NotStarted and Started ask for ASC order and all others for DESC. The status is sent
			// as its enum ordinal, so reordering GameStatusList changes the value sent.
			if(gameStatus == GameStatusList.NotStarted || gameStatus == GameStatusList.Started)
				gameOrder = "ASC";
			url += "&qsGameListOrder=" + gameOrder;
			String loadingMessage = "";
			if(isMyGames)
			{
				url += "&qsGetMyGames=1";
				loadingMessage = "رقابت\u200Cهای من ";
			}

			url += "&qsGameStatus=" + gameStatus.ordinal();
			if(loadingMessage != "")
				loadingMessage = loadingMessage.substring(0, loadingMessage.length() - 1);

			final ProgressDialog dialog = new ProgressDialog(hostActivity);
			final AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			SharedPreferences preferences = GameListTabFragment.activity.getApplicationContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			// Credentials go with the request only for my-games lists, and only when the stored
			// login flag is set.
			if(preferences.getBoolean("UserLoginned", false) && isMyGames)
			{
				User user = AppUtils.loadUser(preferences);
				params.put("txtEmail", user.Email);
				params.put("txtPassword", user.Password);
				params.put("hdnMyGames", "1");
			}

			client.post(url, params, new GameListResponseHandler(showProgress, dialog, hostActivity, view));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		isMyGames = MainActivity.myGamesOnly;
		// Must be set before createView runs, because loadGames reads preferences through this
		// field.
		activity = getActivity();
		return createView(inflater, container, getActivity(), GameStatusList.Started);
	}
}
