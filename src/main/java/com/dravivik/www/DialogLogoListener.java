/*
 * Logo of a showDialog dialog: it hides the keyboard, dismisses the dialog held in
 * AppUtils.dialog, and finishes activity when closeApplication is true.
 */
package com.dravivik.www;

import android.app.Activity;
import android.view.View;

class DialogLogoListener implements View.OnClickListener
{
	private final Activity activity;private final boolean closeApplication;
	DialogLogoListener(Activity activity, boolean closeApplication){this.activity = activity;this.closeApplication = closeApplication;}

	@Override
	public void onClick(View view)
	{
		AppUtils.hideKeyboard(activity);
		AppUtils.dialog.dismiss();
		if(closeApplication)
			activity.finish();
	}
}
