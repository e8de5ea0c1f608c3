/*
 * Handles the HTTP reply for DailyAlarmWorkService. A successful body is turned into text and
 * passed to the service with the stored context. The service is stopped after a success and after
 * a failure alike.
 */
package com.dravivik.www;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DailyAlarmResponseHandler extends AsyncHttpResponseHandler {
	final private Context context; 
	final DailyAlarmWorkService service; 
	
	DailyAlarmResponseHandler(DailyAlarmWorkService _service, Context _context) {
		service = _service;
	    context = _context;
	}

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    	// A null body becomes an empty string, so handleResponse is never given null from here.
    	String text = responseBody != null ? new String(responseBody) : "";
    	
    	service.handleResponse(text, context);
    	
    	service.stopSelf();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
    	service.stopSelf();
    }
}
