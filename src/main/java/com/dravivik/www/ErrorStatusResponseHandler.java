package com.dravivik.www;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ErrorStatusResponseHandler extends com.c.a.a.g {
    @Override
    public void c() {
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body becomes "", which fails JSON parsing, so no toast is shown.
        String responseStr = responseBody != null ? new String(responseBody) : "";
        String status = "";
        String message = "";
        String waitTime = "";
        // getString throws on a missing key. Later keys are then left empty: without Message,
        // WaitTime stays "".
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
    public void a(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        // Shown on every call to this override, whatever the status or cause.
        AppUtils.showErrorToast(GameListFragment.activity, "به دلیل بروز اشکال در دسترسی به اینترنت، پیغام شما ثبت نشد.");
    }
}
