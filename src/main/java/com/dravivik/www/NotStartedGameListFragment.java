/*
 * Shows a paged grid of not-started games and keeps its state in static fields that the listeners,
 * retry buttons and NotStartedGameListHandler read and change. onCreateView stores the activity
 * and the my-games setting, then createView binds the bars and buttons and starts the first load.
 * loadGames builds each page request and lets only one run at a time through loading, which the
 * handler clears.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.Game.GameStatusList;
import com.dravivik.www.Classes.User;

import java.util.ArrayList;
import java.util.List;

public class NotStartedGameListFragment extends Fragment {
	static int loadCounter = 0;
	static LazyGridView gridView = null;
	static Activity activity = null;
	static boolean loading = false;
	/**
	 * Set by the top scroll listener so that page 1 is requested and the handler replaces the
	 * list.
	 */
	static boolean refreshing  = false;
	static boolean myGamesOnly = false;
	/**
	 * Last page requested; the handler steps it back after an empty or failed page.
	 */
	static int pageNo = 1;
	static List<Game> games = new ArrayList<Game>();
	static GameListAdapter adapter = null;
	static int selectedPosition = -1;
	/**
	 * Set after an empty page; stops bottom-scroll loads until a non-empty page arrives.
	 */
	static boolean noMoreGames = false;
	static RelativeLayout headerLayout = null;
	static RelativeLayout footerLayout = null;
	static RelativeLayout topRetryLayout = null;
	static RelativeLayout bottomRetryLayout = null;
	
	/**
	 * The first load is full-screen and clears any games left from an earlier view, since the
	 * static list outlives it.
	 */
	public static View createView(LayoutInflater inflater, ViewGroup container, Activity activity, final GameStatusList status) {
		View gameListView = inflater.inflate(R.layout.game_list, container, false);
		
		headerLayout = (RelativeLayout)gameListView.findViewById(R.id.game_list_header);
		footerLayout = (RelativeLayout)gameListView.findViewById(R.id.game_list_footer);
		
		topRetryLayout = (RelativeLayout)gameListView.findViewById(R.id.topRetryNavgation);
		bottomRetryLayout = (RelativeLayout)gameListView.findViewById(R.id.bottomRetryNavgation);
		
		gridView = (LazyGridView)gameListView.findViewById(R.id.gv_game_list);
		
		Button btnTopRetry=(Button)gameListView.findViewById(R.id.btnTopRetry);
		
		btnTopRetry.setOnClickListener(new NotStartedTopRetryClickListener(gameListView,status));
		
		Button btnBottomRetry=(Button)gameListView.findViewById(R.id.btnBottomRetry);
		btnBottomRetry.setOnClickListener(new NotStartedBottomRetryClickListener(gameListView,status));
		
		// Must follow the layout lookups, because loadGames hides those views straight away.
		loadGames(gameListView, activity, true, true, status);
		
		gameListView.setTag("TabNotStarted");
		
		return gameListView;
	}

	/**
	 * Example: with pageNo at 2 and neither clear nor refreshing set, it requests page 3; clear or
	 * refreshing requests page 1.
	 */
	public static void loadGames(View view, Activity activity, boolean clear, boolean fullScreen,final GameStatusList status) {
		if(!loading){
			loading = true;
			
			headerLayout.setVisibility(View.INVISIBLE);
			footerLayout.setVisibility(View.INVISIBLE);
			
			topRetryLayout.setVisibility(View.INVISIBLE);
			bottomRetryLayout.setVisibility(View.INVISIBLE);
			
			// My-games loads always clear and so always ask for page 1.
			if (myGamesOnly) {
				refreshing = false;
				clear = true;
			}
			if(clear) {
				pageNo = 0;
				// The adapter is touched only if games exist, since it is null until the handler
				// builds it.
				if (!(games == null || games.size() == 0)) {
					games.clear();
					adapter.notifyDataSetChanged();
				}
			}
			
			if(refreshing){
				pageNo = 1;
			} else {
				pageNo++;
			}
			
			if (!fullScreen) {
				if (refreshing)	{
					headerLayout.setVisibility(View.VISIBLE);
				} else {
					footerLayout.setVisibility(View.VISIBLE);
				}
			}
			
			String url = "https://www.app-server.example/Mobile/Command.aspx?qsCommand=GetGameList&qsPageNo=" + pageNo;
			String order = (status == GameStatusList.NotStarted || status == GameStatusList.Started) ? "ASC" : "DESC";
			url = url + "&qsGameListOrder=" + order;
			String loadingFlagString="";
			if(myGamesOnly){
				url = url + "&qsGetMyGames=1"; 
				loadingFlagString ="رقابت\u200cهای من ";
			}
			// The status is sent as its enum ordinal, so the server depends on the order of
			// GameStatusList's constants.
			url = url + "&qsGameStatus=" + status.ordinal();
			
			if(loadingFlagString!="")
				loadingFlagString=loadingFlagString.substring(0, loadingFlagString.length()-1);
			
			
			ProgressDialog progressDialog = new ProgressDialog(activity);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			
			// Uses the static activity, not the parameter, so onCreateView must have set it first.
			SharedPreferences settings = NotStartedGameListFragment.activity.getApplicationContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			if (settings.getBoolean("UserLoginned", false) && myGamesOnly) {
				User user = AppUtils.loadUser(settings);
				params.put("txtEmail", user.Email);
				params.put("txtPassword", user.Password);
				
				params.put("hdnMyGames", "1");
			}
			
			client.post(url,params, new NotStartedGameListHandler(fullScreen, progressDialog,activity,view));
			}
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned through this, but these fields are static and shared by every instance.
		this.activity = getActivity();
		this.myGamesOnly = MainActivity.myGamesOnly;
		return NotStartedGameListFragment.createView(inflater, container, getActivity(), GameStatusList.NotStarted);
	}
}
