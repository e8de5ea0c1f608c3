/*
 * TextWatcher base with a single hook: afterTextChanged calls the subclass's onTextEdited after
 * each change, while the before and during callbacks are final and empty so subclasses cannot
 * override them.
 */
package com.dravivik.www;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {

    public abstract void onTextEdited();
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextEdited();
    }
}
