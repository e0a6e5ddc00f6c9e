/*
 * Computes an electricity bill from units used, maximum demand and billing days, updating live as
 * the user types. One shared TextWatcher on the units, days and max-demand fields reruns Calculate
 * after every edit. Calculate passes the values and Globals.tariffCategory to BillCalculator.Cal
 * and CalText, then writes formatted results into the labels or resets them through clearLabels.
 * Two radio buttons switch between typing the days directly and picking a from/to date pair. Each
 * picker writes its date as dd-MM-yyyy, and getDifference turns the pair into a day count written
 * into etDays, whose text change fires the watcher too.
 */
package com.torsalin.lk.cebcare.BillCalculator;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsalin.lk.cebcare.BillCalculator.Libs.BillCalculator;
import com.torsalin.lk.cebcare.BillCalculator.Libs.InputFilterMinMax;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FragBillCalUnitsMd extends Fragment {
    private EditText etUnits, etDays, etToDate, etFromDate, etMaxDemand;
    private TextWatcher textWatcher;
    /**
     * Used both to write picked dates into the fields and to parse them back in the pickers and
     * getDifference, so both directions always agree on the dd-MM-yyyy pattern; Locale.US keeps
     * the digits independent of the device locale.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog etFromDatePickerDialog, etToDatePickerDialog;

    public FragBillCalUnitsMd(){
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.frag_elec_units_md, container, false);


        etUnits = v.findViewById(R.id.etUnits);
        etDays = v.findViewById(R.id.etDays);
        etToDate = v.findViewById(R.id.etToDate);
        etFromDate = v.findViewById(R.id.etFromDate);
        etMaxDemand = v.findViewById(R.id.etMaxDemand);

        final RadioButton rb1 = v.findViewById(R.id.rbtn1);
        final RadioButton rb2 = v.findViewById(R.id.rbtn2);


        // A single watcher serves all three numeric fields, so any edit recomputes the whole bill
        // from the current contents of every field; it captures the inflated root v, which is
        // where Calculate looks up the result labels.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Calculate( v );
            }
        };

        etDays.setInputType( InputType.TYPE_CLASS_NUMBER );
        etDays.addTextChangedListener( textWatcher );

        etUnits.setInputType( InputType.TYPE_CLASS_NUMBER );
        etUnits.addTextChangedListener( textWatcher );
        // setFilters replaces any filters already on the field, so this bound filter is the only
        // one applied to units.
        etUnits.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 999999) });

        etMaxDemand.setInputType( InputType.TYPE_CLASS_NUMBER );
        etMaxDemand.addTextChangedListener( textWatcher );
        etMaxDemand.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 100000) });

        // The date fields stay disabled until rb2 is chosen, so by default the day count can only
        // be typed.
        etToDate.setEnabled(false);
        etFromDate.setEnabled(false);


        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecks rb2 by hand so only one mode shows as selected, and empties both dates
                // so a stale range is not left behind when switching back to typed days; etDays
                // keeps whatever count the dates last produced.
                if (rb1.isChecked()){
                    rb2.setChecked(false);
                    etDays.setEnabled(true);
                    etToDate.setText("");
                    etFromDate.setText("");
                    etToDate.setEnabled(false);
                    etFromDate.setEnabled(false);
                }
            }
        });

        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb2.isChecked()) {
                    rb1.setChecked(false);
                    etToDate.setEnabled(true);
                    etFromDate.setEnabled(true);

                    // TYPE_NULL stops the soft keyboard from opening for the date fields, so taps
                    // only reach the click listeners that open the pickers; the keyboard is then
                    // hidden explicitly in case the focus change already raised it.
                    etFromDate.setInputType(InputType.TYPE_NULL);
                    etFromDate.requestFocus();
                    etToDate.setInputType(InputType.TYPE_NULL);

                    etDays.setEnabled(false);

                    HideKeyboard(etFromDate);
                    HideKeyboard(etToDate);
                    HideKeyboard(etDays);
                }
            }
        });

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFromDateTimeField(view);
            }
        });

        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToDateTimeField(view);
            }
        });
        etUnits.requestFocus();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Relies on getActivity(), so it may only be called while the fragment is attached.
     */
    protected void HideKeyboard( EditText etText ) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
    }

    /**
     * Parses the three fields, asks BillCalculator for the amounts and the breakdown text, and
     * fills the result labels; any missing field or a zero day count resets the labels instead.
     */
    private void Calculate( View view ){
        int days, units, t;
        double[]bill = new double[]{};
        long maxdemand;
        String [] dsp;
        Log.d( "TEST", "111" );

        try{
            String sDays = etDays.getText().toString();
            String sMaxDemand = etMaxDemand.getText().toString();

            Log.d( "TEST", "other" );
            dsp = new String[]{};
            String sUnits = etUnits.getText().toString();
            // Units, days and maximum demand must all be non-empty before anything is parsed.
            if(!sUnits.equals("") & !sDays.equals("") & !sMaxDemand.equals("")){
                units = Integer.parseInt(sUnits);
                days = Integer.parseInt(sDays);

                // Parsed as int then widened to long, so the text must fit in int range; the
                // filter set in onCreateView bounds the field at 100000.
                maxdemand = Integer.parseInt(sMaxDemand);

                // Only indices 0 (usage), 1 (fixed) and 3 (total) of the returned array are
                // displayed below.
                bill = BillCalculator.Cal( units, maxdemand, Globals.tariffCategory );
                dsp = BillCalculator.CalText(units, maxdemand, Globals.tariffCategory);

            }else{
                days = 0;
            }

            // Clears the results unless all three were entered and days is positive. bill
            // starts as an empty array, so skipped input has length 0. The days > 0 check also
            // guards the division below.
            if( !( (bill != null ? bill.length : 0) > 0 & days > 0 )){
                clearLabels(view);
                return;
            }
            Log.d( "TEST", "555" );
            TextView usageCharge = view.findViewById(R.id.textUsageCharge);
            usageCharge.setText(String.format("%.2f", bill[0]));

            TextView fixedCharge = view.findViewById(R.id.textFixedCharge);
            fixedCharge.setText(String.format("%.2f", bill[1]));

            TextView totalBill = view.findViewById(R.id.textTotalBill);
            totalBill.setText(String.format("%.2f", bill[3]));

            TextView txtDayTotal = view.findViewById(R.id.txtDayTotal);
            // Daily average is the total over the billing days, e.g. a total of 3000.00 over 30
            // days shows 100.00; days is known to be positive here.
            txtDayTotal.setText(String.format("%.2f", bill[3]/days));

            TextView billCal = (TextView) view.findViewById(R.id.textUsageCharge2);
            // Only the first breakdown line is shown; if CalText returned an empty array this
            // index throws and the catch below shows the error toast.
            billCal.setText(dsp[0]);

            for(t=0; t<dsp.length; t++){
                Log.d( "TEST"+String.valueOf(t), dsp[t] );
            }
        }catch (Exception e){
            // Any failure, such as parseInt rejecting the text, shows a red toast and leaves the
            // labels as they were.
            PopUpMessage( "Error..!", Color.RED );
            e.printStackTrace();
        }
    }

    /**
     * Resets every result label to its empty state; view must be the fragment's inflated root so
     * the ids resolve.
     */
    public void clearLabels(View view){
        ((TextView) view.findViewById(R.id.textUsageCharge)).setText("0.00");
        ((TextView) view.findViewById(R.id.textFixedCharge)).setText("0.00");
        ((TextView) view.findViewById(R.id.textTotalBill)).setText("0.00");
        ((TextView) view.findViewById(R.id.txtDayTotal)).setText("0.00");
        ((TextView) view.findViewById(R.id.textUsageCharge2)).setText("");
    }

    /**
     * Builds a short custom toast from toast_layout, colours its background, and shows it near the
     * top centre, 200 pixels down; it needs an attached activity.
     */
    public void PopUpMessage( String txt, int color ){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater . inflate ( R . layout . toast_layout , ( ViewGroup ) getActivity().findViewById( R . id . toast_layout_root ) ) ;
        layout.setBackgroundColor(color);

        TextView textLabel = ( TextView ) layout . findViewById ( R . id . text );
        textLabel.setText(txt);

        Toast toast = new Toast ( getActivity().getApplicationContext() ) ;
        toast.setGravity ( Gravity . TOP | Gravity . CENTER_HORIZONTAL , 0 , 200 ) ;
        toast.setDuration ( Toast . LENGTH_SHORT );
        toast.setView ( layout );
        toast.show() ;
    }

    /**
     * Opens the picker on the date already in the field, or on today when the field is empty or
     * cannot be parsed, since a ParseException leaves newCal at the current time.
     */
    public void setFromDateTimeField(View v) {
        final Calendar newCal = Calendar.getInstance();

        if(!etFromDate.getText().toString().equals("")) {
            try {
                newCal.setTime(dateFormatter.parse(etFromDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int year = newCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so it is
        // passed through unchanged.
        int month = newCal.get(Calendar.MONTH);
        int day = newCal.get(Calendar.DAY_OF_MONTH);

        etFromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDate.setText(dateFormatter.format(newDate.getTime()));

                // A result of "0" means a date is still missing, the range is reversed, or both
                // are the same day; etDays then keeps its previous value.
                if(!getDifference().equals("0")){
                    etDays.setText(getDifference());
                }

                // Moves focus to the To field so the second date is the natural next step.
                etToDate.requestFocus();
            }

        },year,month,day);
        etFromDatePickerDialog.show();
    }


    /**
     * Same as setFromDateTimeField for the end date, except it does not move focus afterwards.
     */
    public void setToDateTimeField(View v) {
        final Calendar newCal = Calendar.getInstance();
        if(!etToDate.getText().toString().equals("")) {
            try {
                newCal.setTime(dateFormatter.parse(etToDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = newCal.get(Calendar.YEAR);
        int month = newCal.get(Calendar.MONTH);
        int day = newCal.get(Calendar.DAY_OF_MONTH);

        etToDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etToDate.setText(dateFormatter.format(newDate.getTime()));

                if (!getDifference().equals("0")) {
                    etDays.setText(getDifference());

                }
            }
        },year,month,day);

        etToDatePickerDialog.show();
    }

    /**
     * Returns the whole number of days from the From date to the To date as text, or "0" on any
     * problem; parsing an empty field throws ParseException, so a single missing date also gives
     * "0". Example: the 1st to the 31st of the same month differ by 30 × 86400000 ms, giving "30".
     */
    private String getDifference() {

        String ret = "0";
        try {
            Date dateFrom = dateFormatter.parse(etFromDate.getText().toString());
            Date dateTo = dateFormatter.parse(etToDate.getText().toString());

            long diff = dateTo.getTime() - dateFrom.getTime();

            // Rounded to whole days, so a daylight-saving change in the span (an hour short or
            // over) is not lost.
            long days = Math.round(diff/86400000.0);
            // Negative spans, where To precedes From, are clamped to 0 so they read the same as a
            // missing date.
            ret = Long.valueOf((days < 0) ? 0 : days).toString();
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void reqCensusAssess(View view){

    }
}
