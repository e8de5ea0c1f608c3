/*
 * Click handler for the detail view's describe button. It swaps which of the short and full
 * description views is visible and relabels the button to match. It reads both views from
 * GameListFragment's static detailView, so that view must be set before any click.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class DescriptionToggleClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // toggle between the short and the full description
        TextView	smallDescription = (TextView) GameListFragment.detailView.findViewById(R.id.smallDescription);
        TextView	description = (TextView) GameListFragment.detailView.findViewById(R.id.description);
        Button		describeButton = (Button) view;
        // The full description's visibility is the only state kept; GONE lets the hidden text take
        // no layout space.
        if (description.getVisibility() == View.VISIBLE) {
        	smallDescription.setVisibility(View.VISIBLE);
        	description.setVisibility(View.GONE);
            describeButton.setText("توضیح بیشتر");
        } else {
        	smallDescription.setVisibility(View.GONE);
        	description.setVisibility(View.VISIBLE);
            describeButton.setText("توضیح کمتر");
        }
    }
}
