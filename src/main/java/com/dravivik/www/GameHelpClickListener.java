/*
 * Closes a help dialog when it is tapped. For the game-help page it also stores the checkbox
 * choice and then opens the game list for the given game.
 */
package com.dravivik.www;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.dravivik.www.Classes.Game;

class GameHelpClickListener implements View.OnClickListener
{
    private final CheckBox checkBox;
    private final AlertDialog dialog;
    private final PageKind kind;
    private final Game game;

    GameHelpClickListener(AlertDialog dialog, PageKind kind, CheckBox checkBox, Game game)
    {
        this.dialog = dialog;
        this.kind = kind;
        this.checkBox = checkBox;
        this.game = game;
    }


    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        if(kind == PageKind.GameHelp)
        {
            // ShowGameHelp is only ever set to true here; an unchecked box leaves any stored value
            // as it was.
            if(checkBox.isChecked())
                MainActivity.preferences.edit().putBoolean("ShowGameHelp", true).apply();

            MainActivity.openGameList(game);
        }
    }
}
