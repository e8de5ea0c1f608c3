/*
 * Receives one page of purchase items for the paged grid and merges it into state shared on
 * MainActivity: purchaseItems, purchaseAdapter, the grid, pageNo, reachedEnd, exiting, listLoading
 * and the retry and alternate navigation views. A non-empty page either builds the grid, replaces
 * the list or is appended to it. An empty page sets exiting and steps pageNo back. A parse error
 * or a network failure steps pageNo back and shows the top or bottom alternate navigation. The
 * scroll handlers set reachedEnd before each load, and onSuccess resets it.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivik.www.Classes.PurchaseItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

class PurchaseListResponseHandler extends AsyncHttpResponseHandler
{
    /**
     * When true, onStart shows progressDialog; onSuccess and onFailure dismiss it whenever it is
     * showing, whatever this flag says.
     */
    private final boolean showProgress;
    private final ProgressDialog progressDialog;
    private final Activity activity;
    /**
     * The root view handed to each PurchaseItemClickListener for showing item details.
     */
    private final View view;

    PurchaseListResponseHandler(boolean showProgress, ProgressDialog progressDialog, Activity activity, View view)
    {
        this.showProgress = showProgress;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
    {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // A null body is treated as an empty string.
        String str = bytes != null ? new String(bytes) : "";
        GsonBuilder gsonBuilder = new GsonBuilder();
        // PurchaseListDateDeserializer is supplied for java.sql.Date values, which arrive in the /Date(ms)/
        // form.
        gsonBuilder.registerTypeAdapter(java.sql.Date.class, new PurchaseListDateDeserializer(this));
        Gson gsonObject = gsonBuilder.create();
        PurchaseItem[] parsedItems;
        boolean error;
        try
        {
            parsedItems = gsonObject.fromJson(str, PurchaseItem[].class);
            error = parsedItems == null; // an empty body parses to null
        }
        catch (Exception ex)
        {
            error = true;
        }

        if (!error)
        {
            parsedItems = gsonObject.fromJson(str, PurchaseItem[].class);
            // An empty array means the server had no items for the requested page.
            if (parsedItems.length > 0)
            {
                List<PurchaseItem> tmpList = new ArrayList<>(Arrays.asList(parsedItems));

                // The first page makes the grid's list and a later page is added to its end. Page 1
                // loaded again, from the top or after a failed load from there, takes the list's
                // place, so that the pages after it follow it again; when it starts with the same
                // item, nothing newer came.
                if (MainActivity.purchaseAdapter == null || MainActivity.purchaseItems.size() == 0
                        || MainActivity.purchaseGrid.getAdapter() != MainActivity.purchaseAdapter)
                {
                    // exiting is cleared on each non-empty page so ScrollBottomHandler may load
                    // again. A fresh grid list also gets new click and scroll listeners, each
                    // bound to this handler.
                    MainActivity.exiting = false;
                    MainActivity.purchaseItems = new ArrayList<>(Arrays.asList(parsedItems));
                    MainActivity.purchaseAdapter = new PurchaseItemAdapter(MainActivity.purchaseItems, activity);
                    MainActivity.purchaseGrid.setAdapter(MainActivity.purchaseAdapter);
                    MainActivity.purchaseGrid.setOnItemClickListener(new PurchaseItemClickListener(this, view));
                    MainActivity.purchaseGrid.setOnScrollTopListener(new ScrollTopHandler(this));
                    MainActivity.purchaseGrid.setOnScrollBottomListener(new ScrollBottomHandler(this));
                }
                else if(MainActivity.reachedEnd || MainActivity.pageNo == 1)
                {
                    if (tmpList.get(0).ID == MainActivity.purchaseItems.get(0).ID)
                    {
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View layout = inflater.inflate(R.layout.custom_toast,
                                activity.findViewById(R.id.toast_layout_root));
                        TextView text = layout.findViewById(R.id.text);
                        text.setText("\u06a9\u0627\u0644\u0627\u06cc \u062c\u062f\u06cc\u062f\u062a\u0631\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f");

                        // Gravity TOP with zero offsets puts this toast at the top edge; the
                        // empty-page toast below keeps the default position.
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }

                    // The list is cleared and refilled in place, and the existing adapter is
                    // notified, rather than a new adapter being built.
                    MainActivity.purchaseItems.clear();

                    MainActivity.exiting = false;
                    for (PurchaseItem tmp : tmpList)
                        MainActivity.purchaseItems.add(tmp);

                    MainActivity.purchaseAdapter.notifyDataSetChanged();
                }
                else
                {
                    // A later page is appended to the end, and the adapter is notified so the grid
                    // redraws.
                    MainActivity.purchaseItems.addAll(tmpList);
                    MainActivity.purchaseAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                // exiting stops ScrollBottomHandler from loading until a non-empty page clears it;
                // ScrollTopHandler ignores it.
                MainActivity.exiting = true;
                // From the top, pageNo returns to 1; from the bottom it steps back one, e.g. an
                // empty page 4 leaves pageNo at 3.
                if(MainActivity.reachedEnd)
                    MainActivity.pageNo = 1;
                else
                    MainActivity.pageNo = MainActivity.pageNo -1;

                LayoutInflater inflater = activity.getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast,
                        activity.findViewById(R.id.toast_layout_root));
                TextView text = layout.findViewById(R.id.text);
                text.setText("\u06a9\u0627\u0644\u0627\u06cc \u0628\u06cc\u0634\u062a\u0631\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f");
                Toast toast = new Toast(activity.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        }
        else
        {
            // A parse error is handled like a network failure in onFailure: the alternate
            // navigation on the side being loaded appears, and pageNo steps back one.
            if(MainActivity.reachedEnd)
                MainActivity.topAltNavigation.setVisibility(View.VISIBLE);
            else
                MainActivity.bottomAltNavigation.setVisibility(View.VISIBLE);
            MainActivity.listLoading = false;
            MainActivity.pageNo = MainActivity.pageNo - 1;
        }

        // Runs after every onSuccess branch. Loading ends, both retry navigations are hidden and
        // reachedEnd is reset, so a later load counts as a bottom load until ScrollTopHandler sets
        // it again.
        MainActivity.listLoading = false;
        MainActivity.topRetryNavigation.setVisibility(View.INVISIBLE);
        MainActivity.bottomRetryNavigation.setVisibility(View.INVISIBLE);
        MainActivity.reachedEnd = false;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
    {
        // reachedEnd is read here to choose the side and is left unchanged, unlike in onSuccess.
        MainActivity.topRetryNavigation.setVisibility(View.INVISIBLE);
        MainActivity.bottomRetryNavigation.setVisibility(View.INVISIBLE);

        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if(MainActivity.reachedEnd)
            MainActivity.topAltNavigation.setVisibility(View.VISIBLE);
        else
            MainActivity.bottomAltNavigation.setVisibility(View.VISIBLE);
        MainActivity.listLoading = false;
        // e.g. pageNo 5 becomes 4.
        MainActivity.pageNo = MainActivity.pageNo - 1;
    }

    @Override
    public void onStart()
    {
        // The progress dialog appears only when showProgress is set, so progressDialog must be
        // non-null whenever showProgress is true. It cannot be cancelled while the list loads.
        if(showProgress)
        {
            progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0644\u0627\u0647\u0627...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Retry attempts change no state or view.
     */
    @Override
    public void onRetry(int retryNo)
    {
    }
}
