package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.User;

/**
 * Refreshes the balance view when user info arrives and saves the loaded user.
 */
class UserUpdateCallback implements UserInfoCallback {
    private final View view;
    private final boolean visible;
    private final User user;

    UserUpdateCallback(View view, boolean visible, User user) {
        this.view = view;
        this.visible = visible;
        this.user = user;
    }

    @Override
    public void onUserInfoLoaded(User user) {
        // The balance view is updated even when the loaded user has no valid ID.
        GameListFragment.updateUserGilip(this.view, this.visible);
        // The parameter shadows the field. The loaded user gets the password from the stored user
        // held in the field.
        if (user.ID > 0) {
            user.Password = this.user.Password;
            GameListFragment.saveUser(user);
        }
    }
}
