/*
 * Static helpers shared by the screens. They turn server and stored JSON into PostResult, User or
 * any class, check and format strings, and style the action bar. They also hide the soft keyboard
 * and show toasts and dialogs built from the custom_toast and show_ok layouts. showDialog parks
 * its dialog in the static dialog field, which DialogArrowListener, DialogButtonListener and
 * DialogLogoListener later dismiss; showDialogWithCallback hands its own dialog to a
 * DialogExitClickListener instead. fetchUserInfo sends stored credentials with AsyncHttpClient and
 * leaves the reply to UserInfoResponseHandler.
 */
package com.dravivik.www;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.dravivik.www.Classes.PostResult;
import com.dravivik.www.Classes.User;

import java.sql.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils
{
	/**
	 * Holds the dialog from the latest showDialog call and is replaced by each call; the three
	 * dialog listeners dismiss whatever it holds when clicked.
	 */
	static AlertDialog dialog = null;
	/**
	 * Starts from Status "error" and a fixed message, then overwrites each from the body's
	 * "Status" and "Message" keys. A null, empty or non-JSON body, or a missing key, throws
	 * JSONException, which is swallowed. Status is read first, so a body with Status but no
	 * Message keeps the server's Status with the default message.
	 */
	public static PostResult parsePostResult(byte[] responseBody)
	{
		PostResult result = new PostResult();
		result.Status = "error";
		result.Message = "بروز خطا";

		String jsonString = "";
		if (responseBody != null)
			jsonString = new String(responseBody);

		try
		{
			JSONObject json = new JSONObject(jsonString);
			result.Status = json.getString("Status");
			result.Message = json.getString("Message");
		}
		catch (JSONException e)
		{
		}

		return result;
	}

	/**
	 * With nothing stored, the default "[]" is parsed; when the text cannot be read as a User the
	 * exception is swallowed and the empty User made first is returned.
	 */
	public static User loadUser(SharedPreferences preferences)
	{
		User user = new User();
		String userJsonString = preferences.getString("UserJson", "[]");
		try
		{
			Gson gson = new GsonBuilder().create();
			user = gson.fromJson(userJsonString, User.class);
		}
		catch(Exception e)
		{
		}

		return user;
	}

	/**
	 * Returns null instead of throwing: "42" gives 42, while null, "", "4x" and the out-of-range
	 * "2147483648" all give null.
	 */
	public static Integer parseIntOrNull(String s)
	{
		Integer result = null;
		try
		{
			result = Integer.parseInt(s);
		}
		catch(Exception e)
		{

		}
		return result;
	}

	/**
	 * A null string is treated as empty, and Gson gives null for empty text; any parse failure
	 * also gives null. DateDeserializer handles java.sql.Date fields.
	 */
	public static <T> T fromJson(String json, Class<T> clazz)
	{
		if (json == null)
			json = "";

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
		Gson gson = gsonBuilder.create();

		T result = null;
		try
		{
			result = gson.fromJson(json, clazz);
		}
		catch(Exception e)
		{

		}
		return result;
	}

	/**
	 * Zero or negative input gives a single space; otherwise the result is "HH:MM:SS", with the
	 * day count and a fixed day word in front once a day has passed.
	 */
	static String formatSeconds(int seconds)
	{
		String days = "";
		String time = "";
		if(seconds > 0)
		{
			// Each unit subtracts the whole larger units already counted. For 90061 s: day 1,
			// hours 25-24=1, minutes 1501-1500=1, seconds 90061-90060=1, so the result is "1", the
			// day word, a space and "01:01:01".
			int day = (int)TimeUnit.SECONDS.toDays(seconds);
			long hours = TimeUnit.SECONDS.toHours(seconds) - (day * 24);
			long minute = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
			long second = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) *60);

			String h = String.format("%02d", hours);
			String m = String.format("%02d", minute);
			String s = String.format("%02d", second);
			time = h + ":" + m + ":" + s;
			if(day > 0)
			{
				days = day + " روز و";
			}
		}
		return days + " " + time;
	}

	/**
	 * A length of 0 or less gives "", and a length at or above the string's own leaves it whole;
	 * value must not be null, because its length is read first.
	 */
	public static String truncate(String value, int length)
	{
			int valueLength = value.length();

			if (length < 1)
				value = "";
			else if (length < valueLength)
			{
				value = value.substring(0, length);
			}

			return value;
	}

	/**
	 * setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces every display flag, leaving just
	 * the custom view customViewId.
	 */
	public static void setupCustomActionBar(ActionBar actionBar, int customViewId)
	{
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(customViewId);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * When nothing has focus, getCurrentFocus returns null; the exception that follows is
	 * swallowed, so the call does nothing.
	 */
	public static void hideKeyboard(Activity activity)
	{
		try
		{
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Takes the token from the given EditText, so it works even when no view holds focus.
	 */
	public static void hideKeyboard(Activity activity, EditText editText)
	{
		try
		{
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
		catch (Exception e)
		{
		}
	}

	public static void showSuccessToast(Activity activity, String message)
	{
		showToast(activity, message, "#30C030", "");
	}

	/**
	 * A null argument leaves that part of the action bar untouched. Color.parseColor throws
	 * IllegalArgumentException on text it cannot read.
	 */
	public static void setActionBar(Activity activity, String title, String color, String fontColor)
	{
		ActionBar actionBar = activity.getActionBar();

		if (title != null)
		{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
		}

		if (color != null)
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));

		if (fontColor != null)
		{
			// The title is the platform's own TextView, found by the id name "action_bar_title" in
			// the android package.
			int titleId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
			TextView titleView = (TextView) activity.findViewById(titleId);
			titleView.setTextColor(Color.parseColor(fontColor));
		}
	}

	/**
	 * A null activity shows nothing. The exit button, arrow and logo all dismiss the dialog and
	 * then run dialogExitCallback. buttonText must not be null; an empty one becomes a fixed
	 * default label.
	 */
	public static void showDialogWithCallback(Activity activity, String message, String buttonText, boolean closeApplication, DialogExitCallback dialogExitCallback)
	{
		if (activity != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			LayoutInflater inflater = activity.getLayoutInflater();

			final View view = inflater.inflate(R.layout.show_ok, null);
			TextView txt = (TextView) view.findViewById(R.id.message);
			txt.setText(message);
			builder.setView(view);
			// This dialog stays local and goes to the listener, so it never touches the static
			// dialog field.
			AlertDialog dialog = builder.create();

			DialogExitClickListener dialogListener = new DialogExitClickListener(activity, dialog, dialogExitCallback);

			if(buttonText.equals(""))
				buttonText = "ادامه";
			Button exitButton = (Button)view.findViewById(R.id.btnExit);
			exitButton.setText(buttonText);
			exitButton.setOnClickListener(dialogListener);
			view.findViewById(R.id.btnRightArrow).setOnClickListener(dialogListener);
			view.findViewById(R.id.btnLogo).setOnClickListener(dialogListener);

			// Because an outside touch cannot close it, that way of closing never skips the
			// callback.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	public static void showDialogWithCallback(Activity activity, String message, boolean closeApplication, DialogExitCallback dialogExitCallback)
	{
		showDialogWithCallback(activity, message, "", closeApplication, dialogExitCallback);
	}

	/**
	 * Each button hides the keyboard, dismisses the dialog in the static field and finishes
	 * activity when closeApplication is true. buttonText is used as given, with no default.
	 */
	public static void showDialog(Activity activity, String message, boolean closeApplication, String buttonText)
	{
		if (activity != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			LayoutInflater inflater = activity.getLayoutInflater();

			final View view = inflater.inflate(R.layout.show_ok, null);
			TextView txt = (TextView) view.findViewById(R.id.message);
			txt.setText(message);
			Button exitButton = (Button)view.findViewById(R.id.btnExit);
			exitButton.setText(buttonText);
			exitButton.setOnClickListener(new DialogButtonListener(activity, closeApplication));
			view.findViewById(R.id.btnRightArrow).setOnClickListener(new DialogArrowListener(activity, closeApplication));
			view.findViewById(R.id.btnLogo).setOnClickListener(new DialogLogoListener(activity, closeApplication));

			builder.setView(view);
			// Stored before show(), so the listeners find this dialog when clicked.
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Posts Email and Password as form fields. The request runs asynchronously, so
	 * userInfoCallback fires after this method returns.
	 */
	public static void fetchUserInfo(User currentUser, boolean silent, UserInfoCallback userInfoCallback)
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("txtEmail", currentUser.Email);
		params.put("txtPassword", currentUser.Password);

		client.post("https://www.app-backend.example/Mobile/Command.aspx?qsCommand=GetUserInfo", params, new UserInfoResponseHandler(userInfoCallback, currentUser));

	}

	/**
	 * The JSON is written with single quotes, and every one is then swapped for a double quote.
	 */
	public static String buildDeviceInfoJson(Activity activity)
	{
		TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		PackageInfo pInfo = null;
		try
		{
			pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return ("{'DeviceID':'" + manager.getDeviceId() + "','AppVersion':'" + pInfo.versionCode + "'}").replace("'", "\"");
	}

	public static void showErrorToast(Activity activity, String message)
	{
		showToast(activity, message, "#FF3030", "");
	}

	/**
	 * Each colour applies only when its string is non-empty, so "" keeps the layout's own colour.
	 * The long toast sits at the bottom, 40 pixels up.
	 */
	public static void showToast(Activity activity, String message, String backgroundColor, String fontColor)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		int textSize = 15;
		text.setTextSize(textSize);
		LinearLayout tLayout = (LinearLayout) layout.findViewById(R.id.toast_layout_root);

		if (!backgroundColor.equals(""))
			tLayout.setBackgroundColor(Color.parseColor(backgroundColor));

		if (!fontColor.equals(""))
			text.setTextColor(Color.parseColor(fontColor));

		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 40);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * True only for exactly 11 characters, all ASCII digits (\d matches 0-9 only without flags),
	 * that begin with "09".
	 */
	public static boolean isMobileNumber(String value)
	{
		return value.length() == 11 && value.matches("\\d+") && truncate(value, 2).equals("09");
	}

	/**
	 * Returns null, after printing the stack trace, when this app's own package is not found.
	 */
	public static PackageInfo getPackageInfo(Activity activity)
	{
		PackageInfo pInfo = null;
		try
		{
			pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return pInfo;
	}

	public static void showNeutralToast(Activity activity, String message)
	{
		showToast(activity, message, "", "");
	}

	/**
	 * The whole string must match the platform EMAIL_ADDRESS pattern.
	 */
	public static boolean isValidEmail(String value)
	{
		return Patterns.EMAIL_ADDRESS.matcher(value).matches();
	}
}
