/*
 * Sign-in screen: the user name is prefilled from preferences and the password from the starting
 * intent, both fields are checked locally, and the credentials are then sent through a
 * one-connection SyncRESTService. A 200 answer's token fields, its expiry time and the password
 * are stored in preferences before MainActivity replaces this screen. SignIn, Register and
 * ForgotPassword take a View, as click handlers do. Both callbacks of the call hide the progress
 * view and close that service's connections.
 */
package com.torsalin.lk.cebcare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torsalin.lk.cebcare.Models.MobileUserRegisterModel;
import com.torsalin.lk.cebcare.Models.Token;
import com.torsalin.lk.cebcare.sync.Sync;
import com.torsalin.lk.cebcare.sync.SyncRESTService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A login screen that signs in with user name and password.
 */
public class LoginActivity extends AppCompatActivity {

    // UI references.
    private AutoCompleteTextView mUsernameView;
    private EditText mPasswordView;
    private View mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUsernameView = findViewById(R.id.username);
        mPasswordView = findViewById(R.id.password);
        mProgressView = findViewById(R.id.login_progress);

        // Prefill what the registration screen left for us.
        mUsernameView.setText(Common.ReadStringPreferences(this, "last_username", ""));
        // An absent extra gives null, which the field shows as empty text.
        mPasswordView.setText(getIntent().getStringExtra("last_password"));

        // Lets the keyboard submit the form without the sign-in button.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL arrives for the Enter key and IME_ACTION_DONE from the soft keyboard's
                // done key. Returning true consumes them; other actions go on to default handling.
                if (id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Takes the same path as the keyboard action, so both share validation.
     */
    public void SignIn(View view) {
        attemptLogin();
    }

    public void Register(View view) {
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        // Finishing means that going back from registration does not return to this screen.
        finish();
    }

    public void ForgotPassword(View view) {
        // Read once when the button is pressed; the dialog's listener uses this value, while the
        // phone number is read only when Send is tapped.
        final String username = mUsernameView.getText().toString();
        if (TextUtils.isEmpty(username)) {
            mUsernameView.setError("Username required");
            mUsernameView.requestFocus();
            return;
        }

        final EditText mobileView = new EditText(this);
        mobileView.setHint("Mobile phone number");
        mobileView.setInputType(InputType.TYPE_CLASS_PHONE);

        new AlertDialog.Builder(this)
                .setTitle("Reset password")
                .setMessage("Enter the mobile phone number of your account.")
                .setView(mobileView)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MobileUserRegisterModel registerModel = new MobileUserRegisterModel();
                        registerModel.UserName = username;
                        registerModel.MobilePhoneNumber = mobileView.getText().toString();
                        // Only the user name and phone number are set on the model; the request
                        // and its outcome are left to Sync.
                        Sync.GetResetPasswordToken(LoginActivity.this, registerModel);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void attemptLogin() {
        // Earlier errors are cleared first, so a field that is now filled no longer shows one.
        mUsernameView.setError(null);
        mPasswordView.setError(null);

        String username = mUsernameView.getText().toString();
        String password = mPasswordView.getText().toString();

        // Checks run in order, so only the first empty field gets the error and focus, and no
        // request is sent.
        if (TextUtils.isEmpty(username)) {
            mUsernameView.setError("Username required");
            mUsernameView.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            mPasswordView.setError("Password required");
            mPasswordView.requestFocus();
        } else {
            // Shown before the asynchronous call; each callback hides it again.
            mProgressView.setVisibility(View.VISIBLE);
            performLogin(username, password);
        }
    }

    private void performLogin(final String username, final String password) {
        // A new service is made for every attempt and allows one connection, so a second attempt
        // runs in its own client.
        final SyncRESTService syncAuthService = new SyncRESTService(1);

        // Besides the credentials, the request carries the app id, the installed version code and
        // the device's SDK level.
        Call<Token> call = syncAuthService.getService().GetJwt(username, password, Globals.APPID, Common.GetVersionCode(this), Build.VERSION.SDK_INT);

        call.enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {
                mProgressView.setVisibility(View.GONE);

                // isSuccessful accepts any 2xx, but only exactly 200 counts here; for example 204
                // takes the failure branch.
                if (response.isSuccessful() && response.code() == 200) {
                    Log.e("Login", "Authorized");

                    Token tk = response.body();
                    // For expires_in = 3600 this is now + 3,600,000 − 60,000 ms, i.e. 59 minutes
                    // ahead. The 1000L multiplier does the arithmetic in long.
                    long expire_time = System.currentTimeMillis() + (tk.expires_in * 1000L) - 60000L; // current time + expiry with 60s margin

                    // Uses the application context, which outlives this activity after finish.
                    Common.WriteStringPreferences(getApplicationContext(), "access_token", tk.access_token);
                    Common.WriteLongPreferences(getApplicationContext(), "expire_time", expire_time);
                    Common.WriteStringPreferences(getApplicationContext(), "user_id", tk.user_id);
                    Common.WriteStringPreferences(getApplicationContext(), "full_name", tk.full_name);
                    Common.WriteStringPreferences(getApplicationContext(), "user_name", tk.user_name);
                    Common.WriteStringPreferences(getApplicationContext(), "mobile", tk.mobile);
                    Common.WriteStringPreferences(getApplicationContext(), "land", tk.land);
                    Common.WriteStringPreferences(getApplicationContext(), "profile_image", tk.profile_image);
                    Common.WriteStringPreferences(getApplicationContext(), "email", tk.email);
                    Common.WriteStringPreferences(getApplicationContext(), "nid", tk.nid);
                    Common.WriteStringPreferences(getApplicationContext(), "password", password);
                    Common.WriteBooleanPreferences(getApplicationContext(), "keep_sign_in", true);
                    // Clear a registration password that an earlier version kept here.
                    Common.WriteStringPreferences(getApplicationContext(), "last_password", "");

                    // Finishing removes the login screen, so going back from the main screen does
                    // not show it again.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    Log.d("Login", "Fail" + response.code());
                    // Only an HTTP answer other than 200 clears this flag; onFailure leaves it
                    // unchanged.
                    Globals.ServerConnected = false;
                    Toast.makeText(getApplicationContext(), "Login failed..\nInvalid username or password. ", Toast.LENGTH_LONG).show();
                }
                // Runs after either branch, cancelling anything still queued and evicting the
                // pooled connection.
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                // Called when no HTTP response arrived at all, e.g. the server could not be
                // reached.
                Log.e("Login", "Remote login onFailure" + t.getMessage());
                mProgressView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Login failed..\nUnable to reach the server. ", Toast.LENGTH_LONG).show();
                syncAuthService.CloseAllConnections();
            }
        });
    }
}
