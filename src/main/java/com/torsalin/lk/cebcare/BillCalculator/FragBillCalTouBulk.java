/*
 * Builds a time-of-use bulk electricity bill estimate from five numeric fields: off-peak, day and
 * peak units, maximum demand, and the number of days. Every field shares one TextWatcher, so any
 * edit reruns Calculate. Calculate passes the parsed values and Globals.tariffCategory to
 * BillCalculator.Cal and CalText, then writes the results to labels, or resets them through
 * clearLabels. Two radio buttons switch between typing the day count and picking a from-date and a
 * to-date. A picked date writes the span from getDifference into etDays, and that edit in turn
 * triggers Calculate.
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

public class FragBillCalTouBulk extends Fragment {

    /**
     * All five inputs feed Calculate, and a blank one blanks the result. etDays is the only field
     * that is also written by code, from the date pickers.
     */
    private EditText etOffPeakUnits, etPeakUnits, etDayUnits, etMaxDemand, etDays;
    private TextWatcher textWatcher;
    /**
     * Used both to write picked dates into the date fields and to parse them back. The dd-MM-yyyy
     * pattern keeps no time of day, so parsed dates fall at midnight, which keeps getDifference's
     * spans close to whole days.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private DatePickerDialog etFromDatePickerDialog;
    private DatePickerDialog etToDatePickerDialog;
    private EditText etFromDate, etToDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.frag_elec_tou_bulk, container, false);

        etOffPeakUnits = rootView.findViewById(R.id.etOffPeakUnits);
        etDayUnits = rootView.findViewById(R.id.etDayUnits);
        etPeakUnits = rootView.findViewById(R.id.etPeakUnits);
        etMaxDemand = rootView.findViewById(R.id.etMaxDemand);
        etDays = rootView.findViewById(R.id.etDays);
        etToDate = rootView.findViewById(R.id.etToDate);
        etFromDate = rootView.findViewById(R.id.etFromDate);
        final RadioButton rbtn1 = rootView.findViewById(R.id.rbtn1);
        final RadioButton rbtn2 = rootView.findViewById(R.id.rbtn2);

        // Only afterTextChanged acts, so the bill is recomputed once per completed edit. This
        // includes setText calls made by the date pickers, not just typing.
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

        // etDays has the numeric keyboard but, unlike the other four fields, no InputFilterMinMax
        // range filter.
        etDays.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDays.addTextChangedListener(textWatcher);
        etMaxDemand.setInputType(InputType.TYPE_CLASS_NUMBER);
        etMaxDemand.addTextChangedListener(textWatcher);
        // The unit and demand fields each get the same InputFilterMinMax bounds of 0 to 100000.
        etMaxDemand.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});
        etOffPeakUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etOffPeakUnits.addTextChangedListener(textWatcher);
        etOffPeakUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});
        etDayUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDayUnits.addTextChangedListener(textWatcher);
        etDayUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});
        etPeakUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPeakUnits.addTextChangedListener(textWatcher);
        etPeakUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});

        // The date fields start disabled, so typing the day count is the starting mode until rbtn2
        // is chosen.
        etToDate.setEnabled(false);
        etFromDate.setEnabled(false);

        rbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two radio buttons uncheck each other by hand here. Returning to day-count
                // mode empties and disables both date fields but leaves the last value in etDays.
                if (rbtn1.isChecked()) {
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
                if (rbtn2.isChecked()) {
                    rbtn1.setChecked(false);
                    etToDate.setEnabled(true);
                    etFromDate.setEnabled(true);
                    // TYPE_NULL stops the soft keyboard from editing the date text, so the only
                    // way to fill these fields is the picker opened by their click listeners.
                    etFromDate.setInputType(InputType.TYPE_NULL);
                    etFromDate.requestFocus();
                    etToDate.setInputType(InputType.TYPE_NULL);
                    etDays.setEnabled(false);
                    // The keyboard is hidden for all three fields because focus has just moved to
                    // etFromDate while etDays may have had the keyboard open.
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

        // Focus starts on the first usage field.
        etOffPeakUnits.requestFocus();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requires the fragment to be attached, since getActivity() supplies the input method service.
     */
    protected void HideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Function Description
     * Calculate the bill values and update labels
     *
     * @param rootView : rootView
     */
    private void Calculate(View rootView) {
        Log.d("TEST", "111");
        // The defaults stay in place when any field is empty. numOfDays then stays 0, which sends
        // the method to clearLabels below.
        double[] bill = new double[4];
        String[] billString = new String[0];
        int numOfDays = 0;
        try {
            String offPeak = etOffPeakUnits.getText().toString();
            String dayLoad = etDayUnits.getText().toString();
            String peakLoad = etPeakUnits.getText().toString();
            String maxD = etMaxDemand.getText().toString();
            String days = etDays.getText().toString();

            // Uses the non-short-circuit `|`, so every field is checked. If any one is empty,
            // nothing is parsed.
            if (!(offPeak.equals("") | dayLoad.equals("") | peakLoad.equals("") | maxD.equals("") | days.equals(""))) {

                int ofpunit = Integer.parseInt(offPeak);
                int dayunit = Integer.parseInt(dayLoad);
                int pkunit = Integer.parseInt(peakLoad);
                numOfDays = Integer.parseInt(days);
                int maxDemand = Integer.parseInt(maxD);

                // Both calls get the same four values and the current tariff category. Cal gives
                // the numbers and CalText the text shown in textUsageCharge2.
                bill = BillCalculator.Cal(ofpunit, dayunit, pkunit, maxDemand, Globals.tariffCategory);
                billString = BillCalculator.CalText(ofpunit, dayunit, pkunit, maxDemand, Globals.tariffCategory);
            }

            // Clears instead of showing results when the day count is 0, or when Cal returned null
            // or an empty array. This also guards the division by numOfDays below.
            if (!(numOfDays > 0 & (bill != null ? bill.length : 0) > 0)) {
                this.clearLabels(rootView);
                return;
            }
            Log.d("TEST", "555");

            TextView txtUsage = rootView.findViewById(R.id.textUsageCharge);
            // Only indexes 0, 1 and 3 of bill are shown: usage charge, fixed charge and total.
            txtUsage.setText(String.format("%.2f", bill[0]));

            TextView txtFixed = rootView.findViewById(R.id.textFixedCharge);
            txtFixed.setText(String.format("%.2f", bill[1]));

            TextView txtTotal = rootView.findViewById(R.id.textTotalBill);
            txtTotal.setText(String.format("%.2f", bill[3]));

            TextView txtDayTotal = rootView.findViewById(R.id.txtDayTotal);
            // Spreads the total over the billing period. For example, a total of 3000.00 over 30
            // days shows 100.00 per day.
            Double dayTotal = bill[3] / numOfDays;
            txtDayTotal.setText(String.format("%.2f", dayTotal));

            TextView txtUsage2 = rootView.findViewById(R.id.textUsageCharge2);
            // If CalText returns an empty array, this index throws and the catch below shows the
            // error popup.
            txtUsage2.setText(billString[0]);

            for (int i = 0; i < bill.length; i++) {
                Log.d("TEST" + i, bill[i] + "");
            }

        } catch (Exception e) {
            // Any failure, such as a number too large for Integer.parseInt, ends with a red
            // "Error..!" popup instead of a crash. The labels keep whatever they showed before.
            PopUpMessage("Error..!", Color.RED);
            e.printStackTrace();
        }
    }

    /**
     * Looks up R.id.etUnits in the given view and sets its text.
     */
    public void SetUnits(View rootView, String units) {
        EditText unit = rootView.findViewById(R.id.etUnits);
        unit.setText(units);
    }

    /**
     * Function Description
     * clear labels
     *
     * @param rootView : root View
     */
    public void clearLabels(View rootView) {

        // Resets the four money labels to 0.00 and empties the tariff text label, matching the
        // labels Calculate fills.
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
     *
     * @param Text  : text String public
     * @param Color : Color Int
     */
    public void PopUpMessage(String Text, int Color) {
        // Inflates the shared toast layout, colours its background with the given colour int, and
        // shows it briefly near the top centre of the screen, 200 pixels down.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
        layout.setBackgroundColor(Color);
        // set a message
        TextView text = layout.findViewById(R.id.text);
        text.setText(Text);

        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void setFromDateTimeField(View v) {
        // The picker opens on the date already in the field if it parses. Otherwise, or on a
        // ParseException, it opens on today.
        Calendar newCalendar = Calendar.getInstance();
        if (!etFromDate.getText().toString().equals("")) {
            try {
                newCalendar.setTime(dateFormatter.parse(etFromDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = newCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, the same as DatePickerDialog expects, so month passes
        // through unchanged.
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        etFromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The current time of day from getInstance stays in newDate, but the dd-MM-yyyy
                // format drops it when the date is written.
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDate.setText(dateFormatter.format(newDate.getTime()));
                // A span of "0" (a missing or unparsable date, equal dates, or a to-date before
                // the from-date) leaves etDays untouched. Any other span is written, and that
                // triggers Calculate.
                if (!getDifference().equals("0")) {
                    etDays.setText(getDifference());
                }
                // Moves the user on to the to-date field after the from-date is set.
                etToDate.requestFocus();
            }

        }, year, month, day);
        etFromDatePickerDialog.show();
    }

    public void setToDateTimeField(View v) {
        // Mirrors setFromDateTimeField for the to-date, but does not move focus afterwards.
        Calendar newCalendar = Calendar.getInstance();
        if (!etToDate.getText().toString().equals("")) {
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
                if (!getDifference().equals("0")) {
                    etDays.setText(getDifference());
                }
            }

        }, year, month, day);
        etToDatePickerDialog.show();

    }

    private String getDifference() {
        Date fromDate;
        Date toDate;
        String defaultDate = "0";
        try {
            // An empty field fails to parse here, so until both dates are chosen the method
            // returns defaultDate "0".
            fromDate = dateFormatter.parse(etFromDate.getText().toString());
            toDate = dateFormatter.parse(etToDate.getText().toString());
            long duration = toDate.getTime() - fromDate.getTime();
            // Rounded to whole days, so a daylight-saving change in the span (an hour short or
            // over) is not lost. A from-date 30 days before the to-date gives 30, and equal dates give 0.
            long diffInDays = Math.round(duration / (double) TimeUnit.DAYS.toMillis(1));
            // A to-date before the from-date gives a negative span, which is clamped to 0 and so
            // never written into etDays.
            if (diffInDays < 0) {
                diffInDays = 0;
            }
            return diffInDays + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultDate;
    }
}
