/*
 * Handles a server reply: a JSON reply whose Status is "NotOK" shows its Message as an error
 * toast, and a transport failure shows a fixed error toast, both on the static
 * GameListFragment.activity.
 */
package com.dravivik.www;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ErrorStatusResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String responseStr = responseBody != null ? new String(responseBody) : "";
        String status = "";
        String message = "";
        String waitTime = "";
        // getString throws on a missing key and the exception is swallowed, so fields read earlier
        // keep their values; an unparsable or null body leaves status empty and shows nothing.
        try {
            JSONObject obj = new JSONObject(responseStr);
            status = obj.getString("Status");
            message = obj.getString("Message");
            waitTime = obj.getString("WaitTime");
        } catch (JSONException e) {
        }
        if (status.equals("NotOK")) {
            AppUtils.showErrorToast(GameListFragment.activity, message);
        }
        if (!waitTime.equals("")) {
            Integer.parseInt(waitTime);
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        AppUtils.showErrorToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، پیغام شما ثبت نشد.");
    }
}
