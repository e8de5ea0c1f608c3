package com.dravivik.www;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravivik.www.Classes.Selector;

class SubmitSelectorCallback implements SelectorListener {

    SubmitSelectorCallback(SubmitClickListener submitClickListener, TextView txtState, TextView txtStateMsg, Button fab, ScrollView scrollView, EditText password1) {
        parent = submitClickListener;
        selectedText = txtState;
        titleText = txtStateMsg;
        submitButton = fab;
        scroll = scrollView;
        input = password1;
    }

    final SubmitClickListener parent;
    private final TextView selectedText;
    private final TextView titleText;
    private final Button submitButton;
    private final ScrollView scroll;
    private final EditText input;

    @Override
    public void onSelected(Selector state) {

        // Choosing a different state resets the city id to -1 and clears the city text, so a city
        // from the old state is not kept. Choosing the same state again leaves both as they are.
        if (state.ItemID != parent.user.selectedStateId) {
            parent.user.selectedStateId = state.ItemID;
            parent.user.selectedCityId = -1;
            selectedText.setText("");
            titleText.setText(state.Title);
            // Clears the earlier validation styling: background, error marker and text color.
            titleText.setBackgroundResource(R.color.editTextDefaultBG);
            titleText.setError(null);
            titleText.setTextColor(Color.BLACK);
        }

        // Both views are made visible before the scroll is posted, so the runnable reads the
        // button's position once it is shown.
        submitButton.setVisibility(View.VISIBLE);
        selectedText.setVisibility(View.VISIBLE);

        // Scroll to the (now visible) button
        new Handler().post(new ScrollToButtonRunnable(this, submitButton, scroll, input));
    }

}
