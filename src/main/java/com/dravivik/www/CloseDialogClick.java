/*
 * Dismisses the AlertDialog supplied at construction whenever the bound view is tapped; there is
 * no further effect.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogClick implements View.OnClickListener
{
    private final AlertDialog dialog;

    CloseDialogClick(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
