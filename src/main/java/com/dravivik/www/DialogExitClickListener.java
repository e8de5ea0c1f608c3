/*
 * All three buttons of a showDialogWithCallback dialog share this listener. It hides the keyboard,
 * dismisses the dialog it was given rather than AppUtils.dialog, and then runs the callback, which
 * must not be null.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class DialogExitClickListener implements View.OnClickListener
{
	private final Activity activity;private final AlertDialog dialog;private final DialogExitCallback dialogExitCallback;
	DialogExitClickListener(Activity activity, AlertDialog dialog, DialogExitCallback dialogExitCallback){this.activity = activity;this.dialog = dialog;this.dialogExitCallback = dialogExitCallback;}

	@Override
	public void onClick(View view)
	{
		AppUtils.hideKeyboard(activity);
		dialog.dismiss();
		dialogExitCallback.onExitClicked();
	}
}
