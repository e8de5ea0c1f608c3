/*
 * Handles a tap on a chat tab button. It reads the tab number from the view's tag, hides the
 * keyboard for the chat input and opens the message selector for the stored category. The
 * selector's choice goes to a SelectorCallback, which sends it as a chat message.
 */
package com.dravivik.www;

import android.view.View;
import android.widget.EditText;

import com.dravivik.www.Classes.ChatMessageCategory;

class ChatTabClickListener implements View.OnClickListener {
    private final int lastTabNumber;
    private final EditText editText;
    private final ChatMessageCategory category;

    ChatTabClickListener(int lastTabNumber, EditText editText, ChatMessageCategory category) {
        this.lastTabNumber = lastTabNumber;
        this.editText = editText;
        this.category = category;
    }

    /**
     * A tag such as "chatTabButton2" yields "2" after its 13-character prefix, so tabNumber is 2.
     * A tag with anything other than digits after the prefix makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public void onClick(View view) {
        // The tag is "chatTabButton" followed by the tab number
        int tabNumber = Integer.parseInt(view.getTag().toString().substring(13));
        int pagePosition = this.lastTabNumber - tabNumber;
        AppUtils.hideKeyboard(GameListFragment.activity, this.editText);
        GameListFragment.showMessageSelector(GameListFragment.activity, this.category.ID, new SelectorCallback(this));
    }
}
