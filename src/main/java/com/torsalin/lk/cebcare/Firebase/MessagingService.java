/*
 * Receives Firebase push messages and turns their data into app notifications for Sync.
 * onMessageReceived marks the server as connected and merges the data map into one JSON object.
 * Gson binds that object to FcmDataEnvelope, and the subject then picks which Notification to fill
 * and which Sync method receives it. onNewToken passes each refreshed registration token to Sync.
 * Static helpers check whether a task of this package is running, and start or reorder the main
 * activity.
 */
package com.torsalin.lk.cebcare.Firebase;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torsalin.lk.cebcare.Common;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.MainActivity;
import com.torsalin.lk.cebcare.sync.Sync;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class MessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    static String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)  {

        Log.e(TAG, "Message data payload: " + remoteMessage.getData());

        // Any received message is taken as a sign the server is reachable, so the flag is set
        // before the payload is read.
        Globals.ServerConnected = true;

        // Read once so the complain_status_update branch can use its body; it is null for a
        // data-only message.
        RemoteMessage.Notification notification= remoteMessage.getNotification();

        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());

            // Each data value is read as JSON where it is JSON (an object, or a quoted string) and
            // kept as plain text where it is not, such as a timestamp with a space.
            JsonObject data = new JsonObject();
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                try {
                    data.add(entry.getKey(), JsonParser.parseString(entry.getValue()));
                } catch (JsonParseException e) {
                    data.addProperty(entry.getKey(), entry.getValue());
                }
            }
            // Gson fills only the fields whose names match data keys; a missing key leaves its
            // field null.
            FcmDataEnvelope fcmDataEnvelope = new Gson().fromJson(data, FcmDataEnvelope.class);

            Log.e(TAG, "subject: " + fcmDataEnvelope.subject + " complain_id: " + fcmDataEnvelope.complain_id);

            com.torsalin.lk.cebcare.Models.Notification appNotification = new com.torsalin.lk.cebcare.Models.Notification();

            // Switching on a null String throws NullPointerException, so a data message needs
            // subject. A subject with no matching case, like the empty one, builds nothing.
            switch (fcmDataEnvelope.subject) {

                case "complain_status_update":

                    Log.e(TAG, "TTTT -AAAAAAAAAA");

                    // Needs status_update in the data. The body of the notification part, if the
                    // message has one, becomes the main text. TypeId "3" takes the adapter's
                    // default branch, which hides the carousel.
                    appNotification.Title = "Complain "+fcmDataEnvelope.status_update.BreakdownId;
                    appNotification.MainDescription = notification != null ? notification.getBody() : null;
                    appNotification.SubDescription = "Complain status has been updated.";
                    // The card time comes from the nested status, formatted by Common.TimeFormat.
                    appNotification.Time = Common.TimeFormat(fcmDataEnvelope.status_update.StatusTime);
                    appNotification.TypeId = "3";

                    // Sync receives both the raw status and the card built from it.
                    Sync.ProcessComplainStatusUpdate(getApplicationContext(), fcmDataEnvelope.status_update, appNotification);

                    break;

                case "interruption":

                    appNotification.Title = "Notification";
                    // Builds one sentence from the interruption's account number and name, its
                    // start and end times and its type name, so interruption must be present in
                    // the data.
                    appNotification.MainDescription = "Electricity interruption for account No. " +
                            fcmDataEnvelope.interruption.AcctNo + " [" + fcmDataEnvelope.interruption.AcctName + "], from "
                            + Common.TimeFormat(fcmDataEnvelope.interruption.StartTime) + " to "
                            + Common.TimeFormat(fcmDataEnvelope.interruption.EndTime)
                            + " due to a " + fcmDataEnvelope.interruption.InterruptionTypeName + ".";
                    appNotification.SubDescription = "Sorry for the inconvenience.";
                    // Here the time comes from the envelope's own timestamp, not from the nested
                    // object.
                    appNotification.Time = Common.TimeFormat(fcmDataEnvelope.timestamp);
                    appNotification.TypeId = "3";

                    Sync.ProcessInterruption(getApplicationContext(), fcmDataEnvelope.interruption, appNotification);

                    break;

                case "":

                    break;
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Runs whether or not data was present, and only logs the body.
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
    }

    @Override
    public void onNewToken(String fcmToken) {
        Log.e(TAG, "Refreshed fcmToken");

        // Each refreshed token is handed to Sync with the application context.
        Sync.SendFcmToken(getApplicationContext(), fcmToken);
    }

    private static boolean isRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many tasks as the system will return; newer Android
        // versions may list only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Returns true at the first task whose base activity belongs to this package,
            // comparing names without case.
            if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }

        return false;
    }

    private static void startApplication(Context context) {
        Log.e(TAG, "StartApp");
        Intent i = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because a context outside an activity has no task to
        // start the activity in.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private static void bringApplicationToFront(Context context) {
        Log.e(TAG, "bringAppToFront");
        PackageManager pm = context.getPackageManager();
        Intent resumeApp = pm.getLaunchIntentForPackage("com.torsalin.lk.cebcare");
        // The launch intent is null when the package has no launcher activity, and then nothing
        // starts.
        if (resumeApp != null) {
            resumeApp.setPackage(null);
            // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
            // creating a new one.
            resumeApp.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(resumeApp); }
    }

    public static void StartAppIfNotRunning(Context context, FcmDataEnvelope fcmDataEnvelope){
    }
}
