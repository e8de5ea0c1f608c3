/*
 * Reports the outcome of saving a form. A successful HTTP reply is decoded by
 * AppUtils.parsePostResult. A Status of OK shows the server's message as a success toast and
 * closes the dialog. Any other status shows the message as an error and leaves the dialog open for
 * another try. A network failure shows an error dialog instead of a toast.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.dravivik.www.Classes.PostResult;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handles the response to a save. onStart() shows the progressBarSaving bar in view, and both
 * onSuccess() and onFailure() hide it.
 */
class SaveResponseHandler extends AsyncHttpResponseHandler
{
    /**
     * The context for the failure dialog; the toasts use MainActivity.currentActivity instead.
     */
    private final Activity activity;
    /**
     * This view must contain the progressBarSaving bar, because each callback looks it up by id.
     */
    private final View view;
    private final AlertDialog dialog;

    SaveResponseHandler(View view, Activity activity, AlertDialog dialog)
    {
        this.view = view;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
    {
        ProgressBar progress = view.findViewById(R.id.progressBarSaving);
        progress.setVisibility(View.GONE);

        PostResult result = AppUtils.parsePostResult(bytes);
        // equals is called on Status, so it must match OK exactly, case included.
        if(result.Status.equals("OK"))
        {
            AppUtils.showSuccessToast(MainActivity.currentActivity, result.Message);
            dialog.dismiss();
        }
        else
            AppUtils.showErrorToast(MainActivity.currentActivity, result.Message);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
    {
        view.findViewById(R.id.progressBarSaving).setVisibility(View.GONE);
        AppUtils.showDialog(activity, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647\u060c \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0628\u0631\u0648\u0632 \u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a\u060c \u0645\u062a\u0646 \u0634\u0645\u0627 \u062b\u0628\u062a \u0646\u0634\u062f. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f.", false, "\u0628\u0627\u0632\u06af\u0634\u062a");
    }

    @Override
    public void onStart()
    {
        ProgressBar progress = view.findViewById(R.id.progressBarSaving);
        progress.setVisibility(View.VISIBLE);
    }
}
