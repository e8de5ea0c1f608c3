/*
 * Turns the reply to an image upload into a call on uploader.addEditUser. A JSON object with an
 * empty error and a non-empty FileName passes the name to onImageUploaded; anything else hides the
 * saving progress and shows an error dialog.
 */
package com.dravivik.www;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadResponseHandler extends AsyncHttpResponseHandler {
	final ImageUploadHandler uploader;
	ImageUploadResponseHandler(final ImageUploadHandler uploader){
		this.uploader = uploader;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		
		// A null body leaves this non-JSON text, so parsing fails and the generic error follows.
		String s = "بروز خطا";
		if(response != null)
			s = new String(response);
		
		String error = "";
		String fileName = "";
		
		// getString throws on a missing key and keeps what was already read: a BigFileSize error
		// without FileName still gets its own dialog.
		try {
			JSONObject jsonObj = new JSONObject(s);
			error = jsonObj.getString("error");
			fileName = jsonObj.getString("FileName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (error.equals("") && !fileName.equals(""))
		{
			uploader.addEditUser.onImageUploaded(fileName);
		} 
		else if (error.equals("BigFileSize"))
		{
			uploader.addEditUser.hideSavingProgress();
			AppUtils.showDialog(uploader.addEditUser.activity,"اطلاعات ثبت نشد. حجم تصویر زیاد است.", false, "ادامه");
		} else
		{
			uploader.addEditUser.hideSavingProgress();
			AppUtils.showDialog(uploader.addEditUser.activity,"به دلیل بروز خطا، اطلاعات ثبت نشد.", false, "ادامه");
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		
		uploader.addEditUser.hideSavingProgress();
		AppUtils.showDialog(uploader.addEditUser.activity,"به دلیل بروز خطا، اطلاعات ثبت نشد.", false, "ادامه");
	}
}
