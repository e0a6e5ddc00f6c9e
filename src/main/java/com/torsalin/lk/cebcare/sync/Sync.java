/*
 * Wraps the app's REST calls, and the screens that show their results, as static methods. Each
 * call builds its own SyncRESTService, sends the access token from Globals.mToken as a bearer
 * header, enqueues the request asynchronously and closes that service's connections in both
 * callbacks. Results go to shared state in Globals (ServerConnected, mCustomers, Interruptions,
 * NotificationImagesList), to the local database through Globals.dbHandler, to preferences, to
 * dialogs and toasts, or to broadcasts on the main activity's receiver action that carry JSON
 * extras. Several handlers call Common.RenewToken on a 401. The Process methods turn pushed
 * updates into stored rows and system notifications.
 */
package com.torsalin.lk.cebcare.sync;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.torsalin.lk.cebcare.Common;
import com.torsalin.lk.cebcare.DbHandler;
import com.torsalin.lk.cebcare.Fragments.ComplainListTabFragment;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.MainActivity;
import com.torsalin.lk.cebcare.Models.Bill;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.InterruptedSub;
import com.torsalin.lk.cebcare.Models.Interruption;
import com.torsalin.lk.cebcare.Models.LoadProfile;
import com.torsalin.lk.cebcare.Models.MobileUserRegisterModel;
import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.Models.OutageCluster;
import com.torsalin.lk.cebcare.Models.Token;
import com.torsalin.lk.cebcare.Models.Transaction;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.RegisterActivity;
import com.torsalin.lk.cebcare.TransactionAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance state; every member is static and works through the shared fields in Globals.
 * Callers must have set Globals.mToken before any authenticated call. Methods that store rows also
 * need Globals.dbHandler, which only ProcessComplainStatusUpdate creates on its own.
 */
public class Sync {

