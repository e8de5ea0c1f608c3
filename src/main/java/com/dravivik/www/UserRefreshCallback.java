/*
 * Receives the user info fetched after an order. When the returned ID is positive, it copies the
 * locally saved password into that user and saves it through MainActivity.saveUser; otherwise
 * nothing is stored.
 */
package com.dravivik.www;

import com.dravivik.www.Classes.User;

class UserRefreshCallback implements UserInfoCallback {
    private final User savedUser;
    final OrderCompletionHandler parent;

    UserRefreshCallback(OrderCompletionHandler parent, User savedUser) {
        this.parent = parent;
        this.savedUser = savedUser;
    }

    @Override
    public void onUserInfoLoaded(User user) {
        if (user.ID > 0) {
            user.Password = savedUser.Password;
            MainActivity.saveUser(user, "FFFFF");
        }
    }
}
