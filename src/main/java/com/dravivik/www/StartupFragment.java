/*
 * Startup screen that checks connectivity and asks the server for app info, sending the device id
 * and installed version code. From there it either installs a newer APK or refreshes the cached
 * city and chat lists before launching MainActivity. The response handlers, the download receiver
 * and the progress task are all handed this fragment, so its package-private fields act as shared
 * state. Progress appears as an on-screen message log. Once MainActivity has started, onResume and
 * onActivityResult close the host activity, and onStop cancels the timers, unregisters the
 * download receiver and drops its references.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.dravivik.www.Classes.Info4App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StartupFragment extends Fragment {

	static String lineSeparator = System.getProperty("line.separator");
	DownloadManager	downloadManager;
	/**
	 * Set from DownloadManager.enqueue when the APK download is queued.
	 */
	long downloadId;
	boolean	autoStart = true;
	/**
	 * Installed version code, read in onCreateView and sent to the server as qsAppVersion.
	 */
	int appVersionCode = 0;
	/**
	 * Reset to -1 in both onStart and onResume.
	 */
	int pendingIndex = -1;
	int	versionCode = -1;
	/**
	 * Set once an install intent has been launched; after that the retry button does nothing.
	 */
	boolean	installStarted = false;
	Activity activity = null;
	View rootView = null;
	ProgressDialog progressDialog = null;
	SharedPreferences preferences = null;
	Info4App appInfo = null;
	Timer 	downloadTimer = null;
	Timer	pollTimer = null;
	ProgressDialog downloadDialog = null;
	File	apkFile = null;
	/**
	 * True once MainActivity has been launched; while it is set, onResume launches it again.
	 */
	boolean	started = false;
	AlertDialog alertDialog = null;
	boolean resumed = false;
	int retryCount = 0;
	boolean	busy = false;
	final Handler mainHandler = new Handler();
	boolean finishOnResume = false;
	/**
	 * Lines shown in the on-screen log, in the order they were added.
	 */
	List<String> messageLog = new ArrayList<String>(10);

	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a missing
	 * manager or a null array gives false.
	 */
	private boolean isNetworkConnected(Context context) {
		boolean connected = false;
		ConnectivityManager mCM = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mCM != null) {

			NetworkInfo[] networkInfos = mCM.getAllNetworkInfo();
			if (networkInfos != null) {

				for (int i = 0;; i++) {
					if (i >= networkInfos.length)
						break;

					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {

						return true;
					}
				}

			}
		}

		return connected;
	}

	/**
	 * Retry sends the app-info request again, but only while no install has been started.
	 */
	View.OnClickListener retryListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (!installStarted)
				loadInfo4App(rootView);
		}
	};
	
	/**
	 * Opens the package installer for apkFile in a new task, so apkFile must already be set; on
	 * API levels above 15 the host activity is then finished.
	 */
	View.OnClickListener installListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				 activity.finish();

		}
	};

	/**
	 * Hides its own button before launching MainActivity.
	 */
	View.OnClickListener runListener = new View.OnClickListener() {

		public void onClick(View v) {
			rootView.findViewById(R.id.btnRunNewVersion)
					.setVisibility(View.GONE);
			startMainActivity();
		}
	};

	/**
	 * Does nothing until rootView exists. A message equal to the last entry is not added again,
	 * e.g. log [A, B] plus B stays [A, B], while plus C becomes [A, B, C], shown as three lines.
	 * The whole text is rebuilt on each call, then a scroll to the end is scheduled.
	 */
	final void appendLog(String newMessage) {
		String	logText = "";
		
		if (rootView != null) {
		
			if (messageLog.size() == 0 || 
					!messageLog.get(messageLog.size() - 1).equals(newMessage))
				messageLog.add(newMessage);
		
			for (String m : messageLog)
				logText += (m + System.getProperty("line.separator"));
			
			((TextView) rootView.findViewById(R.id.messageLog)).setText(logText);
			scrollLogToEnd();
		}
	}
	
	/**
	 * Reuses an APK already downloaded whose name starts with the folder's prefix, a hyphen and
	 * the server's AppVersionText. Otherwise it queues a DownloadManager request into that same
	 * folder, shows a horizontal progress dialog, registers the completion receiver and polls
	 * progress every 200 ms.
	 */
	final void checkAndDownloadApk() {

		// The APK is kept in the app's own Download folder, where (from Android 4.4) no other app can put a file.
		File installDirectory = new File(activity
				.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/SampleMarket");
		// The folder is created when missing, so the listing below finds a directory.
		if (!installDirectory.isDirectory()) {
			File	dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			File mkdir = new File(dir.getAbsolutePath() + "/SampleMarket");
			mkdir.mkdirs();
		}

		installDirectory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
				+ "/SampleMarket");
		apkFile = null;
		if (installDirectory != null) {
			if (installDirectory.listFiles() != null) {
				for (File	fi : installDirectory.listFiles()) {
					// The prefix is 13 characters plus the version text, e.g. version 2.1 compares
					// the first 16 characters of names longer than 16, so a name equal to the bare
					// prefix never matches.
					if (fi.getName().length() > 13 + appInfo.AppVersionText.length())
					if (fi.getName().substring(0, 13 + appInfo.AppVersionText.length()).equals("SampleMarket-" + appInfo.AppVersionText)) {
						apkFile = fi;
						break;
					}
				}
			}
		}

		if (apkFile != null) {
			installApk(apkFile);
		} else {
			appendLog("بارگذاری نسخه جدید برنامه");
			downloadDialog = new ProgressDialog(getActivity());
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadDialog.setMessage("بارگذاری نسخه جدید برنامه ...");
			downloadDialog.setIndeterminate(false);
			downloadDialog.setMax(100);
			downloadDialog.setCancelable(false);
			downloadDialog.setProgress(0);

			// set up a broadcast receiver for the download completion
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// Registered before the request is queued, so the completion broadcast has a listener;
			// onStop unregisters it.
			activity.registerReceiver(downloadReceiver, filter);
			
			// get an instance of the download manager
			downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

			Uri uri = Uri.parse("https://www.app-host.example/General/ReadAttachment.aspx?qsDoCount=1&qsUniqueString=DraviVikMobileApplication4Download01");
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			request.setTitle("بارگذاری نسخه جدید " + getString(R.string.appName));
			request.setDescription("بارگذاری نسخه " + appInfo.AppVersionText + 
					" برنامه " +	getString(R.string.appName));
			request.addRequestHeader("user-agent", "SampleMarket APP V" + appInfo.AppVersionText);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The destination name has the same prefix that the search above checks, so a finished
			// file is found on the next run instead of being fetched again.
			request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "SampleMarket/SampleMarket-" + appInfo.AppVersionText + ".apk");
			
			downloadId = downloadManager.enqueue(request);

			downloadTimer = new Timer();
			// The first run is immediate, then one every 200 ms, until onStop cancels the timer.
			downloadTimer.schedule(new DownloadProgressTask(this), 0, 200);
		}
	}

	// run the log scroll task on a background thread
	private void	scrollLogToEnd() {
		// Created on the calling thread, so the runnable can post its scroll back to that thread's
		// looper.
		Handler 	handler = new Handler();

		Runnable 	r = new ScrollDelayRunnable(this, handler);
		Thread th = new Thread(r);
		th.start();
	}
	
	private void updateCityList() {
		
		appendLog("بروز رسانی لیست شهرها");
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.app-host.example/Mobile/Command.aspx?qsCommand=GetCityList",
				new CityListResponseHandler(this));
	}

	private void updateChatList() {
		
		appendLog("بروز رسانی عناوین گفتگو");
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.app-host.example/Mobile/Command.aspx?qsCommand=GetChatMessageAllList",
				new ChatMessageResponseHandler(this));
	}

	/**
	 * Only one refresh starts per call: a city version mismatch takes precedence over a chat one,
	 * and when both match, MainActivity starts. Stored versions default to 0, so on a first run
	 * any server version other than 0 triggers the refresh.
	 */
	void	checkVersionsAndContinue() {
		
		int	catVersion = preferences.getInt("KalaCategoryVersion", 0);
		
		int cityVersion = preferences.getInt("CityVersion", 0);
		
		int chatMessageVersion = preferences.getInt("ChatMessageVersion", 0);
		
		if (appInfo.CityVersion != cityVersion)
			updateCityList();
		else
			if (appInfo.ChatMessageVersion != chatMessageVersion)
				updateChatList();
			else
				startMainActivity();
	}
	
	/**
	 * Hides the not-found panel, then requests app info with the telephony device id and
	 * appVersionCode; AppInfoResponseHandler gets this fragment and the given view.
	 */
	void	loadInfo4App(View rootView) {
		
		hideNotFound();
		
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = telephonyManager.getDeviceId();
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.app-host.example/Mobile/Command.aspx?qsCommand=GetInfo4App&qsDeviceID=" 
				+ deviceId + "&qsAppVersion=" + appVersionCode, 
				new AppInfoResponseHandler(this, rootView));		
	}
	
	/**
	 * With a file, it marks the install as started, shows the install button area and launches the
	 * package installer; with null, it relaunches this app's own launch intent with CLEAR_TOP.
	 */
	void	installApk(File apkFile) {
		
		if (apkFile != null) {
			installStarted = true;
			appendLog("نصب نسخه جدید برنامه");
			rootView.findViewById(R.id.install_button_area).setVisibility(View.VISIBLE);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Intent i = getActivity().getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	void	showProgress(String message) {
		progressDialog = new ProgressDialog(this.getActivity());
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * The launch line is logged only the first time; the result for request code 1 reaches
	 * onActivityResult.
	 */
	void	startMainActivity() {
		if (!started)
			appendLog("راه\u200cاندازی برنامه");
		started = true;
		finishOnResume = true;
		Intent i = new Intent(this.getActivity(), MainActivity.class);
		startActivityForResult(i, 1);
	}
	void	dismissProgress() {
		if (progressDialog != null)
			if (progressDialog.isShowing())
				progressDialog.dismiss();
	}

	/**
	 * Falls back to the activity's view tree when rootView is null, as it is after onDestroy.
	 */
	void	showNotFound() {
		if (rootView == null)
			getActivity().findViewById(R.id.startup_fragment_not_found).setVisibility(View.VISIBLE);
		else
			rootView.findViewById(R.id.startup_fragment_not_found).setVisibility(View.VISIBLE);
	}

	void	hideNotFound() {
		if (rootView == null)
			getActivity().findViewById(R.id.startup_fragment_not_found).setVisibility(View.GONE);
		else	
			rootView.findViewById(R.id.startup_fragment_not_found).setVisibility(View.GONE);
	}
	
	/**
	 * Returns -1 when the package lookup fails, and also stores the result in versionCode.
	 */
	int		getVersionCode() {
		versionCode = -1;

		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e1) {

		}

		return versionCode;
	}

	/**
	 * Any result from MainActivity, whatever its code, finishes the host activity; getActivity is
	 * checked because the fragment may already be detached.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (getActivity() != null)
			getActivity().finish();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		activity = getActivity();
		preferences = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		
		rootView = inflater.inflate(R.layout.fragment_startup, container,
				false);

		rootView.findViewById(R.id.btnRetry).setOnClickListener(retryListener);
		rootView.findViewById(R.id.btnInstall).setOnClickListener(installListener);
		rootView.findViewById(R.id.btnRunNewVersion).setOnClickListener(runListener);
		
		// get application version
		PackageInfo	packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		appVersionCode = packageInfo.versionCode;
		
		appendLog("شروع برنامه نسخه: " + packageInfo.versionName);
		
		// Without a connection, the not-found panel is shown and no request is made.
		if (isNetworkConnected(activity)) {

			appendLog("بارگذاری اطلاعات اولیه");
			loadInfo4App(rootView);

		} else {
			showNotFound();
		}
		
		return rootView;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once rootView is null, any later appendLog call does nothing.
		activity = null;
		rootView = null;
		apkFile = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Since startMainActivity sets finishOnResume, returning here finishes the host; isFinishing
	 * is then true, which blocks the relaunch below, so MainActivity is launched again only while
	 * the activity stays open.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (finishOnResume)
			getActivity().finish();
		downloadDialog = null;
		pendingIndex = -1;
		if (started && !getActivity().isFinishing())
			startMainActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		downloadDialog = null;
		pendingIndex = -1;
	}

	/**
	 * Unregistering is wrapped because it throws when the receiver was never registered, which is
	 * the case whenever no download began.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if (pollTimer != null)
			pollTimer.cancel();
		
		if (downloadTimer != null)
			downloadTimer.cancel();

		if (downloadReceiver != null) {
			try {
				getActivity().unregisterReceiver(downloadReceiver);
			} catch (Exception e) {
				
			}
		}
		
		progressDialog = null;
		downloadManager = null;
		preferences = null;
		downloadTimer = null;
		pollTimer = null;
		downloadDialog = null;
	}

	/**
	 * Created together with the fragment, so the null check in onStop always passes.
	 */
	private BroadcastReceiver	downloadReceiver =  new DownloadCompleteReceiver(this);
}
