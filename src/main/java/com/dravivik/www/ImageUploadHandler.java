/*
 * Second step of saving a user in AddEditUser, run after the first request succeeds. For a new
 * user with images, the first camera image is posted as a multipart file, and
 * ImageUploadResponseHandler takes the reply. Otherwise submitUser is called directly with an
 * empty string. If the first request fails, the saving progress is hidden and an error dialog is
 * shown.
 */
package com.dravivik.www;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

class ImageUploadHandler extends AsyncHttpResponseHandler {
    final AddEditUser addEditUser;

    ImageUploadHandler(AddEditUser addEditUser) {
        super();
        this.addEditUser = addEditUser;
    }

    @Override
    public void onSuccess(int statusCode
            , Header[] headers
            , byte[] rawJsonResponse) {

        //Image upload should try only for add users.
        if (addEditUser.user.ID == 0 && addEditUser.imageCount > 0) {
            // Built from the external files dir and the first image ID, e.g. imageIds[0] of 7
            // gives <dir>/Camera7.jpg; only that one image is sent.
            String AttachFilePath =
                    addEditUser.getExternalFilesDir(null)
                            + "/Camera"
                            + addEditUser.imageIds[0]
                            + ".jpg";

            // upload user picture to server
            AsyncHttpClient clientupload = new AsyncHttpClient();
            // The persistent cookie store lets this new client send the cookies saved for the app.
            clientupload.setCookieStore(new PersistentCookieStore(addEditUser.activity));

            RequestParams postParams = new RequestParams();

            File file = new File(AttachFilePath);
            try {
                // A missing file leaves postParams without fuImage1, and the post is still sent.
                postParams.put("fuImage1", file);
            } catch (FileNotFoundException e) {
            }

            clientupload
                    .post(
                            "https://www.discountshop.example/General/FileUpload.ashx"
                            , postParams
                            , new ImageUploadResponseHandler(this));
        } else {
            // Existing users (non-zero ID) and users without images skip the upload.
            addEditUser.submitUser("");
        }
    }

    @Override
    public void onFailure(int statusCode
            , Header[] headers
            , byte[] rawJsonResponse
            , Throwable throwable) {
        addEditUser.hideSavingProgress();

        AppUtils.showDialog(addEditUser.activity
                , "به دلیل بروز خطا، اطلاعات ثبت نشد."
                , false
                , "ادامه");
    }
}
