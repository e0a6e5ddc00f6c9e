/*
 * Routes the app at launch. If either stored sign-in flag is set, it re-authenticates with the
 * saved credentials and opens MainActivity; otherwise it opens LoginActivity, and in every case
 * the activity finishes itself. onCreate also turns notification data in the launching intent's
 * extras into Notification rows stored through Globals.dbHandler, first setting up Globals.mToken
 * and that handler if they are null. The login-screen Runnable is posted and runs after onCreate
 * returns, so on that path the extras are stored first.
 */
package com.torsalin.lk.cebcare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torsalin.lk.cebcare.Models.Interruption;
import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.Models.Token;
import com.torsalin.lk.cebcare.sync.SyncRESTService;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean keepLogged = Common.ReadBooleanPreferences(this, "keep_sign_in", false);
        keepLogged |= Common.ReadBooleanPreferences(getApplicationContext(), "google_sign_in", false);

        // Either flag alone triggers auto-login, and both default to false when never written. The
        // else path posts the switch to LoginActivity so that it runs after the extras processing
        // below.
        if (keepLogged) {
            performAutoLogin(this);
        }
        else {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SelectorActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }


        // Store notifications passed in the launching intent's extras.
        if (getIntent().getExtras() != null) {

            Log.e("TEST1256", "=" + getIntent().getExtras().toString());

            for (String key : getIntent().getExtras().keySet()) {
                Log.e("FBTEST44", "key=" + key);
            }

            // Only the key named subject drives processing, and bundle keys are unique, so at most
            // one notification is stored per launch.
            for (String key : getIntent().getExtras().keySet()) {

                if (key.equals("subject")) {
                    Log.e("FBTEST", "=" + key);

                    String subject = getIntent().getExtras().getString(key);

                    // On a cold start from a tapped notification nothing has set these up yet.
                    if (Globals.mToken == null) {
                        Globals.mToken = StartUpTasks.ReadToken(this);
                    }
                    if (Globals.dbHandler == null) {
                        Globals.dbHandler = new DbHandler(this);
                    }

                    if (subject.equals("complain_status_update")) {
                        String value = getIntent().getExtras().getString("breakdown_id");
                        String Status = getIntent().getExtras().getString("status_name");
                        String Timestamp = getIntent().getExtras().getString("timestamp");

                        // Quote characters are removed, so a status sent as "Resolved" with quotes
                        // is stored as Resolved; a missing value stays null.
                        if(Status != null) Status = Status.replace("\"","");
                        if(Timestamp != null) Timestamp = Timestamp.replace("\"","");

                        Notification notification = new Notification();
                        notification.Title ="Complain "+ value;
                        notification.MainDescription = Status;
                        notification.SubDescription = "Complain status has been updated.";
                        notification.Time = Common.TimeFormat(Timestamp);
                        // Both notification kinds are stored with TypeId 3.
                        notification.TypeId = "3";
                        Log.e("FBTEST" ,"complain_status_update");
                        Globals.dbHandler.InsertNotification(notification);
                    } else if (subject.equals("interruption")) {
                        String value = getIntent().getExtras().getString("interruption");

                        Gson gson = new Gson();
                        // The interruption extra holds JSON that Gson maps onto Interruption; when
                        // this yields null, nothing is stored.
                        Interruption interruption = gson.fromJson(value, Interruption.class);

                        if(interruption!=null){
                            String Timestamp = getIntent().getExtras().getString("timestamp");

                            if(Timestamp != null) Timestamp = Timestamp.replace("\"","");

                            Notification notification = new Notification();
                            notification.Title ="Notification";
                            notification.MainDescription = "Electricity interruption for account No. " + interruption.AcctNo+" ["+ interruption.AcctName +"]" +", from " + Common.TimeFormat(interruption.StartTime) +
                                    " to " + Common.TimeFormat(interruption.EndTime)+
                                    " due to a " + interruption.InterruptionTypeName +".";

                            notification.SubDescription = "Sorry for the inconvenience.";
                            notification.Time = Common.TimeFormat(Timestamp);
                            notification.TypeId = "3";

                            Globals.dbHandler.InsertNotification(notification);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests a token with the saved credentials (empty strings when absent), Globals.APPID, the
     * app's version code and the device SDK level. A 200 response copies the token fields into
     * preferences and opens MainActivity. Any other status, or a transport failure, opens
     * LoginActivity. Every path closes the connections and finishes this activity.
     */
    public void performAutoLogin(final Context context) {
        String username = Common.ReadStringPreferences(context,"user_name","");
        String password = Common.ReadStringPreferences(context,"password","");

        Log.e("AutoLogin" ,"start");
        final SyncRESTService syncAuthService =  new SyncRESTService(1);

        Call<Token> call = syncAuthService.getService().GetJwt(username , password , Globals.APPID , Common.GetVersionCode(context) ,Build.VERSION.SDK_INT);

        call.enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {

                if (response.isSuccessful() && response.code() == 200)
                {
                    Log.e("AutoLogin","Authorized");

                    Token tk = response.body();
                    // For example, with expires_in 3600 and the current time T ms, the stored
                    // value is T + 3,600,000 - 60,000 = T + 3,540,000.
                    long expire_time = System.currentTimeMillis() + (tk.expires_in * 1000L) - 60000L; // current time + expiry with 60s margin

                    Common.WriteStringPreferences(getApplicationContext(),"access_token" , tk.access_token);
                    Common.WriteLongPreferences(getApplicationContext(),"expire_time" , expire_time);
                    Common.WriteStringPreferences(getApplicationContext(),"user_id" , tk.user_id);
                    Common.WriteStringPreferences(getApplicationContext(),"full_name" , tk.full_name);
                    Common.WriteStringPreferences(getApplicationContext(),"user_name" , tk.user_name);
                    Common.WriteStringPreferences(getApplicationContext(),"mobile" , tk.mobile);
                    Common.WriteStringPreferences(getApplicationContext(),"land" , tk.land);
                    Common.WriteStringPreferences(getApplicationContext(),"profile_image" , tk.profile_image);

                    Intent intent = new Intent(SelectorActivity.this , MainActivity.class);
                    startActivity(intent);
                }
                else {
                    Log.d("AutoLogin", "Fail" + response.errorBody());
                    // Globals.ServerConnected is cleared only for an HTTP error status; onFailure
                    // below leaves it unchanged.
                    Globals.ServerConnected = false;

                        Intent intent = new Intent(SelectorActivity.this , LoginActivity.class);
                        startActivity(intent);
                }

                syncAuthService.CloseAllConnections();
                finish();
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {

                Log.e("AutoLogin", "Remote login onFailure" + t.getMessage());

                Intent intent = new Intent(SelectorActivity.this , LoginActivity.class);
                startActivity(intent);

                syncAuthService.CloseAllConnections();

                finish();
            }
        });
    }
}
