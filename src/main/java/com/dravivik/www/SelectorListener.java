/*
 * Callback that hands the chosen Selector object to its implementer.
 */
package com.dravivik.www;

import com.dravivik.www.Classes.Selector;

public interface SelectorListener {
    public void onSelected(Selector selectedSelector);
}
