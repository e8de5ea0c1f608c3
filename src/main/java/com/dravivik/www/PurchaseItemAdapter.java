/*
 * Grid adapter that binds each PurchaseItem to a purchase_item_list_item view. Each view shows the
 * title, the price with a currency word, the Gilip count with the bidName string, and a
 * Picasso-loaded thumbnail. It also gets click handlers for the image and the buy button. Views
 * are recycled through convertView, so every field and listener is set again on each bind.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivik.www.Classes.PurchaseItem;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PurchaseItemAdapter extends BaseAdapter {

    /**
     * The no-argument constructor leaves activity and items null, and getCount calls items.size(),
     * so both must be set before the adapter is used.
     */
    Activity activity;
    List<PurchaseItem> items;

    public PurchaseItemAdapter() {}

    public PurchaseItemAdapter(List<PurchaseItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // Inflating with the parent and false takes the parent's layout params without attaching
        // the view, which the grid does itself.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.purchase_item_list_item, parent, false);

        }

        final PurchaseItem item = (PurchaseItem) getItem(position);

        TextView title = (TextView) v.findViewById(R.id.title);
        TextView priceTitle = (TextView) v.findViewById(R.id.priceTitle);
        TextView gilip = (TextView) v.findViewById(R.id.gilip);

        title.setText(item.Title);
        priceTitle.setText(item.PriceTitle + " تومان");
        gilip.setText(item.Gilip + " " + activity.getString(R.string.bidName));

        final ImageView image = (ImageView) v.findViewById(R.id.image);

        // Fresh listeners on every bind keep a recycled view from acting on the previous item.
        image.setOnClickListener(new ImageClickListener(this, v, item));

        // Only the first image key is used, so ImageList needs at least one entry. An empty key
        // shows the logo without a network request.
        if (!"".equals(item.ImageList[0])) {
            String url = "http://www.store.example/General/ReadAttachment.aspx?qsMaxWidth=200&qsMaxHeight=200&qsUniqueString=" + item.ImageList[0];
            final ProgressBar progressBarImage = (ProgressBar)v.findViewById(R.id.progressBarImage);
            // The progress bar is made visible before loading and is handed to ImageLoadCallback
            // along with the image. A failed load shows the logo.
            progressBarImage.setVisibility(View.VISIBLE);
            Picasso.with(activity)
                    .load(url)
                    .error(R.drawable.logo)
                    .into(image, new ImageLoadCallback(this, image, progressBarImage));
        } else {
            // Setting the logo here also replaces any picture a recycled view still holds.
            image.setImageResource(R.drawable.logo);
        }

        Button btnBuy = (Button) v.findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(new BuyClickListener(this, item));

        return v;
    }
}
