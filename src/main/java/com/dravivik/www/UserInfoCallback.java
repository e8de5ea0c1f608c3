/*
 * Receives the User that fetchUserInfo ends up with once its request completes.
 */
package com.dravivik.www;

import com.dravivik.www.Classes.User;

public interface UserInfoCallback
{
	public void onUserInfoLoaded(User user);
}
