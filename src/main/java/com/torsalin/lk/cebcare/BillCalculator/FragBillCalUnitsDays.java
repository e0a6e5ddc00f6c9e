/*
 * Estimates an electricity bill from a unit count and a number of days. One shared TextWatcher
 * reruns Calculate after each edit to either field. Calculate passes the units, days and
 * Globals.tariffCategory to BillCalculator.Cal and CalText and shows the charges, the total and a
 * per-day figure, or resets the labels through clearLabels when input is incomplete. Two radio
 * buttons choose between typing the day count and picking a from-date and a to-date. Each picked
 * date writes the span from getDifference into etDays, which triggers a fresh calculation.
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
import java.util.concurrent.TimeUnit;

public class FragBillCalUnitsDays extends Fragment {

    /**
     * etDays is written both by the user and by the date pickers. Every change to it, or to
     * etUnits, recomputes the bill.
     */
    private EditText etUnits, etDays, etFromDate, etToDate;
    private TextWatcher textWatcher;

    /**
     * The same pattern writes and parses the date fields, so a picked date round-trips to midnight
     * of that day.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private DatePickerDialog etFromDatePickerDialog;
    private DatePickerDialog etToDatePickerDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is returned unattached, and the fragment host adds it to the container.
        View rootView = inflater.inflate(R.layout.frag_elec_units_days, container, false);

        etUnits = rootView.findViewById(R.id.etUnits);
        etDays = rootView.findViewById(R.id.etDays);
        etToDate = rootView.findViewById(R.id.etToDate);
        etFromDate = rootView.findViewById(R.id.etFromDate);
        final RadioButton rbtn1 = rootView.findViewById(R.id.rbtn1);
        final RadioButton rbtn2 = rootView.findViewById(R.id.rbtn2);

        // afterTextChanged is the single hook in use. It fires for code-driven setText on etDays
        // as well as for typing.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Calculate(rootView);
            }
        };

        etDays.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDays.addTextChangedListener(textWatcher);
        etUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etUnits.addTextChangedListener(textWatcher);
        // The unit count is bounded by InputFilterMinMax(0, 999999). etDays gets no such filter.
        etUnits.setFilters(new InputFilter[] {new InputFilterMinMax(0,999999)});


        // Date entry is off until rbtn2 is selected, so the day count is typed by default.
        etToDate.setEnabled(false);
        etFromDate.setEnabled(false);

        rbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to typed days empties and disables the date fields, but keeps the
                // day count that the pickers last wrote.
                if (rbtn1.isChecked()){
                    rbtn2.setChecked(false);
                    etDays.setEnabled(true);
                    etToDate.setText("");
                    etFromDate.setText("");
                    etToDate.setEnabled(false);
                    etFromDate.setEnabled(false);
                }

            }
        });

        rbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbtn2.isChecked()){
                    rbtn1.setChecked(false);
                    etToDate.setEnabled(true);
                    etFromDate.setEnabled(true);
                    // With TYPE_NULL the date fields take no typed input. A tap opens the picker
                    // through the click listeners set below.
                    etFromDate.setInputType(InputType.TYPE_NULL);
                    etFromDate.requestFocus();
                    etToDate.setInputType(InputType.TYPE_NULL);
                    etDays.setEnabled(false);
                    // Focus has moved to the date fields, so any keyboard left open for etDays is
                    // closed.
                    HideKeyboard(etFromDate);
                    HideKeyboard(etToDate);
                    HideKeyboard(etDays);
                }

            }
        });

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFromDateTimeField(v);

            }
        });

        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToDateTimeField(v);


            }
        });

        etUnits.requestFocus();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Hides the soft keyboard for the window holding the given field. The fragment must be
     * attached for getActivity() to succeed.
     */
    protected  void HideKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Function Description
     * Calculate the bill values and update labels
     * @param rootView : rootView
     */
    private void Calculate(View rootView){
        Log.d("TEST","111");
        // Left at four zeros with numOfDays 0 when either field is blank, so the guard below
        // clears the labels.
        double[] bill=new double[4];
        String[] billString = new String[0];
        int numOfDays=0;
        try {
            String days = etDays.getText().toString();
            Log.d("TEST","other");
            String units = etUnits.getText().toString();

            // The non-short-circuit `|` checks both strings. If either is empty, nothing is parsed
            // or calculated.
            if (!(days.equals("") | units.equals(""))) {

                int unit = Integer.parseInt(units);
                numOfDays = Integer.parseInt(days);

                // Unlike the time-of-use screen, the day count is passed into the calculation
                // itself as well as used for the per-day figure.
                bill = BillCalculator.Cal(unit, numOfDays, Globals.tariffCategory);
                billString = BillCalculator.CalText(unit, numOfDays,Globals.tariffCategory);
            }

            // Clears rather than shows when days is 0 or when Cal gave null or no values. A
            // positive numOfDays is what makes the division below safe.
            if (!((bill != null ? bill.length : 0) > 0 & numOfDays > 0)) {
                this.clearLabels(rootView);
                return;
            }
            Log.d("TEST","555");
            TextView txtUsage = rootView.findViewById(R.id.textUsageCharge);
            txtUsage.setText(String.format("%.2f", bill[0]));

            TextView txtFixed = rootView.findViewById(R.id.textFixedCharge);
            txtFixed.setText(String.format("%.2f", bill[1]));

            TextView txtTotal = rootView.findViewById(R.id.textTotalBill);
            txtTotal.setText(String.format("%.2f", bill[3]));

            TextView txtDayTotal = rootView.findViewById(R.id.txtDayTotal);
            // For example, a bill[3] of 2400.00 with 30 days shows 80.00 per day.
            Double dayTotal = bill[3] / numOfDays;
            txtDayTotal.setText(String.format("%.2f", dayTotal));

            TextView txtUsage2 = rootView.findViewById(R.id.textUsageCharge2);
            // An empty CalText result makes this index throw, which ends in the error popup.
            txtUsage2.setText(billString[0]);

            for(int i =0; i<billString.length; i++){
                Log.d("TEST"+i,billString[i]);
            }

        }
        catch (Exception e){
            // Parse overflow or a missing result lands here. The user sees a red "Error..!" toast,
            // and the labels are not reset.
            PopUpMessage("Error..!",Color.RED);
            e.printStackTrace();
        }
    }

    /**
     * Function Description
     * clear labels
     * @param rootView : root View
     */
    public void clearLabels(View rootView){

        // Puts the labels back to 0.00 and empties the tariff text, so an incomplete input never
        // leaves an old result on screen.
        TextView txtUsage = rootView.findViewById(R.id.textUsageCharge);
        txtUsage.setText("0.00");

        TextView txtFixed = rootView.findViewById(R.id.textFixedCharge);
        txtFixed.setText("0.00");

        TextView txtTotal = rootView.findViewById(R.id.textTotalBill);
        txtTotal.setText("0.00");

        TextView txtDayTotal = rootView.findViewById(R.id.txtDayTotal);
        txtDayTotal.setText("0.00");

        TextView txtUsage2 = rootView.findViewById(R.id.textUsageCharge2);
        txtUsage2.setText("");

    }

    /**
     * Function Description
     * show a popup window
     * @param Text : text String public
     * @param Color : Color Int
     */
    public void PopUpMessage(String Text,int Color ){
        // Builds a custom toast from the toast layout, with the given background colour, shown
        // briefly at the top centre of the screen.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup ) getActivity().findViewById(R.id.toast_layout_root));
        layout.setBackgroundColor(Color);
        // set a message
        TextView text = layout.findViewById(R.id.text);
        text.setText(Text);

        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL , 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void reqCensusAssess(View v){
    }

    public void setFromDateTimeField(View v) {
        Calendar newCalendar = Calendar.getInstance();
        // Opens the picker on the current from-date when it parses, and on today's date otherwise.
        if(!etFromDate.getText().toString().equals("")){
            try {
                newCalendar.setTime(dateFormatter.parse(etFromDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        etFromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only the calendar date matters, because the formatter writes no time.
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDate.setText(dateFormatter.format(newDate.getTime()));
                // The span is written only when it is not "0". A blank, reversed or equal pair of
                // dates leaves the typed count in place.
                if(!getDifference().equals("0")){
                    etDays.setText(getDifference());
                }
                // After the from-date is chosen, focus moves to the to-date field.
                etToDate.requestFocus();
            }

        },year,month,day);
        etFromDatePickerDialog.show();
    }

    public void setToDateTimeField(View v) {
        Calendar newCalendar = Calendar.getInstance();
        // Same flow as the from-date picker, except that focus stays where it is once the date is
        // set.
        if(!etToDate.getText().toString().equals("")){
            try {
                newCalendar.setTime(dateFormatter.parse(etToDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        etToDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etToDate.setText(dateFormatter.format(newDate.getTime()));
                if(!getDifference().equals("0")){
                    etDays.setText(getDifference());
                }
            }

        },year,month,day);
        etToDatePickerDialog.show();

    }

    /**
     * Returns the whole days from the from-date to the to-date, rounded so that a daylight-saving
     * change in the span (an hour short or over) is not lost. A negative span becomes
     * 0, and an empty or unparsable date gives "0".
     */
    private String getDifference(){
        Date fromDate,toDate;
        String defaultDate = "0";
        try {
            fromDate = dateFormatter.parse(etFromDate.getText().toString());
            toDate = dateFormatter.parse(etToDate.getText().toString());
            long duration  = toDate.getTime() - fromDate.getTime();
            long diffInDays = Math.round(duration / (double) TimeUnit.DAYS.toMillis(1));
            if(diffInDays<0){
                diffInDays = 0;
            }
            return diffInDays+"";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultDate;
    }

}
