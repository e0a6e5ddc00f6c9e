/*
 * Lets the user add a utility account by entering a name, a 10-character account number and a
 * 7-character premises id, or edit one passed in as JSON, with the number and premises id then
 * locked. btnAdd checks the fields and hands a new Customer to AddAccount, which posts it with the
 * stored bearer token on a background call. A successful reply with a body replaces the whole
 * Globals.mCustomers map and the database rows with the server's list, sends a broadcast and
 * closes the screen. HTTP errors become toasts, and a 401 asks Common.RenewToken for a new token.
 */
package com.torsalin.lk.cebcare;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.sync.SyncRESTService;
import com.google.gson.Gson;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAccountActivity extends AppCompatActivity {

    EditText txtAcctName, txtAcctNo, txtPremisesId;
    private View mProgressView;

    /**
     * Starts as an empty Customer and is replaced by the parsed "customer" extra; in this class it
     * is only read to fill the fields.
     */
    Customer mCustomer = new Customer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        // Touches outside the window do not finish the activity, so a half-filled form is not lost
        // by a stray tap.
        this.setFinishOnTouchOutside(false);

        mProgressView = findViewById(R.id.progress_bar);

        txtAcctName = (EditText) this.findViewById(R.id.txtAcctName);
        txtAcctNo = (EditText) this.findViewById(R.id.txtAcctNo);
        txtPremisesId = (EditText) this.findViewById(R.id.txtPremisesId);

        Bundle extras = getIntent().getExtras();

        // Extras mean edit mode: the "customer" extra must hold a Customer serialised as JSON, and
        // the locked fields keep the account's identity fixed.
        if (extras != null) {
            String customer = extras.getString("customer");
            mCustomer = new Gson().fromJson(customer, Customer.class);
            txtAcctName.setText(mCustomer.AcctName);
            txtAcctNo.setText(mCustomer.AcctNo);
            txtAcctNo.setEnabled(false);
            txtPremisesId.setText(mCustomer. PremisesId);
            txtPremisesId.setEnabled(false);
        }
    }

    /**
     * Checks fields in order name, number, premises id and stops at the first bad one, marking it
     * with an error and focus, so only one error shows at a time.
     */
    public void btnAdd(View v) {
        String acctName = txtAcctName.getText().toString();
        String acctNo = txtAcctNo.getText().toString();
        String premisesId = txtPremisesId.getText().toString();

        // The name must be 1 to 50 characters; for example, 51 characters is rejected.
        if (TextUtils.isEmpty(acctName) || acctName.length() > 50) {
            txtAcctName.setError("Invalid account name");
            txtAcctName.requestFocus();
            return;
        }

        txtAcctNo.requestFocus();
        // Length only is checked, not digits: "12345" fails, while any 10 characters pass.
        if (TextUtils.isEmpty(acctNo) || acctNo.length() != 10) {
            txtAcctNo.setError("Invalid account number");
            txtAcctNo.requestFocus();
            return;
        }

        txtPremisesId.requestFocus();
        // Must be exactly 7 characters, so "123456" or "12345678" is rejected.
        if (TextUtils.isEmpty(premisesId) || premisesId.length() != 7) {
            txtPremisesId.setError("Invalid premises Id");
            txtPremisesId.requestFocus();
            return;
        }

        // A fresh Customer is built from the text fields, so in edit mode only these three values
        // are sent, not other fields parsed into mCustomer.
        Customer customer= new Customer();

        customer.AcctNo=acctNo;
        customer.AcctName=acctName;
        customer.PremisesId=premisesId;

        // The application context is passed so the toasts and broadcast in the callback do not
        // depend on this activity, which may already be finishing.
        AddAccount(this.getApplication(), customer);
    }

    public void btnCancel(View v) {
        finish();
    }

    /**
     * Shows the spinner, then enqueues the call; both callbacks hide it and close the service's
     * connections, so each request ends with the spinner gone.
     */
    public void AddAccount(final Context context, Customer customer) {
        showProgress(true);
        final SyncRESTService syncRESTService = new SyncRESTService(10);
        // Globals.mToken must already be loaded, because its access_token is read here with no
        // check.
        Call<List<Customer>> call = syncRESTService.getService().AddAccountNew("Bearer " + Globals.mToken.access_token, customer);

        call.enqueue(new Callback<List<Customer>>() {
            @Override
            public void onResponse(Call<List<Customer>> call, Response<List<Customer>> response) {
                showProgress(false);
                Log.e("AddAccount", "response.code()=" + response.code());
                Log.e("AddAccount","response.message()="+response.message());
                if (response.isSuccessful()) {
                    Globals.ServerConnected = true;
                    Log.e("AddAccount", "successfully");

                    List<Customer> accounts = response.body();

                    // A 2xx reply with no body is treated as a premises id the server did not
                    // accept, and the screen stays open for another try.
                    if (accounts != null) {
                        Globals.dbHandler.InsertOrUpdateAccounts(accounts);

                        // The map is cleared first because the reply is the full account list;
                        // entries are keyed by AcctNo, so a repeated number keeps the last one.
                        Globals.mCustomers.clear();

                        for (Customer account : accounts){
                            Log.e("AddAccount", "-"+account.AcctNo);
                            Globals.mCustomers.put(account.AcctNo, account);
                        }

                        Log.e("rrrrrrrr", "111=" + Globals.mCustomers.size());
                        Toast.makeText(context, "Successful..", Toast.LENGTH_SHORT).show();

                        //Trigger the broadcast
                        Intent intent = new Intent();
                        intent.setAction("cebcare.MainActivityBroadcastReceiver");
                        intent.putExtra("AccountsReceived", "AccountsReceived");
                        // Sent after the map and database are updated, so any receiver sees the
                        // new accounts.
                        context.sendBroadcast(intent);

                        finish();
                    } else {
                        Toast.makeText(context, "Invalid premises Id..", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Only error replies that carry a body mark the server as disconnected and
                    // show a message.
                    if (response.errorBody() != null) {

                        Globals.ServerConnected = false;
                        if (response.code() == 401) {
                            // A 401 starts a token renewal but shows no toast; the user must tap
                            // Add again once a new token is stored.
                            Common.RenewToken(context);
                        }else if (response.code() == 410) {
                            Toast.makeText(context, "Maximum allowable number of accounts reached.", Toast.LENGTH_SHORT).show();
                        }else if (response.code() == 404) {
                            Toast.makeText(context, "Account not found", Toast.LENGTH_SHORT).show();
                        }else if (response.code() == 400) {
                            Toast.makeText(context, "Account already added", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context, "Failed to add account due to unknown error..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                syncRESTService.CloseAllConnections();
            }

            @Override
            public void onFailure(Call<List<Customer>> call, Throwable t) {
                Globals.ServerConnected = false;
                showProgress(false);
                Toast.makeText(context, "Failed to add account due to unknown error..", Toast.LENGTH_SHORT).show();
                syncRESTService.CloseAllConnections();
                Log.e("AddAccount", "onResponse" + t.getMessage());
            }
        });
    }


    public void ShowHelpDialog(View v)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_help_add_account);
        FancyButton btnCancel = (FancyButton) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fades the spinner in or out over the platform's short animation time; INVISIBLE keeps its
     * space in the layout.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility is set again when the fade ends because an earlier fade may end
                    // after this call and leave the wrong state.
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
