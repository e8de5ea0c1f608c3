/*
 * Shows a paged grid of games of one status and keeps all list state in statics shared with the
 * retry listeners and the response handler. createView binds the header, footer and retry layouts
 * first, then starts the first load. loadGames builds the GetGameList request from pageNo, sort
 * order, status and the my-games switch, and hands the reply to EndedGameListHandler together with
 * the root view. Because the state is static, only one such list can load at a time.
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

public class EndedGameListFragment extends Fragment
{
	/**
	 * The statics hold the state of one list at a time; a second createView rebinds them to its
	 * own views.
	 */
	static LazyGridView gridView = null;
	static Activity activity = null;
	static boolean loading = false;
	static boolean topLoad = false; // first load games from first page and than for each "topLoad ==false" load page by page
	static boolean myGamesOnly = false;
	static int pageNo = 1;
	static List<Game> games = new ArrayList<Game>();
	static GameListAdapter adapter = null;
	static int selectedIndex = -1;
	static boolean flag = false;
	static RelativeLayout headerLayout = null;
	static RelativeLayout footerLayout = null;
	static RelativeLayout topRetryLayout = null;
	static RelativeLayout bottomRetryLayout = null;
	
	int tabIndex = 0;
	
	/**
	 * The layouts are looked up before loadGames runs, because loadGames sets their visibility
	 * without null checks.
	 */
	public static View createView(LayoutInflater inflater
			, ViewGroup container
			, Activity hostActivity
			, GameStatusList gameStatus)
	{
		View rootView = inflater.inflate(R.layout.game_list, container, false);
		
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.game_list_header);
		footerLayout = (RelativeLayout) rootView.findViewById(R.id.game_list_footer);
		topRetryLayout = (RelativeLayout) rootView.findViewById(R.id.topRetryNavgation);
		bottomRetryLayout = (RelativeLayout) rootView.findViewById(R.id.bottomRetryNavgation);
		
		gridView = (LazyGridView)rootView.findViewById(R.id.gv_game_list);
		
		// Retry buttons
		rootView.findViewById(R.id.btnTopRetry).setOnClickListener(new TopRetryClickListener(rootView, gameStatus));
		rootView.findViewById(R.id.btnBottomRetry).setOnClickListener(new BottomRetryClickListener(rootView, gameStatus));
		
		EndedGameListFragment.loadGames(rootView, hostActivity, true, true, gameStatus);
		
		rootView.setTag("TabEnded");
		
		return rootView;
	}
	
	public static void loadGames(View rootView
			, Activity hostActivity
			, boolean clear
			, boolean showProgress
			, GameStatusList status)
	{	
		// Overlapping loads are dropped; nothing in this method sets loading back to false.
		if (EndedGameListFragment.loading)
			return;
		
		EndedGameListFragment.loading = true;
		
		EndedGameListFragment.headerLayout.setVisibility(View.INVISIBLE);
		EndedGameListFragment.footerLayout.setVisibility(View.INVISIBLE);
		EndedGameListFragment.topRetryLayout.setVisibility(View.INVISIBLE);
		EndedGameListFragment.bottomRetryLayout.setVisibility(View.INVISIBLE);
		
		// In my-games mode every load starts over: clear sets pageNo to 0 and the increment below
		// makes it 1.
		if (myGamesOnly)
		{
			EndedGameListFragment.topLoad = false;
			clear = true;
		}
		
		if (clear)
		{
			EndedGameListFragment.pageNo = 0;
			
			if (EndedGameListFragment.games != null && EndedGameListFragment.games.size() > 0)
			{
				EndedGameListFragment.games.clear();
				EndedGameListFragment.adapter.notifyDataSetChanged();
			}
		}
		
		// Example: after pages 1 to 3, a plain load asks for page 4, while topLoad asks for page 1
		// again without clearing.
		if (EndedGameListFragment.topLoad)
			EndedGameListFragment.pageNo = 1;
		else
			EndedGameListFragment.pageNo++;
		
		//show load progress
		if (!showProgress)
		{
			// Without the progress dialog, the header spinner marks a top reload and the footer
			// spinner marks a next-page load.
			if (EndedGameListFragment.topLoad)
				EndedGameListFragment.headerLayout.setVisibility(View.VISIBLE);
			else
				EndedGameListFragment.footerLayout.setVisibility(View.VISIBLE);
		}
		
		String gameListOrder = "", URI = "";
		
		URI = "https://www.discountshop.example/Mobile/Command.aspx?qsCommand=GetGameList&qsPageNo=" + EndedGameListFragment.pageNo;
		
		gameListOrder = "DESC";
		
		// Ended games come newest first (DESC); not-started and started games come oldest first
		// (ASC).
		if (status == GameStatusList.NotStarted 
				|| status == GameStatusList.Started)	
			gameListOrder = "ASC";
		
		URI += "&qsGameListOrder=" + gameListOrder; 
		
		String myGamesTitle = "";
		
		if (myGamesOnly)
		{
			URI += "&qsGetMyGames=1";	
			myGamesTitle = "رقابت\u200cهای من ";
		}
		
		// The status is sent as its enum ordinal, so reordering GameStatusList changes what the
		// server receives.
		URI += "&qsGameStatus=" + status.ordinal();
		
		if (myGamesTitle != "")
			myGamesTitle.substring(0, myGamesTitle.length() - 1);
		
		ProgressDialog progress = new ProgressDialog(hostActivity);
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams postParams = new RequestParams();
		
		SharedPreferences preferences = 
				activity
				.getApplicationContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		
		User user = null;
		
		// Credentials are posted only when the user is logged in and my-games mode is on;
		// otherwise the body is empty.
		if (preferences.getBoolean("UserLoginned", false) 
				&& myGamesOnly)
		{
			user = AppUtils.loadUser(preferences);
			
			postParams.put("txtEmail", user.Email);
			postParams.put("txtPassword", user.Password);
			postParams.put("hdnMyGames", "1");
		}
		
		client.post(
				URI
				, postParams
				, new EndedGameListHandler(showProgress
						, progress
						, hostActivity
						, rootView)
		);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater
			, ViewGroup container
			, Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
		activity = getActivity();
		
		// activity, set just above, must be in place before createView, because loadGames reads
		// the preferences through it. The my-games switch is copied at creation time, so later
		// changes take effect with the next view.
		myGamesOnly = MainActivity.myGamesOnly;
		
		return createView(inflater
				, container
				, getActivity()
				, GameStatusList.Ended);
	}
}
