/*
 * Handles a state picked in a selector. A new state is stored on the user, the city choice is
 * cleared, and the state field loses its error look. Then the city controls are shown and the view
 * scrolls to the city button.
 */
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

    SubmitSelectorCallback(SelectStateClickListener submitClickListener, TextView cityTitle, TextView stateTitle, Button selectCityButton, ScrollView scrollView, EditText addressInput) {
        parent = submitClickListener;
        this.cityTitle = cityTitle;
        this.stateTitle = stateTitle;
        this.selectCityButton = selectCityButton;
        scroll = scrollView;
        this.addressInput = addressInput;
    }

    final SelectStateClickListener parent;
    private final TextView cityTitle;
    private final TextView stateTitle;
    private final Button selectCityButton;
    private final ScrollView scroll;
    private final EditText addressInput;

    @Override
    public void onSelected(Selector state) {

        // Picking the same state again keeps the chosen city; a different one resets the city to
        // -1 so a city from the old state is not kept.
        if (state.ItemID != parent.user.selectedStateId) {
            parent.user.selectedStateId = state.ItemID;
            parent.user.selectedCityId = -1;
            cityTitle.setText("");
            stateTitle.setText(state.Title);
            stateTitle.setBackgroundResource(R.color.editTextDefaultBG);
            stateTitle.setError(null);
            stateTitle.setTextColor(Color.BLACK);
        }

        // Runs on every pick, so the city controls appear after the first selection.
        selectCityButton.setVisibility(View.VISIBLE);
        cityTitle.setVisibility(View.VISIBLE);

        // Scroll to the (now visible) button
        new Handler().post(new ScrollToButtonRunnable(this, selectCityButton, scroll, addressInput));
    }

}
