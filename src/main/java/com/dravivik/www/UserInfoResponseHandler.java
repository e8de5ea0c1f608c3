/*
 * Turns the GetUserInfo reply into a User for the callback. It falls back to the User that was
 * sent when the body is empty or the request fails.
 */
package com.dravivik.www;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.User;

import org.apache.http.Header;

class UserInfoResponseHandler extends AsyncHttpResponseHandler
{
	private final UserInfoCallback userInfoCallback;
	private final User currentUser;
	UserInfoResponseHandler(UserInfoCallback userInfoCallback, User currentUser){this.userInfoCallback = userInfoCallback; this.currentUser = currentUser;}

	@Override public void onStart(){}
	@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		User result = new User();
		String jsonString = responseBody != null ? new String(responseBody) : "";
		boolean hasError = false;

		// A parse exception leaves result as the empty User made first, so the callback gets that
		// User rather than currentUser.
		try{ result = new GsonBuilder().create().fromJson(jsonString, User.class); } catch(Exception e) { hasError = true; }

		if(!hasError)
			result = new GsonBuilder().create().fromJson(jsonString, User.class);

		userInfoCallback.onUserInfoLoaded(result != null ? result : currentUser); // an empty body parses to null
	}

	@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){userInfoCallback.onUserInfoLoaded(currentUser);}
}
