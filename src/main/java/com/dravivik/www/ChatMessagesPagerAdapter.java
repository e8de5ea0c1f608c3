/*
 * Builds pager pages, one per chat message category, each a scrolling list of message rows with a
 * send button and a hidden progress bar. A page is built by loading its category's messages, and
 * the page view itself serves as the page key. Every button and progress bar also goes into two
 * static lists, which SendChatMessageHandler and RetryRunnable walk to switch the controls while a
 * send is in flight. A button click reaches sendChatMessage through ChatMessageClickListener.
 */
package com.dravivik.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.dravivik.www.Classes.ChatMessage;
import com.dravivik.www.Classes.ChatMessageCategory;
import com.dravivik.www.Classes.Game;
import com.dravivik.www.Classes.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager showing one page of predefined chat messages per category.
 */
public class ChatMessagesPagerAdapter extends PagerAdapter {

    PopupWindow popup;
    Activity activity;

    List<ChatMessageCategory> categories;
    /**
     * Holds only the messages of the page built most recently; createPage replaces it on each
     * call.
     */
    List<ChatMessage> messages;

    /**
     * Scaled density used to turn the sizes below into pixels; 1 until the constructor reads the
     * display metrics.
     */
    float density = 1;

    Game game = null;
    User user = null;
    /**
     * Static, so these lists span every page and adapter instance; each createPage call appends to
     * them, and their tags tell entries apart.
     */
    static ArrayList<TextView> chatButtons = new ArrayList<>();
    static ArrayList<ProgressBar> progressBars = new ArrayList<>();

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison
        // suffices.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }


    public ChatMessagesPagerAdapter(Activity activity, List<ChatMessageCategory> categories, Game game, User user, PopupWindow popup) {
        this.activity = activity;
        this.categories = categories;
        this.game = game;
        this.user = user;
        this.popup = popup;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.scaledDensity;
    }

    public View createPage(ViewGroup container, int position) {
        // Pages run in reverse order of the list: with 3 categories, position 0 shows
        // categories.get(2) and position 2 shows categories.get(0).
        int categoryID = categories.get((categories.size() - 1) - position).ID;

        messages = ChatMessage.Load1Category(activity, categoryID);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // Lets vertical drags scroll this list while horizontal swipes can still be intercepted by
        // the container; see ScrollConflictTouchListener.
        scrollView.setOnTouchListener(new ScrollConflictTouchListener(this));

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.RIGHT);
        // Sizes are in units scaled by density: with a scaled density of 2.0, 5 * density gives 10
        // pixels.
        linearLayout.setPadding((int) (5 * density), 0, (int) (5 * density), 0);

        for (final ChatMessage msg : messages) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.RIGHT | Gravity.CENTER);
            row.setPadding((int) (1 * density), 0, (int) (1 * density), 0);
            LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setMargins(0, 0, 0, (int) (5 * density));
            row.setLayoutParams(rowLayout);

            TextView text = new TextView(activity);
            text.setText(msg.Message);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 15.0);
            LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewLayout.setMargins(0, 0, (int) (5 * density), 0);
            textViewLayout.weight = 3;
            text.setLayoutParams(textViewLayout);


            TextView chatButton = new TextView(activity);
            chatButton.setText("ارسال");
            chatButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chatButton.setTextColor(Color.parseColor("#FFFFFF"));
            chatButton.setBackgroundResource(R.layout.button);
            chatButton.setGravity(Gravity.CENTER);
            // The tag carries the message ID so SendChatMessageHandler.onStart can pick this
            // button out of the shared static list.
            chatButton.setTag("btnChatMessage" + msg.ID);
            chatButtons.add(chatButton);

            ProgressBar progressBarWaiting = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
            // Starts hidden; the progress bar shares row1 with the button and is shown in its
            // place while this message is being sent.
            progressBarWaiting.setVisibility(View.GONE);
            progressBarWaiting.setTag("chatProgressBarWaiting" + msg.ID);
            progressBars.add(progressBarWaiting);

            chatButton.setOnClickListener(new ChatMessageClickListener(this, msg));

            LinearLayout row1 = new LinearLayout(activity);
            row1.setOrientation(LinearLayout.HORIZONTAL);
            row1.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams row1Layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            row1Layout.weight = 1;
            row1.setLayoutParams(row1Layout);
            row1.addView(chatButton, (int)(50 * density),(int)(30 * density));
            row1.addView(progressBarWaiting, (int)(50 * density),(int)(30 * density));


            row.addView(text);
            row.addView(row1, (int)(50 * density),(int)(30 * density));

            linearLayout.addView(row);
        }

        scrollView.addView(linearLayout);

        // The page is attached to the container here, as PagerAdapter requires of instantiateItem,
        // and also returned as its key.
        container.addView(scrollView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return scrollView;
    }

    public void sendChatMessage(ChatMessage msg) {
        // Without a logged-in user (none, or an ID below 1), the popup is closed and the activity
        // finishes with RESULT_OK and ShowLoginOrMenu set to "1", leaving the caller to act on it;
        // no request is sent.
        if (user == null || user.ID < 1) {
            if (popup != null && popup.isShowing())
                popup.dismiss();

            Intent iChat = new Intent();
            iChat.putExtra("ShowLoginOrMenu", "1");
            activity.setResult(Activity.RESULT_OK, iChat);
            activity.finish();
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();

        // Http Request Params Object
        RequestParams params = new RequestParams();
        // Sends the user's credentials, the current game and the chosen message's ID; game must be
        // non-null on this path.
        params.put("txtEmail", user.Email);
        params.put("txtPassword", user.Password);
        params.put("hdnGameID", game.ID);
        params.put("hdnChatMessageID", msg.ID);

        client.post("https://www.app-backend.example/Mobile/Command.aspx?qsCommand=SendChatMessage", params, new SendChatMessageHandler(this, msg));
    }

}
