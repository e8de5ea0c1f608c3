/*
 * Called with a freshly loaded user. It refreshes the Gilip display in the given view, passing
 * updateList on, and saves the user only when its ID is positive.
 */
package com.dravivik.www;

import android.view.View;

import com.dravivik.www.Classes.User;

class UserUpdateCallback implements UserInfoCallback {
    private final View view;
    private final boolean updateList;
    private final User savedUser;

    UserUpdateCallback(View view, boolean updateList, User savedUser) {
        this.view = view;
        this.updateList = updateList;
        this.savedUser = savedUser;
    }

    @Override
    public void onUserInfoLoaded(User user) {
        // The display is refreshed before the ID check, so it also runs for a user with ID 0 or
        // below that is not saved.
        GameListFragment.updateUserGilip(this.view, this.updateList);
        // The loaded user gets the password from the stored user.
        if (user.ID > 0) {
            user.Password = this.savedUser.Password;
            GameListFragment.saveUser(user);
        }
    }
}
