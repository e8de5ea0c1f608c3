/*
 * Runs once a showDialogWithCallback dialog has been dismissed by any of its three buttons.
 */
package com.dravivik.www;

public interface DialogExitCallback
{
	public void onExitClicked();
}
