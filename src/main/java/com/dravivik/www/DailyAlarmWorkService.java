/*
 * Runs a background check for a server message. schedule() registers a daily inexact wake-up
 * alarm, and onStartCommand loads the saved user and posts its credentials. The response handler
 * then passes the reply to processResponse or handleFailure. Request code 0 belongs to the daily
 * alarm and request code 1 to the single retry, so the two PendingIntents never replace each
 * other. Notifications always use id 1, so a newer message replaces the one already on screen.
 */
package com.dravivik.www;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dravivik.www.Classes.User;
import com.dravivik.www.Classes.UserNotification;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Started once a day by the alarm that schedule() sets. It asks the server for the stored user's
 * notification and shows it. A failed first request schedules one retry a little later; the retry
 * (extra "Retry") goes through DailyAlarmResponseHandler, which does not retry again.
 */
public class DailyAlarmWorkService extends Service {

    static final String NOTIFICATION_URL = "https://www.app-backend.example/Mobile/Command.aspx?qsCommand=GetUserNotification";
    static final String CHANNEL_ID = "UserNotification";
    static final int NOTIFICATION_ID = 1;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, so the retry fires half an hour after the failure; the L
     * makes the product a long.
     */
    static final long RETRY_DELAY = 30 * 60 * 1000L;

    /** Sets the daily alarm that starts this service, unless it is already set. */
    public static void schedule(Context context) {
        Intent intent = new Intent(context, DailyAlarmWorkService.class);
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists. Calling this
        // on every launch therefore keeps one daily alarm, instead of resetting it and pushing its
        // first run a day later each time.
        if (PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null)
            return;

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is one day after scheduling, not now. RTC_WAKEUP wakes the device, and the
        // inexact repeat lets the system shift each run.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        User user = AppUtils.loadUser(getSharedPreferences("Preferences", Context.MODE_PRIVATE));

        // Nobody is logged in, so there is nobody to ask for.
        if (user == null || "".equals(user.Email)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("txtEmail", user.Email);
        params.put("txtPassword", user.Password);

        // Only the retry started by handleFailure carries the Retry extra; a null intent is
        // treated as a first attempt.
        if (intent != null && intent.getBooleanExtra("Retry", false))
            client.post(NOTIFICATION_URL, params, new DailyAlarmResponseHandler(this, getApplicationContext()));
        else
            client.post(NOTIFICATION_URL, params, new AlarmServiceResponseHandler(this, getApplicationContext()));

        // START_NOT_STICKY: if the process is killed, the system doesn't restart the service with
        // a null intent; the next alarm starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Reads the server's UserNotification and shows its message, if it has one. Returns false when
     * the reply cannot be read.
     */
    boolean processResponse(String text, Context context) {
        // A null result or a missing Message counts as unreadable. For example, {"Message":""} is
        // readable but empty, so it returns true and shows nothing.
        UserNotification notification = AppUtils.fromJson(text, UserNotification.class);
        if (notification == null || notification.Message == null) {
            Log.e("StoreLog", "DailyAlarmWorkService: unreadable notification: " + text);
            return false;
        }

        if (!"".equals(notification.Message))
            showNotification(notification, context);
        return true;
    }

    /** The retry's reply: shown when it can be read, with no further retry. */
    void handleResponse(String text, Context context) {
        // The boolean is ignored, so an unreadable reply to the retry ends this attempt until the
        // next daily alarm.
        processResponse(text, context);
    }

    /** Starts this service again a little later, as a retry, and stops it for now. */
    void handleFailure(Context context) {
        Intent intent = new Intent(context, DailyAlarmWorkService.class);
        intent.putExtra("Retry", true);
        // Request code 1 keeps this PendingIntent apart from the daily alarm's, because extras
        // don't distinguish PendingIntents. With the same code and FLAG_UPDATE_CURRENT, a later
        // failure replaces a pending retry rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY, pendingIntent);

        stopSelf();
    }

    private void showNotification(UserNotification userNotification, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.appName);

        Notification.Builder builder;
        // Channels exist from API 26; creating the same channel id again doesn't add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else
            builder = new Notification.Builder(context);

        // A notification with a URL opens it; otherwise it starts the app.
        Intent intent;
        if (userNotification.URL != null && !"".equals(userNotification.URL))
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userNotification.URL));
        else
            intent = new Intent(context, StartUpActivity.class);
        // The PendingIntent starts an activity from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(userNotification.Message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
