/*
 * Gathers what an online bill payment needs and hands it to a web view. The account spinner is
 * filled from Globals.mCustomers. The email field is prefilled from preferences, and the amount
 * field is reformatted as currency while the user types. The proceed button calls
 * ProceedtoPayment. That method checks the account, amount, email and card type in turn and stops
 * at the first failure. When all checks pass, it starts WebViewActivity with a fixed payment URL
 * and the values as intent extras.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsalin.lk.cebcare.Common;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.RegisterActivity;
import com.torsalin.lk.cebcare.WebViewActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.NumberFormat;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class BillPaymentFragment extends Fragment {
   View mView;
    BillPaymentFragment mFrag;
    AutoCompleteTextView mAmount;    AutoCompleteTextView mNote;
    AutoCompleteTextView mEmail;
    MaterialSpinner spinnerAcctNos;
    /**
     * Kept parallel to mAcctNames: the same index refers to the same customer, and index 0 is the
     * placeholder in both lists.
     */
    ArrayList<String> mAcctNos;
    ArrayList<String> mAcctNames;
    FancyButton btnProceed;

    RadioButton mVISAMaster;
    RadioButton mAMEX;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_billpayment,container,false);
        mFrag = this;

        mNote= (AutoCompleteTextView) mView.findViewById(R.id.comment);
        mAmount = (AutoCompleteTextView)mView.findViewById(R.id.amount);
        mEmail = (AutoCompleteTextView)mView.findViewById(R.id.email);

        mVISAMaster = (RadioButton)mView.findViewById(R.id.VISAMaster);
        mAMEX = (RadioButton)mView.findViewById(R.id.AMEX);

        mAmount.addTextChangedListener(new CurrencyTextWatcher());

        // Prefills the email only when a non-empty saved value exists, so a user's typing is never
        // replaced by an empty string.
        String email = Common.ReadStringPreferences(getContext(),"email","");
        if(!TextUtils.isEmpty(email)) mEmail.setText(email);


        // Account order follows the map's value iteration order, so it is not necessarily sorted.
        ArrayList<Customer> customers = new ArrayList<>(Globals.mCustomers.values());
        mAcctNos = new ArrayList<>();
        mAcctNames = new ArrayList<>();
        for(Customer c : customers) {
            mAcctNames.add(c.AcctName+" ("+c.AcctNo+")");
            mAcctNos.add(c.AcctNo);
        }
        // The placeholder is inserted at position 0 in both lists, which keeps spinner positions
        // aligned with mAcctNos.
        mAcctNames.add(0,"Select an account");
        mAcctNos.add(0,"Select an account");

        spinnerAcctNos = (MaterialSpinner)mView.findViewById(R.id.spinnerAcctNo);
        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_row,R.id.textView,mAcctNames);
        spinnerAcctNos.setAdapter(spinner_adapter);

        btnProceed= (FancyButton) mView.findViewById(R.id.btnCreateComplain);
        btnProceed.setOnClickListener(new View.OnClickListener() { public void onClick(View view) { ProceedtoPayment();} });





        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void ProceedtoPayment()
    {
        // All whitespace is stripped and written back into the field before validation, so a
        // pasted address with spaces can still pass.
        if(!TextUtils.isEmpty(mEmail.getText())) {
            mEmail.setText(mEmail.getText().toString().replaceAll("\\s", ""));
        }
        // A position below 1 covers both the placeholder at 0 and no selection at all.
        if(spinnerAcctNos.getSelectedItemPosition()<1){
            Toast.makeText(getContext(),"Please select an account",Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the text length is checked. The watcher turns any digits into a full currency
        // string, so this mainly rejects an empty field, and a formatted zero still passes.
        if(mAmount.length()<2){
           mAmount.setError("Please provide a valid amount");
            return;
        }
        if(TextUtils.isEmpty(mEmail.getText())||!RegisterActivity.isEmailValid(mEmail.getText().toString())){
            mEmail.setError("Please provide a valid email address");
            return;
        }
        if(!mVISAMaster.isChecked()&&!mAMEX.isChecked())
        {
            Toast.makeText(getContext(),"Please select a payment option",Toast.LENGTH_SHORT).show();
            return;
        }
        // The default never reaches the intent, because the check above returns when neither card
        // type is checked.
        String payMethod="NotSelected";
        if(mVISAMaster.isChecked()) payMethod = "VISA/Master";
        else if(mAMEX.isChecked()) payMethod = "AMEX";



        Intent intent = new Intent(getContext(),WebViewActivity.class);
        intent.putExtra("url","https://www.power-utility.example/instant-pay/en");
        // The spinner position is reused as the index into mAcctNos, which relies on the
        // placeholder alignment set up in onCreateView.
        intent.putExtra("accountno",mAcctNos.get(spinnerAcctNos.getSelectedItemPosition()).toString());
        // The amount is sent as the displayed currency text, including symbol and separators, not
        // as a plain number.
        intent.putExtra("amount",mAmount.getText().toString());
        intent.putExtra("email",mEmail.getText().toString());
        intent.putExtra("paymentmethod", payMethod);
        startActivity(intent);
    }
    /**
     * Treats every digit typed as a count of cents and rewrites the field as a default-locale
     * currency string. For example, typing 1, 2, 3 and 4 gives the digits "1234", which is 12.34
     * and shows as that amount with the locale's symbol.
     */
    class CurrencyTextWatcher implements TextWatcher {
        /**
         * Replacing the text inside afterTextChanged fires this watcher again. The flag makes that
         * nested call return without reformatting.
         */
        boolean mEditing;
        public CurrencyTextWatcher() { mEditing = false;}
        public synchronized void afterTextChanged(Editable s) {
            if(!mEditing) {
                mEditing = true;
                // Symbols and separators from the previous formatting are dropped. Deleting one
                // character therefore shifts the value: "12.34" minus its last digit becomes
                // "1233" digits removed to "123", which is 1.23.
                String digits = s.toString().replaceAll("\\D", "");
                NumberFormat nf = NumberFormat.getCurrencyInstance();
                try{
                    String formatted = nf.format(Double.parseDouble(digits)/100);
                    s.replace(0, s.length(), formatted);
                } catch (NumberFormatException nfe) {
                    s.clear();
                }
                // Reset after the replace so the next real user edit is formatted again.
                mEditing = false;
            }
        }
        public void  beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


}
