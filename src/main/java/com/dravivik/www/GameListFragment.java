/*
 * Runs a three-tab game list and a full-screen popup for one game, with bid and auto-bid controls,
 * chat tabs, bid and chat history, a remaining-time display and a play-limit check. Nearly all
 * state is static, so popup listeners, response handlers and timer tasks can reach the views and
 * the current game without a fragment instance. onCreateView must run first, because it sets
 * activity, preferences, rootView and actionBar, which the static helpers dereference.
 * showGameDetail inflates and shows the popup, fills it from currentGame, and starts server
 * requests whose handlers complete the content. Three Timers (countdown, clock, pending) are
 * restarted by their start methods and cancelled in onPause.
 */
package com.dravivik.www;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravivik.www.Classes.AutoBid;
import com.dravivik.www.Classes.Bid;
import com.dravivik.www.Classes.Bid.BidType;
import com.dravivik.www.Classes.ChatMessage;
import com.dravivik.www.Classes.ChatMessageCategory;
import com.dravivik.www.Classes.ChatMessageUser;
import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.Game.GameStatusList;
import com.dravivik.www.Classes.Info4App;
import com.dravivik.www.Classes.Selector;
import com.dravivik.www.Classes.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameListFragment extends Fragment {

	int index=0;
	/**
	 * Host activity, captured in onCreateView; every static helper uses it for views, resources
	 * and inflaters, so they throw NullPointerException if called before the fragment has created
	 * its view.
	 */
	static FragmentActivity activity=null;
	/**
	 * Tabbed list layout inflated in onCreateView; moveTabIndicator looks up the moving tab bar
	 * inside it.
	 */
	static View rootView = null;
	
	/**
	 * Set true by onConfigurationChanged; cleared by updateImageLayout, or by showGameDetail when
	 * there is no current game to show.
	 */
	static boolean configurationChanging = false;
	/**
	 * Filled from the device info JSON in onCreateView; keeps "" if that JSON cannot be parsed.
	 */
	static String deviceId = ""; 
	/**
	 * Parsed from the "AppVersion" field of the same device info JSON; stays 0 when parsing fails
	 * with a JSONException.
	 */
	static int appVersion = 0;
	static PackageInfo packageInfo = null;
	
	
	/**
	 * Replaced in onCreateView by the object stored as JSON under "Info4App" when that preference
	 * is non-empty.
	 */
	static Info4App info4App = new Info4App();
	static SharedPreferences preferences = null;

	/**
	 * Read from the "UserLoginned" preference; when false, bidding and the limit check send the
	 * user back to login or grant play without asking the server.
	 */
	static boolean userLoggedIn = false;
	/**
	 * Loaded from preferences in onCreateView; an ID of 1 or more is treated as a signed-in user
	 * when sending chat or showing the bid count.
	 */
	static User currentUser = new User();
	
	/**
	 * Set when the detail popup is built; onConfigurationChanged rebuilds the popup only while
	 * this is true.
	 */
	static boolean detailShown = false;

	/**
	 * At most one popup is kept; showGameDetail dismisses a showing one before creating the next.
	 */
	static PopupWindow detailPopup = null;
	
	/**
	 * Game to rebuild after a configuration change; it changes only when showGameDetail is called
	 * with setSelected true.
	 */
	static Game selectedGame = null;
	
	static ViewPager viewPager = null;
	static MainPagerAdapter pagerAdapter = null;
	static ActionBar actionBar = null;
	
	static TimerTask countdownTask = null;
	static Timer countdownTimer = null;
	
	/**
	 * Game that every update helper and request reads; helpers such as updateGameDetails assume it
	 * is non-null.
	 */
	static Game currentGame = null;

	/**
	 * Guard that keeps loadGamePageInfo from posting a second page-info request; it is set just
	 * before the request goes out.
	 */
	static boolean gameInfoLoading = false;
	/**
	 * Gates the leader-change beep in updateGameDetails; reloaded from "PlaySoundOnBid" each time
	 * the popup is built.
	 */
	static boolean playSoundOnBid = true;
	static String lineSeparator = System.getProperty("line.separator");
	static AutoBid autoBid = new AutoBid();
	/**
	 * Mirrors the "DisplayAlwaysOn" preference, which decides whether the window keeps
	 * FLAG_KEEP_SCREEN_ON.
	 */
	static boolean displayAlwaysOn = true;
	/**
	 * Root of the detail popup content; all detail helpers look up their views in it, so they need
	 * showGameDetail to have run.
	 */
	static View detailView = null;
	/**
	 * Starts true so the onResume right after creation does not trigger a refresh; every later
	 * resume clears it and refreshes.
	 */
	static boolean skipRefreshOnResume = true;
	/**
	 * Created lazily on the first leader-change beep and reused for every later beep.
	 */
	static ToneGenerator toneG = null;
	
	/**
	 * Game passed in the launching intent as JSON; startPendingTimer polls only while it is
	 * non-null with a positive ID.
	 */
	static Game pendingGame = null;
	static TimerTask pendingTask = null;
	static Timer pendingTimer = null;
	static boolean resumeFlag = false;
	
	static TimerTask clockTask = null;
	static Timer clockTimer = null;
	
	/**
	 * Guard so loadGameStatus sends one GetGame request at a time.
	 */
	static boolean gameIdLoading = false;
	/**
	 * Guard so loadTextByCode sends one text request at a time.
	 */
	static boolean textLoading = false;
	static boolean detailReady = true;
	
	static ChatMessagesPagerAdapter chatAdapter = null;
	static ViewPager chatPager = null;
	
	
	/**
	 * Scaled density of the display, set in onCreateView; multiplies the chat tab margins and
	 * padding, and stays 1 until then.
	 */
	static float ScaledDensity = 1;
	
	/**
	 * Reflects the "DisplayChat" preference and decides whether the chat history, chat tabs and
	 * second bid area are visible.
	 */
	static boolean chatVisible = false;

	static boolean pendingFlag = false;
	
	//Limits
	static PlayState limitState = PlayState.Undetermined;
	/**
	 * loadUserLimit sends the server check only while this is false and sets it when it sends.
	 */
	static boolean limitRequested = false;
	
	/**
	 * Refreshes after the first resume because onPause cancels the countdown and clock timers, so
	 * they must be started again here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		resumeFlag = false;
		if (skipRefreshOnResume == false) {
			
			// Reuses the action bar refresh button's click handler instead of duplicating the
			// refresh logic.
			getActivity().getActionBar().getCustomView().findViewById(R.id.btnRefresh).performClick();
			startCountdown();
			startClockTimer();
		}

		// Cleared after the check, so only the resume that immediately follows creation is
		// skipped.
		skipRefreshOnResume = false;
	}	
	
	/**
	 * Builds the detail popup for a game and returns its content view, or null when there is no
	 * game. Passing setSelected false reuses currentGame, which is how onConfigurationChanged
	 * redraws at the new screen size. The order matters: content is filled before loadGamePageInfo
	 * and startCountdown, and listeners are attached to the views once the popup is shown. When
	 * there are at least two chat categories, it builds tab buttons in rows of three and a chat
	 * pager that opens on its last page. It finishes by starting the play-limit check.
	 */
	public static View showGameDetail(Game gameInstance, boolean setSelected){
		
		detailReady = true;
		if (setSelected) {
			
			selectedGame = gameInstance;
			currentGame = gameInstance;
		}

		// With no game there is nothing to show; configurationChanging is cleared here because
		// updateImageLayout, which normally clears it, will not run.
		if (currentGame == null) {
			configurationChanging = false;
			return null;
		}
		
		detailShown = true;

        // Dims the game list behind the popup with a semi-transparent foreground drawable.
        FrameLayout mydetail = (FrameLayout) activity.findViewById(R.id.gameListFrame);
        mydetail.setForeground(activity.getResources().getDrawable(R.drawable.semi_transparent));
        
        LinearLayout pLayout = (LinearLayout) activity.findViewById(R.id.detail);

		// We need to get the instance of the LayoutInflater, use the context of this activity
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		// Inflate the view from a predefined XML layout
		// Inflate the item with the parent (root) view so the LayoutParams are respected
		detailView = inflater.inflate(R.layout.game_detail, pLayout);
		
		// Screen size in pixels, used to size the popup and, later, each chat tab at one third of
		// the width.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		// Dismisses an old popup before replacing it, so two detail popups are never stacked.
		if (detailPopup != null && detailPopup.isShowing())
			detailPopup.dismiss();
		
		detailPopup = new PopupWindow(activity);
		detailPopup.setContentView(detailView);
		
		detailPopup.setOutsideTouchable(false);
		detailPopup.setFocusable(true);
		detailPopup.setAnimationStyle(R.style.PopupWindowAnimation);
		detailPopup.setWidth(size.x);
		// The popup is 40 pixels shorter than the display; updateImageLayout compares this width
		// and height to decide landscape.
		detailPopup.setHeight(size.y - 40);
        detailPopup.showAtLocation(detailView, Gravity.NO_GRAVITY, 0, 0);
        
        detailPopup.setOnDismissListener(new GameListDismissListener());

		updateImageLayout();
        updateGameDetails();
        updateBidButtons();
        
        setupSoundCheckbox();
        setupAlwaysOnCheckbox();
		
        setupChatVisibility();
        
        loadGamePageInfo(activity);

		startCountdown();

		detailView.findViewById(R.id.btnLogo).setOnClickListener(new PopupDismissClickListener());

		detailView.findViewById(R.id.btnRightArrow).setOnClickListener(new PopupDismissOnClickListener());

		detailView.findViewById(R.id.btnExit).setOnClickListener(new PopupExitClickListener());
		
		detailView.findViewById(R.id.btnShare).setOnClickListener(new GameShareClickListener());

		Button btnDescription = (Button)detailView.findViewById(R.id.btnDescription);
		// Uses the same 50-character threshold as updateGameDetails, so the toggle appears exactly
		// when the short description is truncated.
		if (currentGame.KalaDescription.length() > 50) {
			btnDescription.setVisibility(View.VISIBLE);
			btnDescription.setOnClickListener(new DescriptionToggleClickListener());
		}
		
		// The user's bid count label is shown only while the game is running.
		if (currentGame.Status == GameStatusList.Started) {
			TextView tvGilip = (TextView)detailView.findViewById(R.id.userGilip);
			tvGilip.setVisibility(View.VISIBLE);	
		}			
		
		Button btnDoBid = (Button)detailView.findViewById(R.id.btnDoBid); 
		btnDoBid.setText(activity.getString(R.string.bidButton));
		btnDoBid.setOnClickListener(new BidButtonClickListener());

		Button btnDoBid2 = (Button)detailView.findViewById(R.id.btnDoBid2);
		btnDoBid2.setText(activity.getString(R.string.bidButton));
		btnDoBid2.setOnClickListener(new ChatBidButtonClickListener());

		EditText txtAutoBid = (EditText) detailView.findViewById(R.id.txtAutoBidCount);
				
		TextView tvAutoBidMessage = (TextView) detailView.findViewById(R.id.autoBidBottomMessage);
		ProgressBar pbAutoBal = (ProgressBar) detailView.findViewById(R.id.autoBidLoading);
		ProgressBar pbAutoBalPlay = (ProgressBar) detailView.findViewById(R.id.autoBidLoadingPlayArea);
		ProgressBar pbAutoBalEdit = (ProgressBar) detailView.findViewById(R.id.autoBidLoadingEditArea);

		Button btnAutoBid = (Button)detailView.findViewById(R.id.btnAutoBid);
		LinearLayout autoBidArea = (LinearLayout)detailView.findViewById(R.id.autoBidArea);
		LinearLayout autoBidEditArea = (LinearLayout)detailView.findViewById(R.id.autoBidEditArea);
		LinearLayout autoBidPlayArea = (LinearLayout)detailView.findViewById(R.id.autoBidPlayArea);
		ImageView btnAutoBidCancel = (ImageView)detailView.findViewById(R.id.btnAutoBidCancel);
		ImageView btnAutoBidConfirm = (ImageView)detailView.findViewById(R.id.btnAutoBidConfirm);
		ImageView btnAutoBidDelete = (ImageView)detailView.findViewById(R.id.btnAutoBidDelete);
		ImageView btnAutoBidPause = (ImageView)detailView.findViewById(R.id.btnAutoBidPause);
		ImageView btnAutoBidPlay = (ImageView)detailView.findViewById(R.id.btnAutoBidPlay);
		ImageView btnAutoBidNew = (ImageView)detailView.findViewById(R.id.btnAutoBidNew);

		ImageView btnBidHelp = (ImageView)detailView.findViewById(R.id.btnBidHelp);
		ImageView btnAutoBidHelp = (ImageView)detailView.findViewById(R.id.btnAutoBidHelp);

		ProgressBar pbBidHelp = (ProgressBar)detailView.findViewById(R.id.btnBidHelpLoading);
		ProgressBar pbAutoBidHelp = (ProgressBar)detailView.findViewById(R.id.btnAutoBidHelpLoading);

		// Each auto-bid listener below receives the views it toggles, so the visible state moves
		// between the button, the edit area and the play area only through these handlers.
		txtAutoBid.setOnFocusChangeListener(new FocusScrollListener());

		btnAutoBid.setOnClickListener(new ToggleLoginClickListener(txtAutoBid, btnAutoBid, btnAutoBidHelp,
		autoBidArea, autoBidPlayArea, autoBidEditArea, btnAutoBidConfirm, btnAutoBidCancel));

		btnAutoBidCancel.setOnClickListener(new AutoBidCancelClickListener(btnAutoBid, btnAutoBidHelp, autoBidArea, autoBidEditArea, autoBidPlayArea));

		btnAutoBidConfirm.setOnClickListener(new SaveAutoBidClickListener(
		txtAutoBid, btnAutoBidConfirm, btnAutoBidCancel, pbAutoBalEdit, autoBidEditArea, btnAutoBidNew, btnAutoBidPause, btnAutoBidDelete, autoBidPlayArea));

		btnAutoBidDelete.setOnClickListener(new DeleteAutoBidClickListener(btnAutoBidPause, btnAutoBidPlay, btnAutoBidDelete, pbAutoBalPlay, autoBidArea, btnAutoBid, btnAutoBidHelp));

		btnAutoBidPause.setOnClickListener(new PauseAutoBidClickListener(
		btnAutoBidPause, btnAutoBidDelete, pbAutoBalPlay, btnAutoBidPlay));

		btnAutoBidPlay.setOnClickListener(new PlayAutoBidClickListener(
		btnAutoBidPlay, btnAutoBidDelete, pbAutoBalPlay, btnAutoBidPause));

		btnAutoBidNew.setOnClickListener(new NewAutoBidClickListener(
		autoBidPlayArea, txtAutoBid, btnAutoBidConfirm, btnAutoBidCancel, autoBidEditArea));
		
		btnBidHelp.setOnClickListener(new BidHelpClickListener(btnBidHelp, pbBidHelp));

		btnAutoBidHelp.setOnClickListener(new AutoBidHelpClickListener(btnAutoBidHelp, pbAutoBidHelp));
				        
        final HorizontalScrollView horizontalScrollView = (HorizontalScrollView)detailView.findViewById(R.id.chatTabArea);

        final ScrollView scrollView = (ScrollView)detailView.findViewById(R.id.detail);
        
        // Registered on the view tree observer, so the listener sees every scroll of the detail
        // ScrollView together with the chat tab strip.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollVisibilityListener(scrollView, horizontalScrollView));
        
		LinearLayout chatTabButtonWrapper = (LinearLayout) horizontalScrollView.findViewById(R.id.chatTabButtonWrapper);
		LinearLayout chatTabButtonWrapper2 = (LinearLayout) detailView.findViewById(R.id.chatTabButtonWrapper2);
		
		
    	// Chat categories are loaded from local storage; the chat tabs and pager are built only
    	// when there are two or more.
    	List<ChatMessageCategory> chatMessageCategoryList = ChatMessageCategory.Load(activity);

    	// Index of the last category; for example, 4 categories give tabsCount 3, which is both
    	// the pager's starting page and its offscreen limit, so all 4 pages stay in memory.
    	int tabsCount = chatMessageCategoryList.size() - 1;
    	
    	if (chatMessageCategoryList.size() > 1) {
    		
    		chatTabButtonWrapper.removeAllViews();
    		
    		LayoutInflater layoutInflater = activity.getLayoutInflater();

    		LinearLayout tabRow = null;
    		
    		for (int j = 0; j < chatMessageCategoryList.size(); j++) {
    			
    			ChatMessageCategory item = chatMessageCategoryList.get(j);
    			
    			Resources res = activity.getResources();

    			TextView textView = new TextView(activity);
    			
    			// Each tab is one third of the screen wide, and weight 1 lets a row of fewer than
    			// three tabs share the full width.
    			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(size.x / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
    			linearParams.setMargins((int) (2 * ScaledDensity), 0, 0, (int) (2*ScaledDensity));
    			linearParams.weight = 1f;
    			
    			textView.setLayoutParams(linearParams);
    			
				textView.setBackgroundColor(res.getColor(R.color.orangeA));
				textView.setTextColor(res.getColor(R.color.white));
				textView.setPadding((int)(10 * ScaledDensity), (int)(5 * ScaledDensity),(int)(10 * ScaledDensity),(int)(7 * ScaledDensity));
    			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    			textView.setGravity(android.view.Gravity.CENTER);
    			
    			// Single line, marquee ellipsize, horizontal scrolling and selected state together
    			// make long category names scroll instead of being cut off.
    			textView.setSingleLine(true);
    			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    			textView.setHorizontallyScrolling(true);
    			textView.setSelected(true);
				textView.setText(item.Text);
				// The tag carries the category index so a tab can be found later by position.
				textView.setTag("chatTabButton" + j);
				textView.setOnClickListener(new ChatTabClickListener(tabsCount, txtAutoBid, item));
				
				// Tab buttons are grouped three to a row
				if ( j % 3 == 0) {
					tabRow = new LinearLayout(activity);

					LinearLayout.LayoutParams tabRowParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					tabRow.setLayoutParams(tabRowParams);
				}

				// Adding at index 0 puts each new tab at the front of its row, so categories 0, 1
				// and 2 appear as 2, 1, 0 from left to right.
				tabRow.addView(textView, 0);
				
				// A row is attached when it holds three tabs or the last category is reached; for
				// example, 5 categories give rows {0,1,2} and {3,4}.
				if ( (j % 3 == 2) || j == (chatMessageCategoryList.size() -1 ))
					chatTabButtonWrapper2.addView(tabRow);
    		}
    		

    		// The adapter gets the popup so chat pages can act on it, for example by dismissing
    		// it.
    		ChatMessagesPagerAdapter adapter = new ChatMessagesPagerAdapter(activity, chatMessageCategoryList, currentGame, currentUser, detailPopup);
    		
    		chatPager = (ViewPager) detailView.findViewById(R.id.chatViewPager);

    		chatPager.setOffscreenPageLimit(tabsCount);

    		chatPager.setAdapter(adapter);

    		chatPager.setCurrentItem(tabsCount);
    		
    		// Keeps the tab strip in step with swipes between chat pages.
    		chatPager.setOnPageChangeListener(new ChatTabPageListener(tabsCount, horizontalScrollView));
    	}
		
    	// Runs after the controls are built, so hideBidControlsIfNotAllowed can hide them while
    	// the play limit is still unknown.
    	loadUserLimit(detailView, currentGame);
    	
		return detailView;
	}
	
	
	/**
	 * Loads the first image of currentGame into both the portrait and the landscape image view,
	 * then picks a layout from the popup's shape. An empty first image entry skips loading and
	 * layout, though configurationChanging is still cleared. In landscape the image takes two
	 * fifths of the popup width and the scroll view three fifths; for example, a width of 1920
	 * gives 768 and 1152 pixels. Portrait shows the wrapped image above the details.
	 */
	static void updateImageLayout() {
		
		if (!"".equals(currentGame.ImageList[0])) {

			ImageView landScapeImage = (ImageView)detailView.findViewById(R.id.landScapeImage);
			ImageView image = (ImageView) detailView.findViewById(R.id.image);		
			ProgressBar pBar = (ProgressBar) detailView.findViewById(R.id.progressBarImage);
			pBar.setVisibility(View.VISIBLE);
			
			String src = "http://www.bidshop.example/General/ReadAttachment.aspx?qsUniqueString=" + currentGame.ImageList[0];

			// The callback receives the progress bar so it can hide it when loading ends; a failed
			// load shows the logo drawable instead.
			Picasso.with(activity).load(src).error(R.drawable.logo).into(image,new ImageLoadCallback(image, pBar));
			Picasso.with(activity).load(src).placeholder(R.drawable.loading).into(landScapeImage);
		}
		
		configurationChanging = false;
		
		if (!"".equals(currentGame.ImageList[0])) {
			
			int popupWidth = detailPopup.getWidth(); 
			int popupHeight = detailPopup.getHeight();
			
			ImageView landScapeImage = (ImageView)detailView.findViewById(R.id.landScapeImage);
			ImageView image = (ImageView) detailView.findViewById(R.id.image);		
			landScapeImage.setVisibility(View.VISIBLE);
			
			RelativeLayout imageWrapper = (RelativeLayout)detailView.findViewById(R.id.imageWrapper);
			
			// Landscape is judged from the popup's own size, not from the device configuration.
			if (popupWidth > popupHeight) { // landscape
				
				landScapeImage.getLayoutParams().width = (popupWidth * 2 / 5);
				landScapeImage.requestLayout();
			
				landScapeImage.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				imageWrapper.setVisibility(View.GONE);
				
				ScrollView scrollView = (ScrollView) detailView.findViewById(R.id.detail);
				
				scrollView.getLayoutParams().width = (popupWidth * 3 / 5);
				scrollView.requestLayout();
			}
			else {
				
				landScapeImage.setVisibility(View.GONE);
				imageWrapper.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends the chosen predefined chat message for the current game when a user with an ID of 1 or
	 * more is known. Otherwise it closes the popup and finishes the activity with the
	 * "ShowLoginOrMenu" extra, as onBidButtonClick does, so the caller can show the login screen.
	 * The message is loaded locally by ID, and only its ID is posted.
	 */
	public static void sendChatMessage(int chatMessageId) {

		ChatMessage chatMessage = ChatMessage.Load(activity, chatMessageId);

		if (currentUser != null && currentUser.ID >= 1) {

			AsyncHttpClient client = new AsyncHttpClient();

			RequestParams params = new RequestParams();

			params.put("txtEmail", currentUser.Email);
			params.put("txtPassword", currentUser.Password);
			params.put("hdnGameID", currentGame.ID);
			params.put("hdnChatMessageID", chatMessage.ID);

			client.post("https://www.bidshop.example/Mobile/Command.aspx?qsCommand=SendChatMessage", params, new ErrorStatusResponseHandler());
		}
		else {

			if (detailPopup != null && detailPopup.isShowing()) {

				detailPopup.dismiss();
			}

			Intent mIntent = new Intent();
			mIntent.putExtra("ShowLoginOrMenu", "1");

			activity.setResult(Activity.RESULT_OK, mIntent);
			activity.finish();
		}
	}
	
	/**
	 * Redraws an open detail popup at the new screen size, keeping the selected game. It then
	 * schedules a one-shot PollingTimerTask 333 ms later on a new Timer; the Handler is created
	 * here on the main thread so the task can post UI work back to it.
	 */
	@Override
	public void	onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		configurationChanging = true;
		
		if (selectedGame !=null && detailShown)
		{
			showGameDetail(selectedGame,false);
		}

		final Handler handler = new Handler();
		
	    TimerTask moveIndicatorTask = new PollingTimerTask(this, handler);
	    Timer timer = new Timer();
	    timer.schedule(moveIndicatorTask, 333);
	}
	
	/**
	 * Moves the tab indicator under the pager tabs: the bar is one third of the container wide and
	 * is offset by position plus positionOffset thirds. For example, a width of 900, position 1
	 * and offset 0.5 give xNew = 300 + 150 = 450. The bar height is 5 dp converted to pixels.
	 */
	public void moveTabIndicator(Activity activity, ViewGroup container, int position, float positionOffset) {
		
		LinearLayout movingBar = (LinearLayout)rootView.findViewById(R.id.movingBar);

		int x = container.getWidth();
		int xNew = (int)( (x/3) * position + (x/3) * positionOffset);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(x/3, (int) (5 * activity.getResources().getDisplayMetrics().density));
		linearParams.setMargins(xNew, 0, 0, 0);
		movingBar.setLayoutParams(linearParams);
	}	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
		// Must come first: the static helpers called below, and later ones, depend on activity and
		// preferences.
		activity = (FragmentActivity) getActivity();
        preferences = activity.getApplicationContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);

        ScaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        
        // A pending game is taken only from the intent on a fresh start; after recreation with
        // saved state, none is tracked.
        pendingGame = null;
        
        if (savedInstanceState == null) {
        	
        	Bundle extras = activity.getIntent().getExtras();       
            if(extras != null) {

	            String gameJSON = extras.getString("GameJSON", "");

	            Game tempGame = AppUtils.fromJson(gameJSON, Game.class);

	    		// Games without a positive ID are ignored, so startPendingTimer does not poll for
	    		// them.
	    		if(tempGame.ID > 0)
	    			pendingGame = tempGame;
	    			
            }	
		}
        
        userLoggedIn = preferences.getBoolean("UserLoginned", false);
		currentUser = AppUtils.loadUser(preferences);
    	
		String info4AppJson = preferences.getString("Info4App", "");
    	if (!info4AppJson.equals("")) {
    		info4App = new GsonBuilder().create().fromJson(info4AppJson, Info4App.class);
    	}    	
    	
    	// The custom action bar must be installed before its title, refresh and arrow views are
    	// looked up further down.
    	AppUtils.setupCustomActionBar(activity.getActionBar(),R.layout.action_bar);

    	displayAlwaysOn = preferences.getBoolean("DisplayAlwaysOn", true);
		
		// Applies the saved keep-screen-on choice to the window each time the view is created.
		if (displayAlwaysOn) {
			
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		packageInfo = AppUtils.getPackageInfo(activity);
		
		// A malformed device info JSON is ignored, leaving deviceId and appVersion at their
		// previous values.
		try {

			String deviceInfo = AppUtils.buildDeviceInfoJson(activity);
			JSONObject jsonObject = new JSONObject(deviceInfo);
			deviceId = jsonObject.getString("DeviceID");
			appVersion = Integer.parseInt(jsonObject.getString("AppVersion"));
			
		} catch (JSONException e) {
		}		
		
		packageInfo = AppUtils.getPackageInfo(activity);
		
		// Not attached to the container, because the framework attaches the returned view itself.
		GameListFragment.rootView = inflater.inflate(R.layout.tabbed_game_list, container, false);

		pagerAdapter = new MainPagerAdapter(activity.getSupportFragmentManager(), activity);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		
		Button btnFirst = (Button) rootView.findViewById(R.id.btnNotActive);		
		btnFirst.setOnClickListener(new TabFirstClickListener(this));
		
		Button btnSecond = (Button) rootView.findViewById(R.id.btnActive);
		btnSecond.setOnClickListener(new ShowBidTabClickListener(this));

		Button btnThird = (Button) rootView.findViewById(R.id.btnDone);
		btnThird.setOnClickListener(new ShowEndedTabClickListener(this));

		viewPager.setOnPageChangeListener(new TabColorPageListener(this, btnThird, btnFirst, btnSecond));

		// An offscreen limit of 2 keeps all three list pages alive around the middle one.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);

		// The list opens on the middle page, the one the btnActive tab selects.
		viewPager.setCurrentItem(1);
		
        // These views are in the activity layout, not in rootView, so they are looked up through
        // the activity.
        ImageView btnMenu = (ImageView) getActivity().findViewById(R.id.btnAdd);
        btnMenu.setOnClickListener(new FinishWithMenuListener(this));
        
        TextView txtMenu = (TextView) getActivity().findViewById(R.id.txtAdd);
        txtMenu.setOnClickListener(new FinishWithLoginListener(this));
    	
        actionBar = getActivity().getActionBar();
        
		TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.title); 
		title.setText("رقابت\u200cها");
		ImageView btnDrawer = (ImageView)actionBar.getCustomView().findViewById(R.id.btnDrawer);
		btnDrawer.setVisibility(View.GONE);
		
		ImageView btnRefresh = (ImageView)actionBar.getCustomView().findViewById(R.id.btnRefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(new PagerResetListener(this));

		FragmentFinishListener finishListener = new FragmentFinishListener(this);
		ImageView btnRightArrow = (ImageView)actionBar.getCustomView().findViewById(R.id.btnRightArrow);
		btnRightArrow.setVisibility(View.VISIBLE);
		btnRightArrow.setOnClickListener(finishListener);

		actionBar.getCustomView().findViewById(R.id.btnLogo).setOnClickListener(finishListener);

		TextView txtGilip = (TextView)actionBar.getCustomView().findViewById(R.id.txtGilip);

		// A logged-in user's bid count is fetched from the server; otherwise the action bar
		// counter is left blank.
		if (userLoggedIn)
			updateBidCount(activity, actionBar.getCustomView(), currentUser, false);
		else
			txtGilip.setText("");

		// Starts polling for an intent-supplied game and starts the clock; both timers are
		// cancelled again in onPause.
		startPendingTimer();
		startClockTimer();
		
		return rootView;
    }
	

	/**
	 * Stops all three timers so no task touches the views while the fragment is paused. A
	 * cancelled Timer cannot be scheduled again, which is why each start method builds a new one.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (pendingTask != null)
			pendingTask.cancel();
		
		if (pendingTimer != null)
			pendingTimer.cancel();

		if (countdownTask != null)
			countdownTask.cancel();
		
		if (countdownTimer != null)
			countdownTimer.cancel();
		
		if (clockTask != null)
			clockTask.cancel();
		
		if (clockTimer != null)
			clockTimer.cancel();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Requests the server's page info for currentGame, showing the loading spinner; the response
	 * handler receives the spinner and the bottom toast views to update. It also retries the
	 * play-limit check while that is still Undetermined. The activity parameter supplies the
	 * persistent cookie store, and the credentials are read fresh from preferences rather than
	 * from currentUser.
	 */
	static void loadGamePageInfo(Activity activity) {

		if (limitState == PlayState.Undetermined && currentGame != null) {
			
			loadUserLimit(detailView, currentGame);
		}
		
		if (!gameInfoLoading) {
			
			gameInfoLoading = true;
			
			ProgressBar loading = (ProgressBar)detailView.findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE);
			LinearLayout bottomToast = (LinearLayout)detailView.findViewById(R.id.bottomToast);
			TextView bottomToastText = (TextView)detailView.findViewById(R.id.bottomToastText);

			AsyncHttpClient client = new AsyncHttpClient();		

			client.setCookieStore(new PersistentCookieStore(activity));
			
			User user = AppUtils.loadUser(preferences);
			
			RequestParams params = new RequestParams();		
			params.put("hdnGameID", currentGame.ID);
			params.put("txtEmail", user.Email);
			params.put("txtPassword", user.Password);
			
			client.post("https://www.bidshop.example/Mobile/Command.aspx?qsCommand=GetShowGamePageInfo", params, new GameDataResponseHandler(loading, bottomToast, bottomToastText));
		}
	}
		
	/**
	 * Shows a dialog listing the chat messages of one category as grey items with black text in a
	 * grid. A tap goes through SelectorClickListener, which gets both the caller's listener and
	 * the dialog so it can pass on the choice and close the dialog. Tapping outside also cancels
	 * the dialog.
	 */
	static void showMessageSelector(Activity activity, int categoryId, final SelectorListener listener) {

		List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		List<Selector> result = new ArrayList<Selector>();

		Selector selector = new Selector();
			
		chatMessages = ChatMessage.Load1Category(activity, categoryId);
			    	
		// Each Selector carries the message ID as ItemID and the message text as Title, so the
		// listener receives the ID that sendChatMessage expects.
		for(ChatMessage item : chatMessages) {

	    	selector = new Selector();
	    	
	    	selector.BackGroundColor = "#D0D0D0";
	    	selector.TextColor = "#000000";
	    	selector.ItemID = item.ID;
	    	selector.Title = item.Message;
	    	
	    	result.add(selector);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.selector_list, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.title);
        textView.setText("انتخاب پیام");
        AlertDialog alertDialog = builder
            .setView(dialogView)
            .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        dialogView.findViewById(R.id.btnLogo).setOnClickListener(new CloseDialogListener(alertDialog));
        dialogView.findViewById(R.id.btnRightArrow).setOnClickListener(new HideDialogListener(alertDialog));

		GridView gridView = (GridView)dialogView.findViewById(R.id.gv_selector_list);
		SelectorClickListener selectorAction = new SelectorClickListener(listener, alertDialog);

		SelectorAdapter adapter = new SelectorAdapter(result, activity, selectorAction);
		gridView.setAdapter(adapter);
	}	
	
	/**
	 * Shows placeholder question marks in the bid counters, then fetches fresh user info; the
	 * callback gets the view, the updateList flag and the user saved in preferences to fill in the
	 * real values. updateList also controls the userGilip label, which exists only in the detail
	 * view. It needs actionBar to be set by onCreateView.
	 */
	static void updateBidCount(Activity activity, View view, User user, boolean updateList) {

		if (updateList) {
		
			TextView tvGilip = (TextView)view.findViewById(R.id.userGilip);
			tvGilip.setText("تعداد " + GameListFragment.activity.getString(R.string.bidName) + " شما:؟؟");
		}
		
		TextView txtGilip = (TextView)view.findViewById(R.id.txtGilip);
		txtGilip.setText("؟؟ب");
		
		TextView actionBarGilip = (TextView)actionBar.getCustomView().findViewById(R.id.txtGilip);    				
		actionBarGilip.setText("؟؟ب");

		User savedUser = AppUtils.loadUser(preferences);
		
		AppUtils.fetchUserInfo(user, false, new UserUpdateCallback(view, updateList, savedUser));
	}

	/**
	 * Fetches a server text by code for a help icon: the icon is hidden and its spinner shown
	 * until the response handler, which receives both, restores them. A second call is ignored
	 * while one is loading.
	 */
	static void loadTextByCode(Activity activity, String txtCode, ImageView image, ProgressBar pBar) {

		if (!textLoading) {
			
			textLoading = true;
			
			image.setVisibility(View.GONE);
			pBar.setVisibility(View.VISIBLE);

			AsyncHttpClient client = new AsyncHttpClient();		

			RequestParams params = new RequestParams();

			params.put("hdnTextCode", txtCode);

			client.post("http://www.bidshop.example/Mobile/Command.aspx?qsCommand=GetText", params, new PostResultResponseHandler(image, pBar, activity));
		}
	}	
	
	/**
	 * Requests fresh game data for the ID shown in the view's gameID text; that text must parse as
	 * an integer. The date view is hidden and the spinner shown while waiting, and the handler
	 * receives the title, date and remaining-time views to update.
	 */
	static void loadGameStatus(View view) {
		
		if (!gameIdLoading) {
		
			gameIdLoading = true;
			
			TextView tvGameId = (TextView)view.findViewById(R.id.gameID);
			
			
			if (tvGameId != null) {

				int gameId = Integer.parseInt(tvGameId.getText().toString());
	    							
				ProgressBar loading = (ProgressBar)view.findViewById(R.id.loading);
				TextView lastBidderTitle = (TextView)view.findViewById(R.id.lastBidderTitle);
				TextView lastBidderTitleText = (TextView)view.findViewById(R.id.lastBidderTitleText);
				TextView farsiDateTimeTitle = (TextView)view.findViewById(R.id.farsiDateTimeTitle);
				TextView farsiDateTime = (TextView)view.findViewById(R.id.farsiDateTime);
				TextView remainedTime = (TextView)view.findViewById(R.id.remainedTime);
				loading.setVisibility(View.VISIBLE);
				farsiDateTime.setVisibility(View.GONE);

				AsyncHttpClient client = new AsyncHttpClient();		

				client.setCookieStore(new PersistentCookieStore(activity));
				
				RequestParams params = new RequestParams();
				
				params.put("hdnGameID", gameId);

				client.post("http://www.bidshop.example/Mobile/Command.aspx?qsCommand=GetGame", params, new GameInfoResponseHandler(loading, farsiDateTime, remainedTime, farsiDateTimeTitle, lastBidderTitle, lastBidderTitleText));		
			}
		}
	}
	
	/**
	 * Decides whether the user may bid on the game. Users who are not logged in get Yes and ended
	 * games get No, both without a request. Otherwise a single server check is sent, leaving the
	 * state Undetermined until the handler updates it and the user-limit area views. When a check
	 * has already been sent, or view is null, the state is left as it is.
	 */
	static void loadUserLimit(View view, Game currentGame) {
		
		if(!userLoggedIn)
			limitState = PlayState.Yes;
		else if (currentGame != null && currentGame.Status == GameStatusList.Ended)
			limitState = PlayState.No;
		else if(!limitRequested && view != null) {
			
			limitState = PlayState.Undetermined;
			limitRequested = true;
			LinearLayout userlimitArea = (LinearLayout)view.findViewById(R.id.userLimitArea);
			ProgressBar userlimitLoading = (ProgressBar)view.findViewById(R.id.userlimitLoading);
			TextView userlimitText = (TextView)view.findViewById(R.id.userlimitText);
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("txtEmail", GameListFragment.currentUser.Email);
			params.put("txtPassword", GameListFragment.currentUser.Password);
			params.put("hdnGameID", currentGame.ID);

			client.post("https://www.bidshop.example/Mobile/Command.aspx?qsCommand=GetUserCanPlay", params, new PlayCheckResponseHandler(userlimitArea, userlimitLoading, userlimitText));
		}
	}

	/**
	 * Writes currentUser's bid count into the view's counter and the action bar counter, with "--"
	 * shown when no user ID is known. updateList also updates the longer userGilip label, which
	 * only the detail view has.
	 */
	static void updateUserGilip(View view, boolean updateList) {
		
		if(currentUser.ID > 0) {
			
			if (updateList) {
				
				TextView tvGilip = (TextView)view.findViewById(R.id.userGilip);
				tvGilip.setText("تعداد " + activity.getString(R.string.bidName) + " شما: " + + currentUser.Gilip);
			}
			
			TextView txtGilip = (TextView)view.findViewById(R.id.txtGilip);
			txtGilip.setText("" + currentUser.Gilip + "ب");
			
			TextView actionBarGilip = (TextView)actionBar.getCustomView().findViewById(R.id.txtGilip);    				
			actionBarGilip.setText("" + currentUser.Gilip + "ب");
		}
		else {
			if (updateList) {
				
				TextView tvGilip = (TextView)view.findViewById(R.id.userGilip);
				tvGilip.setText("تعداد " + activity.getString(R.string.bidName) + " شما:--");
			}
			
			TextView txtGilip = (TextView)view.findViewById(R.id.txtGilip);
			txtGilip.setText("--ب");
			
			TextView actionBarGilip = (TextView)actionBar.getCustomView().findViewById(R.id.txtGilip);    				
			actionBarGilip.setText("--ب");
		}
	}

	
	/**
	 * Stores the user as JSON under "UserJson"; a null user is stored as "[]".
	 */
	static void saveUser(User user) {
		
		String userJson = "[]";

		if (user != null) {
			
			Gson gson = new Gson();
			userJson = gson.toJson(user);
		}
		
		getPreferences().edit().putString("UserJson", userJson).apply();
	}
	
	/**
	 * Rebuilds the bid history list from a JSON array of bids; games that have not started show
	 * none. Each row shows the user name, the time and a marker for automatic bids. With two or
	 * more bids, the spacer kept for the on-screen keyboard is removed.
	 */
	static void showBidHistory(String json) {
		
		if (currentGame.Status == GameStatusList.NotStarted) {
			
			return;
		}
		
		Bid[] history = AppUtils.fromJson(json, Bid[].class);

		LinearLayout bidHistoryList = (LinearLayout) detailView.findViewById(R.id.bidHistoryList);
		// Cleared even when the array is empty, so a stale history never remains.
		bidHistoryList.removeAllViews();

		if (history.length > 0){

			bidHistoryList.removeAllViews();

			LayoutInflater layoutInflater = activity.getLayoutInflater();

			for (int j = 0; j < history.length; j++) {
				View inflatedLayout= layoutInflater.inflate(R.layout.bid_history_item, null);

				ActionBar.LayoutParams linearParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				linearParams.setMargins(10, 10, 10, 20);
				inflatedLayout.setLayoutParams(linearParams);

				TextView tvUserName = ((TextView)inflatedLayout.findViewById(R.id.userName));
				tvUserName.setText(history[j].UserName);
				tvUserName.setSelected(true);
				
				((TextView)inflatedLayout.findViewById(R.id.farsiDateTime)).setText(history[j].FarsiInsertDateTime);
				((TextView)inflatedLayout.findViewById(R.id.type)).setText(history[j].Type == BidType.Auto ? "خ" : "");
				
				bidHistoryList.addView(inflatedLayout);
			}

			LinearLayout layout  = (LinearLayout) detailView.findViewById(R.id.bidHistoryArea);
			layout.setVisibility(View.VISIBLE);

			if (history.length >= 2) {
				
				LinearLayout tmpSpace = (LinearLayout) detailView.findViewById(R.id.tempSpacerForKeyboardHiding);
				tmpSpace.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Restarts the one-second countdown task, but only for games that are running or not yet
	 * started. Any old task and timer are cancelled first, so calling this again never leaves two
	 * timers running. The Handler is created on the calling thread, normally the main one, so
	 * RefreshTimerTask can post view updates through it; the first run is after one second.
	 */
	static void startCountdown() {

		if (currentGame != null 
			&& (currentGame.Status == GameStatusList.Started || currentGame.Status == GameStatusList.NotStarted)) {
			
			if (countdownTask != null) {
				
				countdownTask.cancel();
			}
			
			if (countdownTimer != null) {
				
				countdownTimer.cancel();
			}
	    
			countdownTimer = new Timer(); 		
			Handler handler = new Handler();
			
			countdownTask = new RefreshTimerTask(handler);			
			countdownTimer.schedule(countdownTask, 1000, 1000);
		}
	}

	/**
	 * Rebuilds the chat history from a JSON array; games that have not started show none. Each row
	 * is inserted at index 0, so the last array item ends up on top, and odd indices get a light
	 * grey background. A user name of "ChatMessageNotFound" leaves the name field unset.
	 */
	static void showChatHistory(String json) {
		
		if (currentGame.Status == GameStatusList.NotStarted) {
			
			return;
		}
		
		ChatMessageUser[] users = AppUtils.fromJson(json, ChatMessageUser[].class);

		LinearLayout chatHistoryList = (LinearLayout) detailView.findViewById(R.id.chatHistoryList);
		chatHistoryList.removeAllViews();

		if (users.length > 0) {
			
			chatHistoryList.removeAllViews();

			LayoutInflater layoutInflater = activity.getLayoutInflater();

			for (int j = 0; j < users.length; j++) {

				View inflatedLayout= layoutInflater.inflate(R.layout.chat_history_item, null);
				
				ActionBar.LayoutParams linearParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				linearParams.setMargins(10, 10, 10, 20);
				inflatedLayout.setLayoutParams(linearParams);

				if (j % 2 == 1)
					inflatedLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
				
				if (!users[j].UserName.equals("ChatMessageNotFound")) {

					TextView tvUserName = ((TextView) inflatedLayout.findViewById(R.id.userName));

					tvUserName.setText(":" + users[j].UserName);
					tvUserName.setSingleLine(true);
					tvUserName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tvUserName.setHorizontallyScrolling(true);
					tvUserName.setSelected(true);
				}

				((TextView)inflatedLayout.findViewById(R.id.message)).setText(users[j].Message);

				chatHistoryList.addView(inflatedLayout, 0);
			}
		}
	}

	/**
	 * Polls every 100 ms, after a 100 ms delay, for the game passed in the launching intent,
	 * replacing any earlier pending timer. It does nothing when pendingGame is null or has no
	 * positive ID.
	 */
	static void startPendingTimer() {

		if (pendingGame != null && pendingGame.ID > 0) {
			
			if (pendingTask != null) {
				
				pendingTask.cancel();
			}
			
			if (pendingTimer != null) {
				
				pendingTimer.cancel();
			}
			
			pendingTimer = new Timer(); 
			Handler handler = new Handler();
			
			pendingTask = new GameCheckTimerTask(handler);
			pendingTimer.schedule(pendingTask, 100, 100);
		}
	}
	
	/**
	 * Restarts the one-second clock task unconditionally, cancelling the previous task and timer
	 * so only one runs.
	 */
	static void startClockTimer() {
			
		if (clockTask != null) {
			
			clockTask.cancel();
		}
		
		if (clockTimer != null) {
			
			clockTimer.cancel();
		}
		
		clockTimer = new Timer();
		Handler handler = new Handler();
		
		clockTask = new CountdownTimerTask(handler);
		clockTimer.schedule(clockTask, 1000, 1000);
	}

	/**
	 * Places a manual bid for currentGame. Without a login it closes the popup and finishes the
	 * activity with the "ShowLoginOrMenu" extra so the caller can show the login screen. Otherwise
	 * it posts the credentials and game ID, and DoBidResponseHandler handles the result.
	 */
	static void onBidButtonClick() {

		if (!userLoggedIn) {

			if (GameListFragment.detailPopup != null && GameListFragment.detailPopup.isShowing()) {
				
				GameListFragment.detailPopup.dismiss();
			}

			Intent mIntent = new Intent();
			mIntent.putExtra("ShowLoginOrMenu", "1");

			GameListFragment.activity.setResult(Activity.RESULT_OK, mIntent);
			GameListFragment.activity.finish();
		}
		else {

			AsyncHttpClient client = new AsyncHttpClient();		
	
			client.setCookieStore(new PersistentCookieStore(activity));
	
			RequestParams params = new RequestParams();
	
			params.put("txtEmail", currentUser.Email);
			params.put("txtPassword", currentUser.Password);		
			params.put("hdnGameID", currentGame.ID);
			
			client.post("https://www.bidshop.example/Mobile/Command.aspx?qsCommand=DoBid", params, new DoBidResponseHandler(activity));
		}	
	}
	
	/**
	 * Fills the detail texts from currentGame: title, market price, full and short description,
	 * leader label, delivery price, dates and status. It also updates the remaining time and the
	 * last-seconds progress bars, and beeps when the leader changes during a running game.
	 */
	static void updateGameDetails(){
		
		((TextView)detailView.findViewById(R.id.title)).setText(currentGame.KalaTitle);
		((TextView)detailView.findViewById(R.id.initialPrice)).setText("قیمت بازار: " + currentGame.KalaPriceTitle + " تومان");

		// A blank description hides the whole description area; otherwise the short text is cut
		// after the first 49 characters with " ..." appended once it is longer than 50.
		if (currentGame.KalaDescription.trim().equals("")) {
			
			LinearLayout linearLayout = (LinearLayout) detailView.findViewById(R.id.descriptionArea);

			linearLayout.setVisibility(View.GONE);  
		}
		else {

			((TextView)detailView.findViewById(R.id.description)).setText(currentGame.KalaDescription);

			if (currentGame.KalaDescription.length() > 50) {

				((TextView)detailView.findViewById(R.id.smallDescription)).setText(currentGame.KalaDescription.substring(0, 49) + " ...");
			}
			else {

				((TextView)detailView.findViewById(R.id.smallDescription)).setText(currentGame.KalaDescription);
			}
		}

		TextView  tvLastBidderTitle = (TextView)detailView.findViewById(R.id.lastBidderTitle);
		
		// The label is read before it is overwritten, so the new leader can be compared with the
		// one shown before.
		String oldLabelText = tvLastBidderTitle.getText().toString();
		
		if (currentGame.Status != GameStatusList.NotStarted) {

			// Checked in this order: an ended game with no bidder, any game with no bidder, then a
			// running or finished game with a leader.
			if (currentGame.LastBidderTitle.equals("") && currentGame.Status == GameStatusList.Ended) {

				tvLastBidderTitle.setText("کسی در رقابت شرکت نکرد و رقابت تمام شد");
			}
			else if (currentGame.LastBidderTitle.equals("")) {

				tvLastBidderTitle.setText("هنوز کسی در رقابت شرکت نکرده");
			}
			else {

				if (currentGame.Status == GameStatusList.Started) {

					tvLastBidderTitle.setText("برنده فعلی: " + currentGame.LastBidderTitle);

					// Beep when the current leader changes
					if (playSoundOnBid && !oldLabelText.equals("") && !oldLabelText.equals("برنده فعلی: " + currentGame.LastBidderTitle)) {

						if (toneG == null) // one generator serves every beep
							toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
					    toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200); 
					}
				}
				else
					tvLastBidderTitle.setText("برنده: " + currentGame.LastBidderTitle);
			}
		}
		else {

			tvLastBidderTitle.setVisibility(View.GONE);
		}

		// The "big" free price title, when non-empty, replaces the standard delivery price text.
		String priceTitle = "تحویل\u200cبه\u200cبرنده\u200cبه\u200cقیمت: " + currentGame.CurrentPriceTitle + " تومان";
		
		if (!currentGame.FreePriceTitleBig.equals("")) {
			
			priceTitle = currentGame.FreePriceTitleBig;
		}			

		((TextView)detailView.findViewById(R.id.currentPrice)).setText(priceTitle);
		
		updateRemainingTime();
		updateProgressBars();

		((TextView)detailView.findViewById(R.id.farsiExtendedEndDateTime)).setText(currentGame.FarsiExtendedEndDateTime);
		((TextView)detailView.findViewById(R.id.farsiStartDateTime)).setText(currentGame.FarsiStartDateTime);
		
		// Any status other than the three known ones shows "---".
		String statusTitle = currentGame.Status == GameStatusList.NotStarted ? "رقابت شروع نشده" :
			(
					currentGame.Status == GameStatusList.Started ? "رقابت در جریان است" : 
						(
							currentGame.Status == GameStatusList.Ended ? "رقابت پایان یافته" : "---"	
						)
			);

		((TextView)detailView.findViewById(R.id.statusTitle)).setText(statusTitle);
	}
	
	/**
	 * Splits currentGame.RemainedTime seconds into days and a zero-padded hh:mm:ss string. For
	 * example, 90061 gives 1 day, then 3661 left gives 1 hour, 61 gives 1 minute and 1 second, so
	 * "01:01:01" with a one-day prefix. When the game is not running or no time remains, the area
	 * is hidden, and this method never shows it again.
	 */
	static void updateRemainingTime(){
		
		if (currentGame.RemainedTime > 0 && currentGame.Status == GameStatusList.Started) {

			int remained = currentGame.RemainedTime;

			int farsiRemainedDay = remained / (24 * 3600);
			remained = remained % (24 * 3600);
			int farsiRemainedHour = remained / 3600;
			remained = remained % 3600;
			int farsiRemainedMinute = remained / 60;
			remained = remained % 60;
			int farsiRemainedSecond = remained;

			String farsiRemainedHourStr = String.format("%02d", farsiRemainedHour);
			String farsiRemainedMinuteStr = String.format("%02d", farsiRemainedMinute);
			String farsiRemainedSecondStr = String.format("%02d", farsiRemainedSecond);
			String remainedTimeText = farsiRemainedHourStr + ":" + farsiRemainedMinuteStr + ":" + farsiRemainedSecondStr;

			String remainedDayText = farsiRemainedDay > 0 ? (farsiRemainedDay + "روز و") : "";
			
			((TextView)detailView.findViewById(R.id.farsiRemainedTime)).setText(remainedTimeText);
			((TextView)detailView.findViewById(R.id.farsiRemainedDay)).setText(remainedDayText);
		}
		else {

			LinearLayout remainedTimeArea = (LinearLayout)detailView.findViewById(R.id.remainedTimeArea);
			remainedTimeArea.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Defaults to sound on when the preference has never been saved; the listener receives the
	 * checkbox to read its new state.
	 */
	static void setupSoundCheckbox(){
		
		playSoundOnBid = preferences.getBoolean("PlaySoundOnBid", true);
		CheckBox chkPlaySoundOnBid = (CheckBox) detailView.findViewById(R.id.chkPlaySoundOnBid);
		chkPlaySoundOnBid.setChecked(playSoundOnBid);
		chkPlaySoundOnBid.setOnClickListener(new PlaySoundCheckListener(chkPlaySoundOnBid));    	
	}

	static void setupAlwaysOnCheckbox(){
		
		displayAlwaysOn = preferences.getBoolean("DisplayAlwaysOn", true);
		CheckBox chkDisplayAlwaysOn = (CheckBox) detailView.findViewById(R.id.chkDisplayAlwaysOn);
		chkDisplayAlwaysOn.setChecked(displayAlwaysOn);
		chkDisplayAlwaysOn.setOnClickListener(new KeepScreenOnCheckListener(chkDisplayAlwaysOn));    	
	}

	/**
	 * One preference toggles four views together: the chat history, the second row of chat tabs,
	 * the second bid area and the chat title.
	 */
	static void setupChatVisibility(){
		
		chatVisible = preferences.getBoolean("DisplayChat", true);
		LinearLayout chatHistoryArea = (LinearLayout) detailView.findViewById(R.id.chatHistoryArea);
		LinearLayout chatTabButtonWrapper2 = (LinearLayout) detailView.findViewById(R.id.chatTabButtonWrapper2);
		LinearLayout bidArea2 = (LinearLayout) detailView.findViewById(R.id.bidArea2);
		TextView tvChatTitle = (TextView) detailView.findViewById(R.id.chatTitleText1);
		
		int visibility =  chatVisible ? View.VISIBLE : View.GONE;
		
		chatHistoryArea.setVisibility(visibility);
		chatTabButtonWrapper2.setVisibility(visibility);
		bidArea2.setVisibility(visibility);
		tvChatTitle.setVisibility(visibility);
		
		CheckBox chkChat = (CheckBox) detailView.findViewById(R.id.chkChat);
		chkChat.setChecked(chatVisible);
		chkChat.setOnClickListener(new ChatToggleListener(chkChat, chatHistoryArea, chatTabButtonWrapper2, bidArea2, tvChatTitle));    	
	}
	
	/**
	 * Both countdown bars are shown only in the last 15 seconds of a running game, with the
	 * remaining seconds as their progress; at any other time they are hidden.
	 */
	static void updateProgressBars(){
		
		ProgressBar pb1 = (ProgressBar) detailView.findViewById(R.id.remainedTimeProgressBar);    		
		ProgressBar pb2 = (ProgressBar) detailView.findViewById(R.id.remainedTimeProgressBar2);
		
		if (currentGame.Status == GameStatusList.Started) {
			
			if (currentGame.RemainedTime > 0 && currentGame.RemainedTime <= 15) {
				
				pb1.setVisibility(View.VISIBLE);
				pb2.setVisibility(View.VISIBLE);

				pb1.setProgress(currentGame.RemainedTime);
				pb2.setProgress(currentGame.RemainedTime);
			}
			else {
				
				pb1.setVisibility(View.GONE);
				pb2.setVisibility(View.GONE);
			}    			
		}
		else {
			
			pb1.setVisibility(View.GONE);
			pb2.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Shows the controls allowed by the game status. Not-started games show only auto-bid, running
	 * games also show the manual bid buttons, and any other status hides them all. The auto-bid
	 * button appears only while its edit area is hidden, so it does not show over an open editor.
	 * hideBidControlsIfNotAllowed runs last and can override all of this.
	 */
	static void updateBidButtons(){

		LinearLayout autoBidEditArea = (LinearLayout)detailView.findViewById(R.id.autoBidEditArea);
		Button btnDoBid = (Button)detailView.findViewById(R.id.btnDoBid);
		Button btnDoBid2 = (Button)detailView.findViewById(R.id.btnDoBid2);
		Button btnAutoBid = (Button)detailView.findViewById(R.id.btnAutoBid);
		ImageView btnBidHelp = (ImageView)detailView.findViewById(R.id.btnBidHelp);
		ImageView btnAutoBidHelp = (ImageView)detailView.findViewById(R.id.btnAutoBidHelp);
		
		if (currentGame.Status == GameStatusList.NotStarted) {

			if (autoBidEditArea.getVisibility() == View.GONE) {
				
				btnAutoBid.setVisibility(View.VISIBLE);
				btnAutoBidHelp.setVisibility(View.VISIBLE);
			}
		}
		else if (currentGame.Status == GameStatusList.Started) {

			btnDoBid.setVisibility(View.VISIBLE);
			btnDoBid2.setVisibility(View.VISIBLE);
			btnBidHelp.setVisibility(View.VISIBLE);
			
			if (autoBidEditArea.getVisibility() == View.GONE) {
				
				btnAutoBid.setVisibility(View.VISIBLE);
				btnAutoBidHelp.setVisibility(View.VISIBLE);
			}
		}
		else {

			btnDoBid.setVisibility(View.GONE);
			btnDoBid2.setVisibility(View.GONE);		    			
			btnBidHelp.setVisibility(View.GONE);
			btnAutoBid.setVisibility(View.GONE);
			btnAutoBidHelp.setVisibility(View.GONE);
		}

		hideBidControlsIfNotAllowed();
	}
	
	/**
	 * For any game that has not ended, every bid and auto-bid control is hidden unless limitState
	 * is Yes, including while the server check is still Undetermined.
	 */
	static void hideBidControlsIfNotAllowed() {
		
		if (currentGame != null && currentGame.Status != GameStatusList.Ended && limitState != PlayState.Yes) {

			detailView.findViewById(R.id.btnDoBid).setVisibility(View.GONE);
			detailView.findViewById(R.id.btnDoBid2).setVisibility(View.GONE);
			detailView.findViewById(R.id.btnAutoBid).setVisibility(View.GONE);
			detailView.findViewById(R.id.btnBidHelp).setVisibility(View.GONE);
			detailView.findViewById(R.id.btnAutoBidHelp).setVisibility(View.GONE);
			detailView.findViewById(R.id.autoBidArea).setVisibility(View.GONE);
			detailView.findViewById(R.id.autoBidEditArea).setVisibility(View.GONE);
			detailView.findViewById(R.id.autoBidPlayArea).setVisibility(View.GONE);
		}
	}

	
	/**
	 * Shows the per-game auto-bid maximum only while the auto-bid editor is open and MaxAutoBid is
	 * positive; otherwise the text is cleared and hidden.
	 */
	static void updateAutoBidMessage(){

		TextView tvAutoBidMessage = (TextView) detailView.findViewById(R.id.autoBidBottomMessage);
		LinearLayout autoBidEditArea = (LinearLayout)detailView.findViewById(R.id.autoBidEditArea);
		
		String autoBidMessage = "";
		
		if (currentGame.MaxAutoBid > 0 && autoBidEditArea.getVisibility() == View.VISIBLE) {

			autoBidMessage = "حداکثر مجاز برای این رقابت " + currentGame.MaxAutoBid +  " بلیت است.";
			tvAutoBidMessage.setVisibility(View.VISIBLE);
		}
		else {

			tvAutoBidMessage.setVisibility(View.GONE);
		}

		tvAutoBidMessage.setText(autoBidMessage);
	}	
	
	/**
	 * Loads preferences lazily from the activity when onCreateView has not set them yet, so
	 * activity must already be set.
	 */
	static SharedPreferences getPreferences() {
		
		if (preferences == null) {
			
			preferences = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		}
		
		return preferences;
	}
}
