/*
 * Callback for a choice from a list, giving its position and string key.
 */
package com.dravivik.www;

public interface SelectionListener {
    public void onSelected(int position, String key);
}
