/*
 * Loads a user's profile over HTTP and, when the reply names an existing account, makes it
 * MainActivity.currentUser, saves it and opens AddEditUser with it. onStart shows the supplied
 * dialog as a non-cancellable loading message, and success and failure both close it if still
 * showing. The User given to the constructor supplies the password copied onto the loaded user and
 * replaces currentUser when the body parses to null. A network failure only shows a long toast.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.dravivik.www.Classes.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.sql.Date;

import org.apache.http.Header;

class UserLoadHandler extends AsyncHttpResponseHandler {
    private final AlertDialog dialog;
    private final Activity activity;
    private final User user;

    @Override
    public void onStart() {
        dialog.setMessage("بارگذاری اطلاعات کاربری ...");
        dialog.setCancelable(false);
        dialog.show();
    }

    UserLoadHandler(AlertDialog dialog, Activity activity, User user) {
        this.dialog = dialog;
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String jsonStr = responseBody != null ? new String(responseBody) : "";

        GsonBuilder builder = new GsonBuilder();
        // Any java.sql.Date value in the reply is read through DateDeserializer.
        builder.registerTypeAdapter(Date.class, new DateDeserializer(this));
        Gson gson = builder.create();
        boolean failed = false;
        try {
            MainActivity.currentUser = gson.fromJson(jsonStr, User.class);
            if (MainActivity.currentUser == null) { // an empty body parses to null: the user stays
                MainActivity.currentUser = user;
                failed = true;
            }
        } catch (Exception e) {
            // Malformed JSON or an unparsable date lands here with the assignment skipped, so
            // currentUser keeps the value it had before this reply and nothing else happens.
            failed = true;
        }
        if (!failed) {
            MainActivity.currentUser = new GsonBuilder().create().fromJson(jsonStr, User.class);
            // A positive ID is an existing account: the password comes from the constructor's
            // user, the user is saved, and AddEditUser starts with it as JSON under "UserJson",
            // reporting back under MainActivity.requestAddUser.
            if (MainActivity.currentUser.ID > 0) {
                MainActivity.currentUser.Password = user.Password;
                MainActivity.saveUser(MainActivity.currentUser, "AAA");
                Intent intent = new Intent(activity, AddEditUser.class);
                intent.putExtra("UserJson", new Gson().toJson(MainActivity.currentUser));
                activity.startActivityForResult(intent, MainActivity.requestAddUser);
            } else if (MainActivity.currentUser.ID == -1) {
                Toast.makeText(activity, "به نظر کلمه عبور خود را تغییر داده‌اید، لطفا از منو، \"خروج\" را انتخاب نموده و مجددا لاگین نمایید.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "اطلاعات کاربری شما یافت نشد، لطفا از منو، \"خروج\" را انتخاب نموده و مجددا لاگین نمایید.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(activity, "به دلیل بروز اشکال در ارتباط با اینترنت، اطلاعات شما بازیابی نشد.", Toast.LENGTH_LONG).show();
    }
}
