/*
 * Click listener for a list of choices: the view's tag is cast to Selector and given to the
 * handler's onSelected before the dialog is dismissed.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;

import com.dravivik.www.Classes.Selector;

class SelectorPickListener implements View.OnClickListener {
    private final AlertDialog dialog; private final SelectorListener handler;

    SelectorPickListener(SelectorListener handler, AlertDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Selector selector = (Selector)v.getTag();
        handler.onSelected( selector);
        dialog.dismiss();
    }
}