    /**
     * Registers the push token with the server only when it differs from the one saved after the
     * last successful send; the default value stands in when nothing has been saved. The
     * preference is written only on a successful response, so a failed or rejected send is retried
     * on the next call with the same token.
     */
    public static void SendFcmToken(final Context context, final String fcmToken) {
        try {
            String oldToken = Common.ReadStringPreferences(context, "fcm_token", "xxx");
            if (fcmToken.equals(oldToken)) {
                return;
            }
            // Without a user id the request cannot name its user, so the method returns and the
            // saved token stays unchanged.
            if (TextUtils.isEmpty(Globals.mToken.user_id)) {
                return;
            }
            final SyncRESTService syncRESTService = new SyncRESTService(10);
            // The Authorization header is the Bearer prefix followed by the access token; every
            // authenticated call in this class builds it the same way.
            syncRESTService.getService().FcmToken("Bearer " + Globals.mToken.access_token, Globals.mToken.user_id, fcmToken).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.e("SendFcmToken", "response-" + response);
                        Common.WriteStringPreferences(context, "fcm_token", fcmToken);
                    } else if (response.errorBody() != null) {
                        // A 401 starts a token renewal but does not resend; the token is not
                        // saved, so the next call with it tries again.
                        if (response.code() == 401) {
                            Common.RenewToken(context);
                        }
                        Log.e("SendFcmToken", "onResponse" + response.errorBody() + "*code*" + response.code());
                    }
                    syncRESTService.CloseAllConnections();
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.e("SendFcmToken", "5-" + t.getMessage());
                    syncRESTService.CloseAllConnections();
                }
            });
        } catch (Exception ex) {
            Log.e("SendFcmToken", "" + ex.getMessage());
        }
    }

    /**
     * Creates a complaint on the server and, on success, stores it locally under the id the server
     * returns. The success steps run in a set order: show the id, insert the row, refresh the list
     * so it can read the new row, then upload the complaint's picture under a part name that
     * carries the same id.
     */
    public static void CreateComplain(final Context context, final Complain complain) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().CreateComplain("Bearer " + Globals.mToken.access_token, complain).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("CreateComplain", "successfully");
                    String val = response.body();
                    complain.ComplainId = val;
                    // The reference id is characters 2 to 9 of the returned id; for a body of
                    // AB12345678XY it is 12345678. The body must be at least ten characters long,
                    // or substring throws.
                    if (!TextUtils.isEmpty(val)) {
                        complain.ReferenceId = val.substring(2, 10);
                    }
                    ShowComplainID(context, val);
                    Globals.dbHandler.InsertComplain(complain);
                    ComplainListTabFragment.Refresh(context);
                    List<String> files = new ArrayList<>();
                    // The picture path is added even if it is null; a null path makes new File
                    // throw inside UploadFiles, where the exception is caught and logged and no
                    // upload is sent.
                    files.add(complain.PicturePath);
                    // UploadFiles uses this title as the form field name of every part, so the
                    // part name carries the new complaint id after the asterisk.
                    UploadFiles(context, files, "breakdown_image*" + val);
                } else if (response.errorBody() != null) {
                    // An HTTP error still shows that the server answered, so the connection flag
                    // is set to true; only onFailure below clears it. A 400 gets its own message.
                    Globals.ServerConnected = true;
                    if (response.code() == 400) {
                        Toast.makeText(context, "Please wait your current complain processed.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, "Failed to create a complain", Toast.LENGTH_SHORT).show();
                    Log.e("CreateComplain", "Error" + response.errorBody());
                    Log.e("CreateComplain", "AcctNo=" + complain.AcctNo);
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A transport failure means no answer arrived, so the flag goes false and nothing
                // is stored locally.
                Globals.ServerConnected = false;
                Toast.makeText(context, "Failed to create a complain", Toast.LENGTH_SHORT).show();
                Log.e("CreateComplain", "AcctNo=" + complain.AcctNo);
                syncRESTService.CloseAllConnections();
                Log.e("CreateComplain", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Shows a dialog that back or an outside touch cannot close; only its cancel button dismisses
     * it. A null context returns before any view work, because the dialog needs one.
     */
    private static void ShowComplainID(Context context, String complainId) {
        if (context == null)
            return;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_complaint_number);

        TextView txtTitle = dialog.findViewById(R.id.title);
        txtTitle.setText("Your complaint reference number is " + complainId);

        FancyButton btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the server to withdraw a complaint. On success it shows the server's message and writes
     * a local status row. The local update happens only after the server confirms, so a failed
     * request leaves the stored status unchanged.
     */
    public static void WithdrawComplain(final Context context, final String complainId) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().WithdrawComplain("Bearer " + Globals.mToken.access_token, complainId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("WithdrawComplain", "Successful" + complainId);
                    String message = response.body();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    // The row gets status id 7 and the current time formatted with
                    // Globals.timeFormat. The list is refreshed after the update so it reads the
                    // new row.
                    com.torsalin.lk.cebcare.Models.Status status = new com.torsalin.lk.cebcare.Models.Status();
                    status.BreakdownId = complainId;
                    status.StatusId = "7";
                    status.StatusTime = Globals.timeFormat.format(new Date());
                    Globals.dbHandler.UpdateStatus(status);
                    ComplainListTabFragment.Refresh(context);
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = true;
                    if (response.code() == 400) {
                        Toast.makeText(context, "Please wait your current complain processed.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, "Failed to withdraw complain", Toast.LENGTH_SHORT).show();
                    Log.e("WithdrawComplain", "Error" + response.errorBody());
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                Toast.makeText(context, "Failed to withdraw complain", Toast.LENGTH_SHORT).show();
                syncRESTService.CloseAllConnections();
                Log.e("WithdrawComplain", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Removes an account on the server. On success it deletes the account locally and then reloads
     * the account list from the server through GetAccounts.
     */
    public static void RemoveAccount(final Context context, final String acctNo) {
        Log.e("RemoveAccount", "=" + acctNo);
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().RemoveAccount("Bearer " + Globals.mToken.access_token, acctNo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("RemoveAccount", "successfully");
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("RemoveAccount", "code->" + response.code());
                    Toast.makeText(context, "Account removed", Toast.LENGTH_LONG).show();
                    Globals.dbHandler.DeleteAccount(acctNo);

                    // GetAccounts rebuilds Globals.mCustomers and writes the stored accounts
                    // again, so the local delete is followed by the server's current list.
                    Sync.GetAccounts(context);
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = false;
                }
                syncRESTService.CloseAllConnections();
                // This broadcast goes out after any HTTP response, success or error, so the main
                // screen reads its accounts again; a transport failure sends none. On success, a
                // second broadcast may follow when GetAccounts completes.
                Intent intent = new Intent();
                intent.setAction("cebcare.MainActivityBroadcastReceiver");
                intent.putExtra("AccountsReceived", "AccountsReceived");
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                Toast.makeText(context, "Failed to add account due to unknown error..", Toast.LENGTH_SHORT).show();
                syncRESTService.CloseAllConnections();
                Log.e("RemoveAccount", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Fetches the accounts for the current token and makes that list the app's account set, both
     * in the database and in memory.
     */
    public static void GetAccounts(final Context context) {
        Log.e("GetAccounts", "-start");
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().GetAccounts("Bearer " + Globals.mToken.access_token).enqueue(new Callback<List<Customer>>() {
            @Override
            public void onResponse(@NonNull Call<List<Customer>> call, @NonNull Response<List<Customer>> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("GetAccounts", "successfully");
                    List<Customer> customers = response.body();

                    if (customers != null) {
                        Log.e("GetAccounts", "customers=" + customers.size());
                        // A new map replaces the old one instead of being merged, so accounts
                        // missing from this response drop out of memory. Entries are keyed by
                        // AcctNo, so when an account number repeats, the last one in the list is
                        // kept.
                        Globals.mCustomers = new HashMap<>();
                        Globals.dbHandler.InsertOrUpdateAccounts(customers);

                        for (Customer customer : customers) {
                            Log.e("GetAccounts", "-" + customer.AcctNo);
                            Globals.mCustomers.put(customer.AcctNo, customer);
                        }

                        Log.e("GetAccounts", "-1");
                        // The broadcast is sent only after both the database and the map are
                        // updated, so a receiver reading either one sees the new accounts. A null
                        // body sends no broadcast.
                        Intent intent = new Intent();
                        intent.setAction("cebcare.MainActivityBroadcastReceiver");
                        intent.putExtra("AccountsReceived", "AccountsReceived");
                        context.sendBroadcast(intent);
                        Log.e("GetAccounts", "-2");
                    }
                    Log.e("GetAccounts", "-3");
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = false;
                }
                Log.e("GetAccounts", "response->" + response.toString());
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<List<Customer>> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                syncRESTService.CloseAllConnections();
                Log.e("GetAccounts", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Uploads files in one multipart request, one part per path, each under the same form field
     * name given as title. An exception while building any part is caught below, and no request is
     * sent.
     */
    public static void UploadFiles(final Context context, List<String> filePaths, String title) {
        try {
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (String path : filePaths) {
                File file = new File(path);
                Log.e("UploadFiles", "file=" + path);
                MultipartBody.Part part = prepareFilePart(
                        title,
                        file);
                parts.add(part);
            }

            // The service is created only after every part is built, so a failure while building
            // parts leaves no service open.
            final SyncRESTService syncRESTService = new SyncRESTService(10);
            syncRESTService.getService().UploadFiles("Bearer " + Globals.mToken.access_token, parts).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.e("UploadFiles", "Successful");
                    } else if (response.errorBody() != null) {
                        if (response.code() == 401) {
                            Common.RenewToken(context);
                        }
                        Log.e("UploadFiles", "onResponse" + response.errorBody() + "*code*" + response.code());
                    }
                    syncRESTService.CloseAllConnections();
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.e("UploadMultipleFiles", "5-" + t.getMessage());
                    syncRESTService.CloseAllConnections();
                    if (!call.isCanceled()) {
                        call.cancel();
                        Log.e("UploadMultipleFiles", "onFailure call.cancel()");
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("UploadMultipleFiles", "" + ex.getMessage());
        }
    }

    /**
     * Builds one form-data part with the file's own name as its filename and a body typed by
     * MediaTypes.fromFile. The length is read only for the log; an IOException there is printed
     * and the part is still returned.
     */
    @NonNull
    private static MultipartBody.Part prepareFilePart(String partName, File file) {
        RequestBody fileBody = RequestBody.create(MediaTypes.fromFile(file), file);
        try {
            Log.e("UploadMultipleFiles", "aa2=" + fileBody.contentLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return MultipartBody.Part.createFormData(partName, file.getName(), fileBody);
    }

    /**
     * Downloads a file by key and saves it in the cache directory under the name from the
     * response's filename header. Retrofit delivers this callback on the main thread on Android,
     * so the saving runs in an AsyncTask that keeps stream and disk work off that thread.
     */
    public static void DownloadFile(final Context context, final String key) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        Call<ResponseBody> fileDownloadCall = syncRESTService.getService().DownloadFile("Bearer " + Globals.mToken.access_token, key);
        fileDownloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.e("DownloadFile", "Got the body for the file");
                    new AsyncTask<Void, Long, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            Log.e("DownloadFile", "isSuccessful code=" + response.code());
                            // The body is read inside the background task; the callback returns at
                            // once while the task streams the bytes.
                            saveFile(context, response.body(), response.headers());

                            // The profile picture broadcast is sent only after saveFile returns,
                            // so a receiver that loads the image from the cache finds the written
                            // file. saveFile catches its own errors, so this broadcast is also
                            // sent after a failed save.
                            if (key.equals("profile_image")) {
                                Intent intent = new Intent();
                                intent.setAction("cebcare.MainActivityBroadcastReceiver");
                                intent.putExtra("ProfilePictureReceived", "ProfilePictureReceived");
                                context.sendBroadcast(intent);
                            }
                            return null;
                        }
                    }.execute();
                }
                if (response.code() != 500) {
                    Log.e("DownloadFile", "Connection failed code=" + response.code());
                    Log.e("DownloadFile", "Connection failed " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Log.e("DownloadFile", "-" + t.getMessage());
            }
        });
    }

    /**
     * Writes the response body to the cache directory under the header's filename and deletes any
     * existing file of that name first. The stream is read in 4 KB chunks until read returns -1,
     * so a file of any size is copied without being held in memory. IOExceptions are logged, and
     * the file can be left partly written.
     */
    private static void saveFile(Context context, ResponseBody body, Headers headers) {
        try {
            File cacheDir = context.getCacheDir();
            // A missing header makes the filename the text null, because string concatenation
            // turns a null reference into that word.
            File destinationFile = new File(cacheDir.getPath() + '/' + headers.get("filename"));
            Log.e("DownloadFile", "destinationFile-" + destinationFile.toString());
            // The path is made canonical and must stay inside the cache directory. With a header
            // of ../x, the canonical path leaves cache/ and the method returns without writing.
            // The separator is appended so that a sibling directory such as cache2 does not pass
            // the prefix test.
            String basePath = cacheDir.getCanonicalPath() + File.separator;
            if (!destinationFile.getCanonicalPath().startsWith(basePath)) {
                Log.e("DownloadFile", "Failed to save the file!");
                return;
            }
            if (destinationFile.exists())
                destinationFile.delete();

            InputStream is = null;
            OutputStream os = null;

            try {
                byte[] fileReader = new byte[4096];

                // The content length is only logged. It is -1 when the server sends no length, and
                // the copy loop does not depend on it.
                long fileSize = body.contentLength();

                Log.e("DownloadFile", "File Size=" + fileSize);

                is = body.byteStream();
                os = new FileOutputStream(destinationFile);

                while (true) {
                    int read = is.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    os.write(fileReader, 0, read);
                }

                os.flush();

                Log.e("DownloadFile", "File saved successfully!");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("DownloadFile", "Failed to save the file!");
            } finally {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DownloadFile", "Failed to save the file!");
        }
    }

    /**
     * Fetches the last printed bill for one account and shows it in a dialog. A 401 only starts
     * token renewal, with no message; other HTTP errors and transport failures show a retry
     * message.
     */
    public static void GetLastPrintedBill(final Context context, String acctNo) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().GetLastPrintedBill("Bearer " + Globals.mToken.access_token, acctNo).enqueue(new Callback<Bill>() {
            @Override
            public void onResponse(@NonNull Call<Bill> call, @NonNull Response<Bill> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("GetLastPrintedBill", "Successfull");
                    Bill bill = response.body();
                    // A successful response with no body gets a toast instead of the dialog;
                    // showBill also returns without showing anything when Bill_cycle is empty.
                    if (bill == null)
                        Toast.makeText(context, "Unable to retrieve billing details.", Toast.LENGTH_SHORT).show();
                    else
                        showBill(context, bill);
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = false;
                    Log.e("GetLastPrintedBill", "Error" + response.errorBody());
                    if (response.code() == 401)
                        Common.RenewToken(context);
                    else
                        Toast.makeText(context, "Unable to retrieve billing details, please try again later.", Toast.LENGTH_SHORT).show();
                    Log.e("GetLastPrintedBill", "onResponse" + response.errorBody() + "*code*" + response.code());
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<Bill> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                Toast.makeText(context, "Unable to retrieve billing details, please try again later.", Toast.LENGTH_SHORT).show();
                syncRESTService.CloseAllConnections();
                Log.e("GetLastPrintedBill", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Fetches the account's payments and shows them in a list dialog. A success with a null body
     * matches neither branch, because a successful response has no error body, so nothing is
     * shown.
     */
    public static void GetPayments(final Context context, String acctNo) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().GetPayments("Bearer " + Globals.mToken.access_token, acctNo).enqueue(new Callback<ArrayList<Transaction>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Transaction>> call, @NonNull Response<ArrayList<Transaction>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Globals.ServerConnected = true;
                    Log.e("GetPayments", "Successfull");
                    ArrayList<Transaction> list = response.body();
                    Log.e("GetPayments", "Successfull-" + list.size());
                    showPayments(context, list);
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = false;
                    Log.e("GetPayments", "Error" + response.errorBody());
                    if (response.code() == 401)
                        Common.RenewToken(context);
                    else
                        Toast.makeText(context, "Unable to retrieve billing details, please try again later.", Toast.LENGTH_SHORT).show();
                    Log.e("GetPayments", "onResponse" + response.errorBody() + "*code*" + response.code());
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Transaction>> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                Toast.makeText(context, "Unable to retrieve billing details, please try again later.", Toast.LENGTH_SHORT).show();
                syncRESTService.CloseAllConnections();
                Log.e("GetPayments", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Fetches the account's load profile and uses Gson to put the whole list into the
     * LoadProfileReceived extra as one string, then broadcasts it to the main screen's receiver.
     */
    public static void GetLoadProfile(final Context context, String acctNo) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().GetLoadProfile("Bearer " + Globals.mToken.access_token, acctNo).enqueue(new Callback<ArrayList<LoadProfile>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<LoadProfile>> call, @NonNull Response<ArrayList<LoadProfile>> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("GetLoadProfile", "Successfull");
                    ArrayList<LoadProfile> list = response.body();
                    Log.e("GetLoadProfile", "Successfull" + list.size());
                    String str = new Gson().toJson(list);
                    Intent intent = new Intent();
                    intent.setAction("cebcare.MainActivityBroadcastReceiver");
                    intent.putExtra("LoadProfileReceived", str);
                    context.sendBroadcast(intent);
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = false;
                    Log.e("GetLoadProfile", "Error" + response.errorBody());
                    if (response.code() == 401)
                        Common.RenewToken(context);
                    Log.e("GetLoadProfile", "onResponse" + response.errorBody() + "*code*" + response.code());
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<LoadProfile>> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                syncRESTService.CloseAllConnections();
                Log.e("GetPayments", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Fetches the outage clusters for the map and broadcasts them as JSON under
     * OutageMapDataReceived, in the same way GetLoadProfile passes its list.
     */
    public static void GetOutageMapData(final Context context) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().GetOutageMap("Bearer " + Globals.mToken.access_token).enqueue(new Callback<ArrayList<OutageCluster>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<OutageCluster>> call, @NonNull Response<ArrayList<OutageCluster>> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    ArrayList<OutageCluster> list = response.body();
                    Log.e("GetOutageMapData", "Successfull" + list.size());
                    String str = new Gson().toJson(list);
                    Intent intent = new Intent();
                    intent.setAction("cebcare.MainActivityBroadcastReceiver");
                    intent.putExtra("OutageMapDataReceived", str);
                    context.sendBroadcast(intent);
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = false;
                    if (response.code() == 401)
                        Common.RenewToken(context);
                    Log.e("GetOutageMapData", "123" + response.errorBody() + "*code*" + response.code());
                }
                Log.e("GetOutageMapData", "458" + response.errorBody());
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<OutageCluster>> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                syncRESTService.CloseAllConnections();
                Log.e("GetOutageMapData", "onFailure" + t.toString());
            }
        });
    }

    /**
     * Loads the list saved from the last successful fetch into Globals first, so it is available
     * before the network answers, then asks the server for the current list. A successful response
     * replaces both the global list and the saved copy; errors and failures keep the cached list.
     */
    public static void GetNotificationImagesList(final Context context) {

        final String strImageUrls = Common.ReadStringPreferences(context, "notification_image_list", "");
        // An empty string is the default when no list has been saved, and then
        // Globals.NotificationImagesList is left as it was.
        if (!strImageUrls.equals("")) {
            // The TypeToken captures List<String>, so Gson builds a list of strings instead of
            // untyped objects.
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            Globals.NotificationImagesList = new Gson().fromJson(strImageUrls, listType);
        }

        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().GetNotificationImagesList("Bearer " + Globals.mToken.access_token).enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<String>> call, @NonNull Response<ArrayList<String>> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("GetNotifiImagesList", "Successfull");
                    // The saved copy is written from the same list that now sits in Globals, so
                    // memory and preferences agree. A null body is saved as the JSON text null.
                    Globals.NotificationImagesList = response.body();
                    String str = new Gson().toJson(Globals.NotificationImagesList);
                    Common.WriteStringPreferences(context, "notification_image_list", str);
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = false;
                    if (response.code() == 401)
                        Common.RenewToken(context);
                    Log.e("GetNotifiImagesList", "123" + response.errorBody() + "*code*" + response.code());
                }
                Log.e("GetNotifiImagesList", "458" + response.errorBody());
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<String>> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                syncRESTService.CloseAllConnections();
                Log.e("GetNotifiImagesList", "onFailure" + t.toString());
            }
        });
    }

    /**
     * Signs in again with the user name and password saved in preferences, then saves the new
     * access token and its expiry in preferences. Globals.mToken is not changed here, so code that
     * reads the token from memory keeps the old value until it is loaded again.
     */
    public static void PerformAutoLogin2(final Context context) {
        String userName = Common.ReadStringPreferences(context, "user_name", "");
        String password = Common.ReadStringPreferences(context, "password", "");

        Log.e("GetAuthToken", "start");
        final SyncRESTService syncAuthService = new SyncRESTService(2);
        syncAuthService.getService().GetJwt(userName, password, Globals.APPID, Common.GetVersionCode(context), Build.VERSION.SDK_INT).enqueue(new Callback<Token>() {
            @Override
            public void onResponse(@NonNull Call<Token> call, @NonNull Response<Token> response) {
                if (response.isSuccessful()) {
                    Log.e("GetAuthToken", "Authorized");
                    Token tmpToken = response.body();
                    Common.WriteLongPreferences(context, "expires_in", tmpToken.expires_in);
                    Common.WriteStringPreferences(context, "access_token", tmpToken.access_token);
                } else if (response.errorBody() != null) {
                    Log.d("GetAuthToken", "Fail" + response.errorBody());
                    Globals.ServerConnected = false;
                }
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<Token> call, @NonNull Throwable t) {
                Log.e("GetAuthToken", "Remote login onFailure" + t.getMessage());
                syncAuthService.CloseAllConnections();
            }
        });
    }

    /**
     * Fills the last-bill dialog from a Bill. Back and outside touches do not close it; only its
     * cancel button does. Every text field used below must be non-null, because replace is called
     * on them directly.
     */
    private static void showBill(final Context context, Bill bill) {

        if (context == null)
            return;

        if (bill == null || TextUtils.isEmpty(bill.Bill_cycle))
            return;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_last_bill);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView txtDate = dialog.findViewById(R.id.txtBillingDate);
        txtDate.setText(bill.Proc_date + " (" + bill.Bill_cycle + ")");

        TextView txtName = dialog.findViewById(R.id.txtName);
        // Spaces are removed first, then comma runs become separators. A name of A B,,,C gives AB
        // C, and an address of No 1,,Main St gives No1, MainSt. Triple commas are replaced before
        // double commas; otherwise ,,, would become a separator followed by a stray comma.
        txtName.setText(bill.Cus_name.replace(" ", "").replace(",,,", " ").replace(",,", " ") + ",\n" + bill.Cus_address.replace(" ", "").replace(",,,", ", ").replace(",,", ", "));

        TextView txtTariff = dialog.findViewById(R.id.txtTariff);
        txtTariff.setText(bill.Tariff_name);

        TextView txtDuration = dialog.findViewById(R.id.txtDuration);
        txtDuration.setText(bill.Duration);

        TextView txtConnectionType = dialog.findViewById(R.id.txtConnection);
        txtConnectionType.setText(bill.Conect_type);

        TextView txtPreviousBalance = dialog.findViewById(R.id.txtPreviousBalance);
        // Amounts arrive with a Rs. prefix, which is swapped for an LKR suffix, so Rs. 1,250.00
        // shows as 1,250.00 LKR. The charge and balance fields below follow the same rule.
        txtPreviousBalance.setText(bill.Prvs_balance.replace("Rs. ", "") + " LKR");

        TextView txtPaidCharge = dialog.findViewById(R.id.txtCharge);
        txtPaidCharge.setText(bill.Kwh_charge.replace("Rs. ", "") + " LKR");

        TextView txtBalance = dialog.findViewById(R.id.txtCurrentBalance);
        txtBalance.setText(bill.Balance.replace("Rs. ", "") + " LKR");

        FancyButton btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows payment rows in a list dialog through TransactionAdapter. Unlike the bill dialog, back
     * or an outside touch can close this one. A null or empty list shows a toast instead.
     */
    public static void showPayments(final Context context, ArrayList<Transaction> list) {
        if (list == null || list.size() < 1) {
            Toast.makeText(context, "No payments found during last 90 days.", Toast.LENGTH_SHORT).show();
            return;
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_payments);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = dialog.findViewById(R.id.listView1);
        TransactionAdapter adapter = new TransactionAdapter(context, R.layout.row_transaction, list);
        listView.setAdapter(adapter);

        FancyButton btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fetches the current interruptions, makes them the shared list in Globals and broadcasts that
     * list as JSON under InterruptionsReceived. An HTTP error only logs and leaves
     * Globals.ServerConnected as it was, unlike the transport failure below.
     */
    public static void GetInterruptions(final Context context) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().GetInterruptions("Bearer " + Globals.mToken.access_token).enqueue(new Callback<List<Interruption>>() {
            @Override
            public void onResponse(@NonNull Call<List<Interruption>> call, @NonNull Response<List<Interruption>> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("GetInterruptions", "successfully");
                    List<Interruption> interruptions = response.body();

                    if (interruptions != null) {
                        // The list is replaced, not merged; ProcessInterruption and
                        // ProcessInterruption2 later append to whatever list is stored here.
                        Globals.Interruptions = interruptions;
                        Log.e("GetInterruptions", "interruptions=" + interruptions.size());

                        Gson gson = new Gson();
                        String strList = gson.toJson(interruptions);
                        Log.e("GetInterruptions", "interruptions=" + strList);

                        Intent intent = new Intent();
                        intent.setAction("cebcare.MainActivityBroadcastReceiver");
                        intent.putExtra("InterruptionsReceived", strList);
                        context.sendBroadcast(intent);
                    }
                } else {
                    Log.e("GetInterruptions", "NOT successfully");
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<List<Interruption>> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                syncRESTService.CloseAllConnections();
                Log.e("GetInterruptions", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Asks the server about each complaint the database reports as incomplete. Each complaint gets
     * its own request and its own service, and all the requests run at once. A row is updated and
     * the list refreshed only when the server's status differs from the stored one.
     */
    public static void GetBreakdownStatus(Context context) {
        final ArrayList<Complain> complains = Globals.dbHandler.GetIncompleteComplains();
        if (complains == null)
            return;
        for (final Complain complain : complains) {
            final SyncRESTService syncRESTService = new SyncRESTService(10);
            syncRESTService.getService().GetBreakdownStatus("Bearer " + Globals.mToken.access_token, complain.ComplainId).enqueue(new Callback<com.torsalin.lk.cebcare.Models.Status>() {
                @Override
                public void onResponse(@NonNull Call<com.torsalin.lk.cebcare.Models.Status> call, @NonNull Response<com.torsalin.lk.cebcare.Models.Status> response) {
                    if (response.isSuccessful()) {
                        Globals.ServerConnected = true;
                        Log.e("GetBreakdownStatus", "successfully");
                        com.torsalin.lk.cebcare.Models.Status status = response.body();

                        if (status != null) {
                            Log.e("GetBreakdownStatus", "1 ComplainId->" + status.BreakdownId + ", StatusId->" + status.StatusId);

                            // The locally stored status id is the server's id plus 4
                            String statusId = String.valueOf(Integer.parseInt(status.StatusId) + 4);
                            // For a server StatusId of 2, the compared value is 6.
                            // Integer.parseInt throws on a non-numeric id, and complain.StatusId
                            // must be non-null for equals.
                            if (!complain.StatusId.equals(statusId)) {
                                Log.e("GetBreakdownStatus", "2 ComplainId->" + status.BreakdownId + ", StatusId->" + status.StatusId);
                                // UpdateStatus gets the status object as received, with the
                                // server's StatusId, not the offset value used in the comparison.
                                Globals.dbHandler.UpdateStatus(status);
                                ComplainListTabFragment.Refresh(context);
                            }
                        }
                    } else {
                        Log.e("GetBreakdownStatus", "NOT successfully");
                    }
                    syncRESTService.CloseAllConnections();
                }

                @Override
                public void onFailure(@NonNull Call<com.torsalin.lk.cebcare.Models.Status> call, @NonNull Throwable t) {
                    Globals.ServerConnected = false;
                    syncRESTService.CloseAllConnections();
                    Log.e("GetBreakdownStatus", "onResponse" + t.getMessage());
                }
            });
        }
    }

    /**
     * Clears the saved sign-in flags and credentials, starts the app's launch activity and
     * finishes the current one. The context must be an Activity, because it is cast in order to
     * call finish.
     */
    private static void Logout(Context context) {
        Common.WriteBooleanPreferences(context, "keep_sign_in", false);
        Common.WriteBooleanPreferences(context, "google_sign_in", false);
        Common.WriteStringPreferences(context, "user_name", null);
        Common.WriteStringPreferences(context, "password", null);

        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mStartActivity);
        ((Activity) context).finish();
    }

    /**
     * Sends edited profile details. On success it calls Logout, which clears the saved credentials
     * and restarts the app. Any non-2xx response shows a failure toast and sets the connection
     * flag to false.
     */
    public static void UpdateProfileDetails(final Context context, MobileUserRegisterModel registerModel) {
        final SyncRESTService syncAuthService = new SyncRESTService(2);
        syncAuthService.getService().UpdateProfileDetails("Bearer " + Globals.mToken.access_token, registerModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.e("UpdateProfileDetails", "Msg4=" + response.code());
                if (response.isSuccessful()) {
                    Log.e("UpdateProfileDetails", "Registered");
                    Globals.ServerConnected = true;
                    Toast.makeText(context, "Successful.. ", Toast.LENGTH_LONG).show();
                    Logout(context);
                } else {
                    Log.d("UpdateProfileDetails", "Fail" + response.code());
                    Globals.ServerConnected = false;
                    Toast.makeText(context, "Fail.. ", Toast.LENGTH_LONG).show();
                }
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("UpdateProfileDetails", "Remote login onFailure" + t.getMessage());
                Toast.makeText(context, "Fail.. ", Toast.LENGTH_LONG).show();
                syncAuthService.CloseAllConnections();
            }
        });
    }

    /**
     * Follows the same flow as UpdateProfileDetails for a password change. On success it calls
     * Logout, which also clears the password saved in preferences.
     */
    public static void ChangePassword(final Context context, MobileUserRegisterModel registerModel) {
        final SyncRESTService syncAuthService = new SyncRESTService(2);
        syncAuthService.getService().ChangePassword("Bearer " + Globals.mToken.access_token, registerModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.e("UpdateProfileDetails", "Msg4=" + response.code());
                if (response.isSuccessful()) {
                    Log.e("UpdateProfileDetails", "Registered");
                    Globals.ServerConnected = true;
                    Toast.makeText(context, "Successful.. ", Toast.LENGTH_LONG).show();
                    Logout(context);
                } else {
                    Log.d("UpdateProfileDetails", "Fail" + response.code());
                    Globals.ServerConnected = false;
                    Toast.makeText(context, "Fail.. ", Toast.LENGTH_LONG).show();
                }
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("UpdateProfileDetails", "Remote login onFailure" + t.getMessage());
                Toast.makeText(context, "Fail.. ", Toast.LENGTH_LONG).show();
                syncAuthService.CloseAllConnections();
            }
        });
    }

    /**
     * Sends a self reading carried in a Complain object. Nothing is stored locally; only a toast
     * reports the result.
     */
    public static void SendSelfReading(final Context context, final Complain complain) {
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        syncRESTService.getService().SendSelfReading("Bearer " + Globals.mToken.access_token, complain).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("SendSelfReading", "successfully");
                    Toast.makeText(context, "Reading send..\nWill be notified upon acceptance of the reading.", Toast.LENGTH_SHORT).show();
                } else if (response.errorBody() != null) {
                    Globals.ServerConnected = true;
                    Toast.makeText(context, "Failed to Reading send", Toast.LENGTH_SHORT).show();
                    Log.e("SendSelfReading", "Error" + response.errorBody());
                    Log.e("SendSelfReading", "AcctNo=" + complain.AcctNo);
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Globals.ServerConnected = false;
                Toast.makeText(context, "Failed to Reading send", Toast.LENGTH_SHORT).show();
                Log.e("SendSelfReading", "AcctNo=" + complain.AcctNo);
                syncRESTService.CloseAllConnections();
                Log.e("SendSelfReading", "onResponse" + t.getMessage());
            }
        });
    }

    /**
     * Requests a password-reset code for the user in registerModel; no bearer token is sent. The
     * server reports outcomes with codes inside the 2xx range, which isSuccessful accepts, so the
     * code is checked inside the success branch. 200 opens the reset dialog, 250 and 252 each show
     * their own error, and any other 2xx shows a generic failure.
     */
    public static void GetResetPasswordToken(final Context context, final MobileUserRegisterModel registerModel) {
        final SyncRESTService syncAuthService = new SyncRESTService(2);
        syncAuthService.getService().GetResetPasswordToken(registerModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.e("UpdateProfileDetails", "Msg4=" + response.code());
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        Log.e("UpdateProfileDetails", "Registered");
                        Toast.makeText(context, "Successful. You will receive SMS with password reset 6 digit cord shortly ", Toast.LENGTH_LONG).show();
                        Sync.ResetPasswordDialog(context, registerModel.UserName);
                    } else if (response.code() == 250) {
                        Log.e("UpdateProfileDetails", "Registered");
                        Toast.makeText(context, "Password reset failed. User not found.. ", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 252) {
                        Log.e("UpdateProfileDetails", "Registered");
                        Toast.makeText(context, "Password reset failed. Invalid mobile phone number .. ", Toast.LENGTH_LONG).show();
                    } else {
                        Log.d("UpdateProfileDetails", "Fail" + response.code());
                        Toast.makeText(context, "Fail.. ", Toast.LENGTH_LONG).show();
                    }
                    // Any 2xx, including the error codes above, sets the connection flag to true.
                    Globals.ServerConnected = true;
                } else {
                    Log.d("UpdateProfileDetails", "Fail" + response.code());
                    Globals.ServerConnected = false;
                    Toast.makeText(context, "Password reset failed.", Toast.LENGTH_LONG).show();
                }
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("UpdateProfileDetails", "Remote login onFailure" + t.getMessage());
                Toast.makeText(context, "Fail.. ", Toast.LENGTH_LONG).show();
                syncAuthService.CloseAllConnections();
            }
        });
    }

    /**
     * Collects the reset code and a new password, validates them and calls ResetPassword; the user
     * name is filled in from the earlier request. The dialog closes on save only when every check
     * passes, so the user can correct one field without retyping the rest.
     */
    public static void ResetPasswordDialog(final Context context, final String userName) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reset_password);
        AutoCompleteTextView mUsernameView = dialog.findViewById(R.id.username);
        final AutoCompleteTextView mTokenView = dialog.findViewById(R.id.token);
        final AutoCompleteTextView mPasswordView = dialog.findViewById(R.id.password);
        final AutoCompleteTextView mConfirmPasswordView = dialog.findViewById(R.id.confirm_password);
        FancyButton mButtonBack = dialog.findViewById(R.id.back_button);
        FancyButton mButtonSave = dialog.findViewById(R.id.save_button);
        mUsernameView.setText(userName);
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword = mPasswordView.getText().toString();
                String token = mTokenView.getText().toString();
                String confirmPassword = mConfirmPasswordView.getText().toString();
                boolean hasError = false;

                // Checks run in order and stop at the first failure, which gets the error and the
                // focus. For a password of abcd with a code entered, the length check fails with
                // the five-character message before the confirmation field is looked at.
                if (TextUtils.isEmpty(newPassword)) {
                    hasError = true;
                    mPasswordView.setError("New password required");
                    mPasswordView.requestFocus();
                } else if (TextUtils.isEmpty(token)) {
                    hasError = true;
                    mTokenView.setError("Token required");
                    mTokenView.requestFocus();
                } else if (newPassword.length() < 5) {
                    hasError = true;
                    mPasswordView.setError("Password must have at least 5 characters");
                    mPasswordView.requestFocus();
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    hasError = true;
                    mConfirmPasswordView.setError("Confirm password required");
                    mConfirmPasswordView.requestFocus();
                } else if (!RegisterActivity.isConfirmPasswordValid(newPassword, confirmPassword)) {
                    hasError = true;
                    mConfirmPasswordView.setError("Confirm password does not matching");
                    mConfirmPasswordView.requestFocus();
                }
                if (!hasError) {
                    // A fresh model carries only the code, the user name and the new password to
                    // the server.
                    MobileUserRegisterModel registerModel = new MobileUserRegisterModel();
                    registerModel.Token = token;
                    registerModel.UserName = userName;
                    registerModel.NewPassword = newPassword;
                    Sync.ResetPassword(context, registerModel);
                    dialog.dismiss();
                }
            }
        });
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Submits the reset code and the new password. As in GetResetPasswordToken, outcomes come as
     * 2xx codes: 200 is success, 250 and 255 name specific errors, and other 2xx codes mean a
     * general failure.
     */
    public static void ResetPassword(final Context context, MobileUserRegisterModel registerModel) {
        final SyncRESTService syncAuthService = new SyncRESTService(2);
        syncAuthService.getService().ResetPassword(registerModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.e("UpdateProfileDetails", "Msg4=" + response.code());
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        Log.e("UpdateProfileDetails", "Registered");
                        Toast.makeText(context, "Password changed successfully.. ", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 250) {
                        Log.e("UpdateProfileDetails", "Registered");
                        Toast.makeText(context, "Password reset failed. Username not found.. ", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 255) {
                        Log.e("UpdateProfileDetails", "Registered");
                        Toast.makeText(context, "Password reset failed. Invalid reset code.. ", Toast.LENGTH_LONG).show();
                    } else {
                        Log.d("UpdateProfileDetails", "Fail" + response.code());
                        Toast.makeText(context, "Password reset failed. ", Toast.LENGTH_LONG).show();
                    }
                    Globals.ServerConnected = true;
                } else {
                    Log.d("UpdateProfileDetails", "Fail" + response.code());
                    Globals.ServerConnected = false;
                    Toast.makeText(context, "Password reset failed. ", Toast.LENGTH_LONG).show();
                }
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("UpdateProfileDetails", "Remote login onFailure" + t.getMessage());
                Toast.makeText(context, "Fail.. ", Toast.LENGTH_LONG).show();
                syncAuthService.CloseAllConnections();
            }
        });
    }

    /**
     * Applies a pushed complaint status. It stores the status, refreshes the complaint list, shows
     * a system notification when isRunning finds one of the app's tasks, and always saves the
     * notification row. The database handler is created here if Globals has none, so this also
     * works when no earlier code set one up.
     */
    public static void ProcessComplainStatusUpdate(final Context context, com.torsalin.lk.cebcare.Models.Status status, Notification notification) {
        Log.e("TAG", "TTTT -WWWWWWWWWW 0");

        if (Globals.dbHandler == null)
            Globals.dbHandler = new DbHandler(context);

        Globals.dbHandler.UpdateStatus(status);
        ComplainListTabFragment.Refresh(context);

        if (isRunning(context))
            CreateNotification(context, notification);
        Globals.dbHandler.InsertNotification(notification);
        Log.e("TAG", "TTTT -WWWWWWWWWW 1");
    }

    /**
     * Appends a pushed interruption to the shared list and broadcasts the whole list as JSON in
     * the same extra GetInterruptions uses, so the receiver gets the full set each time.
     * Globals.Interruptions must already exist. The notification row is stored whether or not a
     * system notification is shown.
     */
    public static void ProcessInterruption(final Context context, Interruption interruption, Notification notification) {
        Log.e("TAG", "TTTT -RRRRRRRRRR 0");
        Globals.Interruptions.add(interruption);

        Gson gson = new Gson();
        String strList = gson.toJson(Globals.Interruptions);
        Intent intent = new Intent();
        intent.setAction("cebcare.MainActivityBroadcastReceiver");
        intent.putExtra("InterruptionsReceived", strList);
        context.sendBroadcast(intent);
        Log.e("ProcessInterruption", "1");

        if (isRunning(context))
            CreateNotification(context, notification);
        Log.e("ProcessInterruption", "2");
        Globals.dbHandler.InsertNotification(notification);
        Log.e("TAG", "TTTT -RRRRRRRRRR 1");
    }

    /**
     * Keeps an interruption only if it affects one of the stored accounts. An account matches a
     * sub when its Sin equals the sub's EcscId followed by the sub's Sin, so EcscId 12 and Sin 345
     * match a customer Sin of 12345. Each match sets AcctNo, appends, broadcasts, may notify and
     * stores the notification row, so several matches repeat all of these steps.
     */
    public static void ProcessInterruption2(final Context context, Interruption interruption, Notification notification) {
        Log.e("TAG", "TTTT -RRRRRRRRRR 0");
        // The customers are copied into a new list before the loop, so the loop walks a snapshot
        // of Globals.mCustomers.
        final Collection<Customer> clist = Globals.mCustomers.values();
        final ArrayList<Customer> customers = new ArrayList<>(clist);
        for (final Customer customer : customers) {
            for (InterruptedSub sub : interruption.Subs) {
                if (customer.Sin.equals(sub.EcscId + sub.Sin)) {
                    interruption.AcctNo = customer.AcctNo;
                    Globals.Interruptions.add(interruption);

                    Gson gson = new Gson();
                    String strList = gson.toJson(Globals.Interruptions);
                    Intent intent = new Intent();
                    intent.setAction("cebcare.MainActivityBroadcastReceiver");
                    intent.putExtra("InterruptionsReceived", strList);
                    context.sendBroadcast(intent);
                    Log.e("ProcessInterruption", "1");

                    if (isRunning(context))
                        CreateNotification(context, notification);
                    Log.e("ProcessInterruption", "2");
                    Globals.dbHandler.InsertNotification(notification);
                } else {
                    Log.e("SignalR ", "Interruption no relavent " + customer.Sin + "," + sub.Sin);
                }
            }
        }
        Log.e("TAG", "TTTT -RRRRRRRRRR 1");
    }

    /**
     * Returns true when any task the ActivityManager reports has a base activity from this app's
     * package. getRunningTasks is deprecated, and since API 21 it returns only the caller's own
     * tasks, which is enough for this package check.
     */
    @SuppressWarnings("deprecation")
    public static boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }
        return false;
    }

    /**
     * Posts a system notification that opens MainActivity in a new, cleared task, then broadcasts
     * NotificationReceived so the main screen can react.
     */
    private static void CreateNotification(final Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);

        // Android 8.0 and later require a channel. It is created on each call with this
        // notification's title as its name; calling again with the same id updates the existing
        // channel's name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = "my_channel_id_01";
            NotificationChannel channel = new NotificationChannel(channelID, notification.Title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(notification.MainDescription + "\n" + notification.SubDescription);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // The builder uses the same fixed channel id created above; on older versions
        // NotificationCompat ignores the id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "my_channel_id_01");
        notificationBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle(notification.Title)
                .setContentText(notification.MainDescription + "\n" + notification.SubDescription);

        // A fixed id of 1 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());

        Intent intent = new Intent();
        intent.setAction("cebcare.MainActivityBroadcastReceiver");
        intent.putExtra("NotificationReceived", "NotificationReceived");
        context.sendBroadcast(intent);
    }
}
