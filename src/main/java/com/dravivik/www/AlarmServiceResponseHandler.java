/*
 * Turns the result of an HTTP call from DailyAlarmWorkService back into that service's decision. A
 * successful response the service accepts stops the service, while a rejected response or a failed
 * request both go to its failure path.
 */
package com.dravivik.www;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class AlarmServiceResponseHandler extends AsyncHttpResponseHandler {

    AlarmServiceResponseHandler(DailyAlarmWorkService dailyAlarmWorkService, Context applicationContext) {
        service = dailyAlarmWorkService;
        context = applicationContext;
    }

    final DailyAlarmWorkService service;
    private final Context context;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body is passed on as an empty string.
        String response = responseBody != null ? new String(responseBody) : "";

        boolean handled = service.processResponse(response, context);

        if (handled == false) {
            service.handleFailure(context);
        } else {
            service.stopSelf();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        service.handleFailure(context);
    }
}
