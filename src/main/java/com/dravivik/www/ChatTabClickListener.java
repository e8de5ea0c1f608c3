package com.dravivik.www;

import android.view.View;
import android.widget.EditText;

import com.dravivik.www.Classes.ChatMessageCategory;

/**
 * Click handler for a chat tab button. It opens the message selector for this tab's category.
 */
class ChatTabClickListener implements View.OnClickListener {
    private final int tabIndex;
    private final EditText editText;
    private final ChatMessageCategory category;

    ChatTabClickListener(int tabIndex, EditText editText, ChatMessageCategory category) {
        this.tabIndex = tabIndex;
        this.editText = editText;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        // The tag is "chatTabButton" followed by the tab number
        int parseInt = Integer.parseInt(view.getTag().toString().substring(13));
        int i = this.tabIndex - parseInt;
        // The keyboard is hidden before the selector opens.
        AppUtils.hideKeyboard(GameListFragment.activity, this.editText);
        // The selected item is sent through SelectorCallback.
        GameListFragment.showMessageSelector(GameListFragment.activity, this.category.ID, new SelectorCallback(this));
    }
}
