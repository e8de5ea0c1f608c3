/*
 * Receives the city picked in a selector, records its ItemID as the selected city on the user
 * object reached through SelectCityClickListener, and shows its title.
 */
package com.dravivik.www;

import android.widget.TextView;

import com.dravivik.www.Classes.Selector;

class SelectorResultCallback implements SelectorListener {
    SelectorResultCallback(SelectCityClickListener selectClickListener, TextView cityTitle) {
        parent = selectClickListener;
        this.cityTitle = cityTitle;
    }

    final SelectCityClickListener parent;
    private final TextView cityTitle;

    @Override
    public void onSelected(Selector city) {
        parent.user.selectedCityId = city.ItemID;
        cityTitle.setText(city.Title);
    }
}
