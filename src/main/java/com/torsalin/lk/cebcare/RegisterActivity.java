/*
 * Collects a new user's details on a form, checks them locally, sends them to a remote
 * registration service and then hands off to the login screen. Keyboard actions move focus down
 * the form one field at a time. The last field's done action, or Register, runs attemptRegister,
 * which stops at the first invalid field. Only when every check passes does it build a
 * MobileUserRegisterModel and call performRegister. Its asynchronous callback hides the spinner
 * and records the outcome in preferences and Globals.ServerConnected; on success it starts
 * LoginActivity with the password as an extra and finishes.
 */
package com.torsalin.lk.cebcare;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torsalin.lk.cebcare.Models.MobileUserRegisterModel;
import com.torsalin.lk.cebcare.sync.SyncRESTService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A registration screen for new mobile users.
 */
public class RegisterActivity extends AppCompatActivity {

    // UI references.
    private AutoCompleteTextView mFullNameView;
    private AutoCompleteTextView mEmailView;
    private AutoCompleteTextView mNidNumberView;
    private AutoCompleteTextView mMobilePhoneView;
    private AutoCompleteTextView mLandPhoneView;
    private AutoCompleteTextView mUsernameView;
    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    /**
     * Spinner shown while the registration request is in flight; it is changed only through
     * showProgress.
     */
    private View mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the listener setup throws.
        setContentView(R.layout.activity_register);

        // Set up the registration form.
        mFullNameView = findViewById(R.id.fullname);

        mEmailView = findViewById(R.id.email);

        mNidNumberView = findViewById(R.id.nidNumber);

        mMobilePhoneView = findViewById(R.id.mobilephone);

        mLandPhoneView = findViewById(R.id.landphone);

        mUsernameView = findViewById(R.id.username);

        mPasswordView = findViewById(R.id.password);

        mConfirmPasswordView = findViewById(R.id.confirm_password);

        mProgressView = findViewById(R.id.login_progress);

        // Each listener moves focus on IME_ACTION_NEXT, in the order full name, email, NID, mobile
        // phone, land phone, username, password, confirm password. Returning true consumes the
        // action, and any other action returns false so default handling applies.
        mFullNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mEmailView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mNidNumberView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mNidNumberView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mMobilePhoneView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mMobilePhoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mLandPhoneView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mLandPhoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mUsernameView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mUsernameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mPasswordView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mConfirmPasswordView.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mConfirmPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The confirm field ends the form: the custom login action id, IME_NULL (sent for
                // a hardware Enter key) or IME_ACTION_DONE clears focus, hides the keyboard and
                // submits.
                if (id == R.id.login || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE) {
                    mConfirmPasswordView.clearFocus();
                    hideKeyboardFrom(getApplicationContext(),mConfirmPasswordView);
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });

