/*
 * Removes one image slot from the owner's form. It drops the image id from owner.imageIds, hides
 * that image's frame and shows the add-image button again.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

class ImageRemoveClickListener implements View.OnClickListener
{
    final AddEditUser owner;
    private final int imageId;

    ImageRemoveClickListener(AddEditUser owner, int imageId)
    {
        this.owner = owner;
        this.imageId = imageId;
    }

    @Override
    public void onClick(View view)
    {
        owner.imageCount--;
        // Later ids shift left over the match, e.g. {a, b, c} without b becomes {a, c, c}.
        // imageCount was already lowered, even when no id matches.
        for(int i = 0; i <= 2; i++)
        {
            if (owner.imageIds[i] == imageId)
            {
                for (int j = i; j < 2; j++)
                    owner.imageIds[j] = owner.imageIds[j + 1];

                break;
            }
        }
        FrameLayout frameLayout = ((Activity)view.getContext()).findViewById(imageId);
        frameLayout.setVisibility(View.GONE);

        Button button = owner.findViewById(R.id.btnAddImage);
        button.setVisibility(View.VISIBLE);
    }
}
