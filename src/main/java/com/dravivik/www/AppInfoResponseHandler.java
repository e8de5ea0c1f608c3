/*
 * Handles the reply to the app-info request made during startup: the body is parsed with Gson into
 * Info4App, kept on the StartupFragment, and on success its raw JSON is saved to preferences.
 * Three version numbers are then compared to pick one outcome: ask for a restart, offer an update,
 * download an APK, or continue startup. The three numbers are the server's AppVersion, the
 * fragment's versionCode from getVersionCode, and its appVersionCode. The CafeBazaar flag chooses
 * between the two update paths. Any parse or network failure ends with the progress hidden and the
 * not-found view shown.
 */
package com.dravivik.www;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravivik.www.Classes.Info4App;

import org.apache.http.Header;

class AppInfoResponseHandler extends AsyncHttpResponseHandler {
    /**
     * Package-visible so listeners built with this handler can reach the fragment through it.
     */
    final StartupFragment f;
    private final View rootView;

    AppInfoResponseHandler(StartupFragment f, View rootView) {
        super();
        this.f = f;
        this.rootView = rootView;
    }

    @Override
    public void onSuccess(int statusCode
            , Header[] headers
            , byte[] rawJsonResponse) {
        f.dismissProgress();

        String response = "";
        boolean parseFailed = true;

        if (rawJsonResponse != null) {
            response = new String(rawJsonResponse);
        }

        try {
            // Gson errors are swallowed by the catch below and leave parseFailed true, so a
            // malformed body takes the not-found branch.
            f.appInfo = new GsonBuilder().create().fromJson(response, Info4App.class);
            parseFailed = f.appInfo == null; // an empty body parses to null
        } catch (Exception e) {
        }

        if (!parseFailed) {
            // A parsed record with an ID of zero or less is still treated as a failed lookup.
            if (f.appInfo.ID > 0) {
                // Created lazily here; the city and chat handlers later write through
                // f.preferences, so it must be set first.
                if (f.preferences == null)
                    f.preferences = f.getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = f.preferences.edit();
                // The raw response text, not a re-serialised object, is cached under Info4App.
                editor.putString("Info4App", response);
                editor.commit();

                // True sends updates through the store dialog; false takes the direct APK download
                // path.
                f.autoStart = f.appInfo.CafeBazaar;

                f.versionCode = f.getVersionCode();

                if (f.autoStart) {
                    // When versionCode already equals AppVersion but appVersionCode differs, e.g.
                    // 12, 12 and 11, only the run-new-version area is shown and startup stops.
                    if (f.versionCode == f.appInfo.AppVersion && f.appVersionCode != f.versionCode) {
                        f.appendLog("لطفا جهت اجرای نسخه جدید، برنامه را کلا بسته و مجددا اجرا نمایید.");
                        RelativeLayout runNewVersionArea = (RelativeLayout) rootView.findViewById(R.id.runNewVersion);
                        runNewVersionArea.setVisibility(View.VISIBLE);
                    } else if (f.appVersionCode < f.appInfo.AppVersion) {
                        //show install button
                        String message = "نسخه جدید برنامه منتشر شده است." + StartupFragment.lineSeparator
                                + StartupFragment.lineSeparator
                                + "لطفا نسخه جدید این برنامه را از کافه\u200cبازار و یا سایت نمونه دریافت و نصب نمایید.";

                        f.appendLog(StartupFragment.lineSeparator
                                + "********************"
                                + StartupFragment.lineSeparator
                                + message
                                + StartupFragment.lineSeparator
                                + "********************");

                        RelativeLayout installBtnArea = (RelativeLayout) rootView.findViewById(R.id.installButtonArea);
                        installBtnArea.setVisibility(View.VISIBLE);

                        Button btnInstall2 = (Button) rootView.findViewById(R.id.btnInstall2);
                        btnInstall2.setOnClickListener(new InstallButtonClickListener(this));

                        // Closing the dialog opens the store page; checkVersionsAndContinue is
                        // never called on this path.
                        AppUtils.showDialogWithCallback(f.activity,
                                message,
                                false,
                                new BazaarExitListener(this));
                    } else {
                        // Versions agree, so startup moves on to the next data check.
                        f.checkVersionsAndContinue();
                    }
                } else {
                    //if update is required
                    if (f.versionCode == f.appInfo.AppVersion && f.appVersionCode != f.versionCode) {
                        RelativeLayout runNewVersionArea = (RelativeLayout) rootView.findViewById(R.id.runNewVersion);
                        runNewVersionArea.setVisibility(View.VISIBLE);
                    } else if (f.appVersionCode != f.appInfo.AppVersion) {
                        f.checkAndDownloadApk();
                    } else {
                        f.checkVersionsAndContinue();
                    }
                }
            } else {
                // Reached when parsing worked but the ID was not positive.
                f.appendLog("اشکال در بازیابی اطلاعات");
                f.showNotFound();
            }
        } else {
            f.dismissProgress();
            f.showNotFound();
        }
    }

    @Override
    public void onFailure(int statusCode
            , Header[] headers
            , byte[] rawJsonData
            , Throwable throwable) {
        f.dismissProgress();
        f.showNotFound();
    }

    @Override
    public void onStart() {
        // Runs before the request is sent, so a retry also hides the not-found view left by an
        // earlier failure.
        f.showProgress("در حال بارگذاری اطلاعات برنامه ...");
        f.hideNotFound();
    }
}
