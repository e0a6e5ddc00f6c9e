/*
 * Static helpers shared across the app: thin wrappers over the default SharedPreferences, the
 * app's version code, first-run notification rows, time string reformatting, a message dialog and
 * the login token flow. RenewToken and PerformAutoLogin2 both read the saved user name and
 * password, call GetJwt, and on a 200 reply store the token fields and an expiry time in
 * preferences. RenewToken also reloads Globals.mToken from those preferences and then starts the
 * interruption and breakdown syncs, so the writes must come before the reload. When renewal is
 * rejected, RenewToken clears the saved sign-in data.
 */
package com.torsalin.lk.cebcare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.Models.Token;
import com.torsalin.lk.cebcare.sync.Sync;
import com.torsalin.lk.cebcare.sync.SyncRESTService;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Common {

    /**
     * Each pair reads or writes one key in the default preferences; writes use apply(), which
     * updates memory at once and saves to disk in the background, so a read right after a write
     * sees the new value.
     */
    public static boolean ReadBooleanPreferences(Context context, String name, boolean defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(name, defaultValue);
    }

    public static void WriteBooleanPreferences(Context context, String name,boolean value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(name, value).apply();
    }

    public static long ReadLongPreferences(Context context, String name, long defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(name, defaultValue);
    }

    public static void WriteLongPreferences(Context context, String name,long value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(name, value).apply();
    }

    public static String ReadStringPreferences(Context context, String name, String defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(name, defaultValue);
    }

    public static void WriteStringPreferences(Context context, String name,String value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(name, value).apply();
    }

    /**
     * Returns the installed versionCode as text, or "0" if the package lookup throws, so callers
     * always get a string to send to the server.
     */
    public static String GetVersionCode(Context context) {
        PackageInfo pInfo = null;

        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(pInfo.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

	/**
	 * Seeds three starter notifications only when the notifications table is empty, so running it
	 * again does not add duplicates.
	 */
	public static void AddDummyNotifications() {

        //Insert dummy rows
        if (Globals.dbHandler.IsNotificationsEmpty()) {

            Notification dummyNotification = new Notification();
            Notification dummyNotification2 = new Notification();
            Notification dummyNotification3 = new Notification();

            dummyNotification.Title = "Welcome..!";
            dummyNotification.MainDescription = "CEB Care Digital Experience";
            dummyNotification.SubDescription = "Lodge electricity complaints in few touches without calling. Get alerts on scheduled power outage early.";
            dummyNotification.Time = Globals.timeFormat.format(new Date());
            dummyNotification.ImageEnabled = true;
            dummyNotification.TypeId = "4";

            dummyNotification2.Title = "";
            dummyNotification2.MainDescription = "";
            dummyNotification2.SubDescription = "";
            dummyNotification2.Time = Globals.timeFormat.format(new Date());
            dummyNotification2.TypeId = "2";

            dummyNotification3.Title = "Power Outage?";
            dummyNotification3.MainDescription = "Lodge electricity complaints with few touches without calling.";
            dummyNotification3.SubDescription = "We are waiting to help you.";
            dummyNotification3.Time = Globals.timeFormat.format(new Date());
            dummyNotification3.TypeId = "1";

            // Insertion order is second, first, third, so the row with type "2" and blank text
            // goes in first; all three share the current time.
            Globals.dbHandler.InsertNotification(dummyNotification2);
            Globals.dbHandler.InsertNotification(dummyNotification);
            Globals.dbHandler.InsertNotification(dummyNotification3);
	    }
    }

    /**
     * Parses with timeFormat, falls back to timeFormat3, and writes the result with timeFormat2;
     * if both parses fail, the input is returned unchanged, so callers never get null from a
     * non-null input.
     */
    public static String TimeFormat(String time){
        try {
            return Globals.timeFormat2.format(Globals.timeFormat.parse(time));
        } catch (Exception e){
            e.printStackTrace();
            try {
                return Globals.timeFormat2.format(Globals.timeFormat3.parse(time));
            } catch (Exception ex){
                ex.printStackTrace();
                return time;
            }
        }
    }

    /**
     * Returns true when the stored token has not yet expired and no call is made; returns false
     * when a renewal has been started, whose result arrives later in the callback.
     */
    public static boolean RenewToken(final Context context){
        long currentTime=System.currentTimeMillis();
        // The stored time defaults to now, and now > now is false, so with no saved expire_time
        // the token counts as valid and nothing is renewed.
        if (currentTime>Common.ReadLongPreferences(context,"expire_time",currentTime)) {
            final String lastUsername = Common.ReadStringPreferences(context, "user_name", "");
            final String lastPassword = Common.ReadStringPreferences(context, "password", "");
            Log.e("RenewToken", "start");
            Log.e("RenewToken", "lastUsername=" + lastUsername);
            Log.e("RenewToken", "Globals.APPID=" + Globals.APPID);
            Log.e("RenewToken", "GetVersionCode=" + GetVersionCode(context));

            final SyncRESTService syncAuthService = new SyncRESTService(1);
            Call<Token> call = syncAuthService.getService().GetJwt(lastUsername, lastPassword, Globals.APPID, GetVersionCode(context), Build.VERSION.SDK_INT);
            call.enqueue(new Callback<Token>() {
                @Override
                public void onResponse(Call<Token> call, Response<Token> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        Log.e("RenewToken", "Authorized");
                        Token mToken = response.body();

                        // expires_in is in seconds; the 1000L keeps the product a long, and 60000
                        // ms is taken off so the token is renewed a minute early. For expires_in
                        // 3600, expiry is now plus 3,540,000 ms.
                        long expire_time=System.currentTimeMillis()+((mToken.expires_in*1000L)-60000);

                        Common.WriteStringPreferences(context, "access_token",mToken.access_token);
                        Common.WriteLongPreferences(context, "expire_time",expire_time);
                        Common.WriteStringPreferences(context, "user_id", mToken.user_id);
                        Common.WriteStringPreferences(context, "full_name", mToken.full_name);
                        Common.WriteStringPreferences(context, "user_name", mToken.user_name);
                        Common.WriteStringPreferences(context, "mobile", mToken.mobile);
                        Common.WriteStringPreferences(context, "land", mToken.land);
                        Common.WriteStringPreferences(context, "profile_image", mToken.profile_image);
                        // Reads back the values just written, which apply() has already put in
                        // memory, so the global token matches the new one before the syncs use it.
                        Globals.mToken=StartUpTasks.ReadToken(context);
                        Log.e("RenewToken", "done");


                        //populate required things
                        Sync.GetInterruptions(context);
                        Sync.GetBreakdownStatus(context);
                    } else {
                        // Any reply other than 200, such as 401 or 500, turns off both sign-in
                        // flags and removes the saved user name and password, because a null value
                        // passed to putString removes the key; a network failure in onFailure
                        // leaves them as they were.
                        Common.WriteBooleanPreferences(context,"keep_sign_in",false);
                        Common.WriteBooleanPreferences(context,"google_sign_in",false);
                        Common.WriteStringPreferences(context, "user_name",null);
                        Common.WriteStringPreferences(context, "password",null);
                    }
                    syncAuthService.CloseAllConnections();
                }

                @Override
                public void onFailure(Call<Token> call, Throwable t) {
                    Log.e("RenewToken", "Remote login onFailure " + t.getMessage());
                }
            });
            return false;
        }else{
            return true;
        }
    }


    /**
     * Always requests a new token with the saved credentials, with no expiry check; unlike
     * RenewToken, it does not reload Globals.mToken, does not start syncs and clears nothing when
     * the login is rejected.
     */
    public static void PerformAutoLogin2(final Context context) {
        final String lastUsername = Common.ReadStringPreferences(context,"user_name","");
        final String lastPassword = Common.ReadStringPreferences(context,"password","");
        Log.e("AutoLogin", "start");

        final SyncRESTService syncAuthService = new SyncRESTService(1);
        Call<Token> call = syncAuthService.getService().GetJwt(lastUsername, lastPassword,Globals.APPID,GetVersionCode(context), Build.VERSION.SDK_INT);
        call.enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    Log.e("AutoLogin", "Authorized");
                    Token mToken = response.body();

                    // Same expiry rule as RenewToken: the server lifetime in milliseconds minus
                    // one minute.
                    long expire_time=System.currentTimeMillis()+((mToken.expires_in*1000L)-60000);

                    Common.WriteStringPreferences(context, "access_token",mToken.access_token);
                    Common.WriteLongPreferences(context, "expire_time",expire_time);
                    Common.WriteStringPreferences(context, "user_id", mToken.user_id);
                    Common.WriteStringPreferences(context, "full_name", mToken.full_name);
                    Common.WriteStringPreferences(context, "user_name", mToken.user_name);
                    Common.WriteStringPreferences(context, "mobile", mToken.mobile);
                    Common.WriteStringPreferences(context, "land", mToken.land);
                    Common.WriteStringPreferences(context, "profile_image", mToken.profile_image);
                }
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                Log.e("AutoLogin","Remote login onFailure" + t.getMessage());
            }
        });
    }

    /**
     * Shows a modal message with the app logo and one OK button; setCancelable(false) means back
     * or outside taps do not close it.
     */
    public static void ShowDialog(Context context,String title,String description){
        new MaterialStyledDialog.Builder(context)
                .setTitle(title)
                .setDescription(description)
                .setCancelable(false)
                .setIcon(R.drawable.logo)
                .setPositiveText("OK")
                .show();
    }
}
