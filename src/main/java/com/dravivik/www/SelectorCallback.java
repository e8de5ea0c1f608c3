/*
 * Receives the item picked in the chat message selector opened by ChatTabClickListener and sends
 * its ItemID as a chat message.
 */
package com.dravivik.www;

import com.dravivik.www.Classes.Selector;

class SelectorCallback implements SelectorListener {
    final ChatTabClickListener parent;

    SelectorCallback(ChatTabClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSelected(Selector selector) {
        GameListFragment.sendChatMessage(selector.ItemID);
    }
}