        TextView Txt_head = findViewById(R.id.txt_app_name);
        try {
            // The version name comes from the installed package; if the lookup throws, the empty
            // catch leaves the header with the layout's text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Txt_head.setText("CEB Care "+ version + "  \u00a9  2019");

        } catch (Exception e) {}
    }

    /**
     * Hides the soft keyboard of the window that holds the given view, which is identified by the
     * view's window token.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Takes a View so it can serve as a click handler. finish() runs first, and the posted
     * Runnable starts LoginActivity later, when the main looper reaches it.
     */
    public void Login(View view){

        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RegisterActivity.this , LoginActivity.class);
                startActivity(intent);
            }
        });

        finish();
    }


    /**
     * Returns true if any of three whole-string patterns matches. These are nine digits plus V or
     * X in either case (123456789V), a first character from the bracket set followed by eleven
     * digits (199012345678), or one letter plus seven digits (A1234567). Surrounding spaces make
     * every pattern fail.
     */
    public static boolean isNidNumberValid(String nidNum) {

        boolean newFormat = nidNum.matches("^([0-9]{9})(X|V|x|v)$");
        newFormat |= nidNum.matches("^([1,2])([0-9]{11}$)");
        boolean oldFormat = nidNum.matches("^[a-zA-Z]([0-9]{7})$");

        newFormat |= oldFormat;

        return newFormat;
    }

    /**
     * Needs exactly ten characters: a leading 0, one character from the bracket set, then eight
     * digits. So 0112345678 passes, and 0712345678 fails because 7 is not in the set.
     */
    public static boolean isLandPhoneNumValid(String phone) {
        boolean isValid = phone.matches("^0[1,2,3,4,5,6,8,9]\\d{8}$");
        return isValid;
    }

    /**
     * Needs exactly ten characters: 07, one character from the bracket set, then seven digits. So
     * 0771234567 passes, and 0731234567 fails because 3 is not listed.
     */
    public static boolean isMobilePhoneNumValid(String phone) {
        boolean isValid = phone.matches("^07[0,1,2,5,6,7,8]\\d{7}$");
        return isValid;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = email.matches("^\\S+@\\S+\\.\\S+$");
        return isValid;
    }

    public static boolean isConfirmPasswordValid(String confirmPassword ,String password) {
        return confirmPassword.equals(password);
    }

    /**
     * Attempts to register the account specified by the registration form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    private void attemptRegister() {
        // Reset errors.
        mUsernameView.setError(null);
        mPasswordView.setError(null);
        mNidNumberView.setError(null);
        mFullNameView.setError(null);
        mEmailView.setError(null);
        mConfirmPasswordView.setError(null);

        // Store values at the time of the registration attempt.
        String fullName = mFullNameView.getText().toString();
        String email = mEmailView.getText().toString();
        String nidNumber = mNidNumberView.getText().toString();
        String mobilePhone = mMobilePhoneView.getText().toString();
        String landPhone = mLandPhoneView.getText().toString();
        String username = mUsernameView.getText().toString();
        String password = mPasswordView.getText().toString();
        String confirmPassword = mConfirmPasswordView.getText().toString();

        // cancel marks a failed check and focusView holds the field to focus; every failing branch
        // below sets both, so focusView is non-null whenever cancel is true.
        boolean cancel = false;
        View focusView = null;


        if(!TextUtils.isEmpty(email)) {
            email = email.replaceAll("\\s","");
            mEmailView.setText(email);
        }

        // Check for a valid full name.
        if (TextUtils.isEmpty(fullName)) {
            // These branches form one else-if chain in form order, so only the first failing field
            // gets an error per attempt.
            mFullNameView.setError("Full name required");
            focusView = mFullNameView;
            cancel = true;
        }
        else if (!isEmailValid(email)) {
            mEmailView.setError("Valid e mail required");
            focusView = mEmailView;
            cancel = true;
        }
        else if (TextUtils.isEmpty(nidNumber)) {
            mNidNumberView.setError("National identity card number required");
            focusView = mNidNumberView;
            cancel = true;
        }
        else if (!isNidNumberValid(nidNumber)) {
            mNidNumberView.setError("National identity card number is invalid");
            focusView = mNidNumberView;
            cancel = true;
        }
        else if (TextUtils.isEmpty(mobilePhone)) {
            mMobilePhoneView.setError("Mobile phone number required");
            focusView = mMobilePhoneView;
            cancel = true;
        }
        else if (!isMobilePhoneNumValid(mobilePhone)) {
            mMobilePhoneView.setError("Invalid mobile phone number");
            focusView = mMobilePhoneView;
            cancel = true;
        }
        else if (!TextUtils.isEmpty(landPhone) && !isLandPhoneNumValid(landPhone)) {
            mLandPhoneView.setError("Invalid land phone number");
            focusView = mLandPhoneView;
            cancel = true;
        }
        else if (TextUtils.isEmpty(username)) {
            mUsernameView.setError("Username required");
            focusView = mUsernameView;
            cancel = true;
        }
        else if (username.length() < 10 ) {
            mUsernameView.setError("Username must have at least 10 characters");
            focusView = mUsernameView;
            cancel = true;
        }
        else if (username.contains(" ")) {
            mUsernameView.setError("No spaces allowed");
            focusView = mUsernameView;
            cancel = true;
        }
        else if (TextUtils.isEmpty(password)) {
            mPasswordView.setError("Password required");
            focusView = mPasswordView;
            cancel = true;
        }
        else if (password.length() < 5 ) {
            mPasswordView.setError("Password must have at least 5 characters");
            focusView = mPasswordView;
            cancel = true;
        }
        else if (TextUtils.isEmpty(confirmPassword)) {
            mConfirmPasswordView.setError("Confirm password required");
            focusView = mConfirmPasswordView;
            cancel = true;
        }
        else if (!isConfirmPasswordValid(password,confirmPassword)) {
            mConfirmPasswordView.setError("Confirm password does not matching");
            focusView = mConfirmPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the first
            // form field with an error.
            focusView.requestFocus();
        }
        else {
            // Show a progress spinner and send the registration request.
            showProgress(true);

            // The model is filled only after every check passed; the land phone goes out as typed,
            // empty when left blank.
            MobileUserRegisterModel user = new MobileUserRegisterModel();
            user.UserName = username;
            user.Email = email;
            // For example, 123456789v is sent as 123456789V, while the field keeps what the user
            // typed.
            user.NidNumber = nidNumber.toUpperCase(); // capital letters
            user.FullName = fullName;
            user.Password = password;
            user.LandPhoneNumber = landPhone;
            user.MobilePhoneNumber = mobilePhone;


            performRegister(user);
        }
    }

    /**
     * Sends the model asynchronously through a new SyncRESTService. Retrofit delivers onResponse
     * or onFailure on the Android main thread, so the callbacks can touch views and start
     * activities. Each path closes the service's connections when done.
     */
    public void performRegister(final MobileUserRegisterModel user) {
        final SyncRESTService syncAuthService =  new SyncRESTService(2);

        Call<ResponseBody> call = syncAuthService.getService().Register(user);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The spinner is hidden for every HTTP response, success or not, before the status
                // is examined.
                showProgress(false);
                Log.e("Register" ,"Msg4="+response.code());

                if (response.isSuccessful())
                {

                    Log.e("Register", "Registered");
                    // The full name and username are saved under the last_fullname and
                    // last_username preference keys before the screen closes.
                    Common.WriteStringPreferences(getApplicationContext(),"last_fullname" , user.FullName);
                    Common.WriteStringPreferences(getApplicationContext(),"last_username" , user.UserName);


                    Globals.ServerConnected = true;

                    Toast.makeText(getApplicationContext(), "Registration successful.. ", Toast.LENGTH_LONG).show();

                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(RegisterActivity.this , LoginActivity.class);
                            // The password is passed to LoginActivity as the last_password extra;
                            // finish() below is called before this posted Runnable runs.
                            intent.putExtra("last_password", user.Password);
                            startActivity(intent);
                        }
                    });

                    finish();
                }
                else {
                    // A 400 status is reported as a duplicate username and any other failing
                    // status gets a generic message; both set Globals.ServerConnected to false.
                    if(response.code() == 400) {
                        Log.d("Register", "Fail" + response.code());
                        Globals.ServerConnected = false;
                        Toast.makeText(getApplicationContext(), "Registration fail..\nUsername already exists. ", Toast.LENGTH_LONG).show();

                    }
                    else {
                        Log.d("Register", "Fail" + response.code());
                        Globals.ServerConnected = false;
                        Toast.makeText(getApplicationContext(), "Registration fail.. ", Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after either branch; on success finish() has already been requested, which
                // only schedules the activity's destruction.
                syncAuthService.CloseAllConnections();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A network or I/O failure shows the generic message and leaves
                // Globals.ServerConnected unchanged.
                Log.e("Register", "Remote login onFailure" + t.getMessage());
                Toast.makeText(getApplicationContext(), "Registration fail.. ", Toast.LENGTH_LONG).show();
                syncAuthService.CloseAllConnections();
                showProgress(false);
            }
        });
    }



    /**
     * Click-handler entry point, with the same effect as submitting from the confirm-password
     * field.
     */
    public void Register(View view){

        attemptRegister();
    }

    /**
     * Shows or hides the progress UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The fade uses the platform's short animation duration. Visibility is set before the
            // fade and again when it ends, so the view settles in the requested state.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        }
    }
}
