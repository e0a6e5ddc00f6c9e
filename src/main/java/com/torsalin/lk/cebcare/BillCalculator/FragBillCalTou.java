/*
 * Computes an electricity bill from three unit counts (off-peak, day, peak) and a billing-period
 * length as the user types, and shows the charges in labels. onCreateView wires one shared
 * TextWatcher to the days field and the three unit fields, so every edit runs Calculate. Calculate
 * passes the parsed values and Globals.tariffCategory to BillCalculator.Cal and CalText, then
 * either fills or zeroes the labels. Two radio buttons switch between typing the day count and
 * picking from/to dates. After each pick, getDifference turns the two dates into a day count
 * written into etDays, which fires the same watcher.
 */
package com.torsalin.lk.cebcare.BillCalculator;

import android.app.Activity;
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

public class FragBillCalTou extends Fragment {
    private EditText etOffPeakUnits, etDayUnits, etPeakUnits, etDays, etToDate, etFromDate;
    /**
     * One pattern is used both to write the picked dates and to parse them back in getDifference
     * and the picker setup, so the field text always round-trips.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd-MM-yyyy", Locale.US);
    private DatePickerDialog etFromDatePickerDialog;
    private DatePickerDialog etToDatePickerDialog;

    /**
     * A single instance is attached to four fields, so any of them changing triggers a full
     * recalculation.
     */
    private TextWatcher textWatcher;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // Inflate the view for this fragment
        View rootView = inflater.inflate(R.layout.frag_elec_tou, container,
                false);

        etOffPeakUnits = (EditText) rootView.findViewById(R.id.etOffPeakUnits);
        etDayUnits = (EditText) rootView.findViewById(R.id.etDayUnits);
        etPeakUnits = (EditText) rootView.findViewById(R.id.etPeakUnits);
        etDays = (EditText) rootView.findViewById(R.id.etDays);
        etToDate = (EditText) rootView.findViewById(R.id.etToDate);
        etFromDate = (EditText) rootView.findViewById(R.id.etFromDate);
        // rb1 selects typing the day count; rb2 selects deriving it from two picked dates.
        final RadioButton rb1 = (RadioButton) rootView.findViewById(R.id.rbtn1);
        final RadioButton rb2 = (RadioButton) rootView.findViewById(R.id.rbtn2);

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recalculates on every edit, including text set in code, such as the day count
                // written by the date pickers.
                Calculate(rootView);
            }
        };

        // etDays has no min/max filter, unlike the unit fields, so an oversized number reaches
        // Integer.parseInt and is handled by Calculate's catch.
        etDays.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDays.addTextChangedListener(textWatcher);

        etOffPeakUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etOffPeakUnits.addTextChangedListener(textWatcher);
        etOffPeakUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});

        etDayUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDayUnits.addTextChangedListener(textWatcher);
        etDayUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});

        etPeakUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPeakUnits.addTextChangedListener(textWatcher);
        etPeakUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});

        // Date fields start disabled because rb1's typed-days mode is the initial state here.
        etToDate.setEnabled(false);
        etFromDate.setEnabled(false);

        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are kept mutually exclusive by hand, each unchecking the other on
                // click. Switching back to typed days clears both dates so a stale range is not
                // mixed with a typed count.
                if (rb1.isChecked()) {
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
            public void onClick(View v) {
                if (rb2.isChecked()) {
                    rb1.setChecked(false);
                    etToDate.setEnabled(true);
                    etFromDate.setEnabled(true);
                    // TYPE_NULL keeps the soft keyboard from opening, so a click on a date field
                    // only opens the picker.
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

        // Focus starts on the first unit field.
        etOffPeakUnits.requestFocus();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Dismisses the soft keyboard attached to the window that holds the given field; needs an
     * attached activity.
     */
    protected void HideKeyboard(EditText editText) { // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Until the days field and all three unit fields hold text, output stays a zero-filled array
     * and days stays 0, which routes to clearLabels.
     */
    private void Calculate(View rootView) { // Calculate each time text change
        Log.d("TEST", "111");
        int days = 0;
        double[] output;
        output = new double[4];
        // Starts empty and is replaced only when the calculator runs.
        String[] ostring = new String[0];
        try {
            String sDays = etDays.getText().toString();
            String sOffpeakUnits = etOffPeakUnits.getText().toString();
            String sDayUnits = etDayUnits.getText().toString();
            String sPeakUnits = etPeakUnits.getText().toString();
            // Non-short-circuit & still gives a plain AND here because the operands have no side
            // effects.
            Boolean allUnitsGiven = (!sOffpeakUnits.equals("")) & (!sDayUnits.equals("")) & (!sPeakUnits.equals(""));
            if (!sDays.equals("") & allUnitsGiven) {
                int OffpeakUnits = Integer.parseInt(sOffpeakUnits);
                int DayUnits = Integer.parseInt(sDayUnits);
                int PeakUnits = Integer.parseInt(sPeakUnits);
                days = Integer.parseInt(sDays);
                // Globals.tariffCategory is read on each call, so a change to it applies from the
                // next edit. Result indices used below are 0 usage charge, 1 fixed charge and 3
                // total.
                output = BillCalculator.Cal(OffpeakUnits, DayUnits,
                        PeakUnits, days, Globals.tariffCategory);
                ostring = BillCalculator.CalText(OffpeakUnits, DayUnits,
                        PeakUnits, days, Globals.tariffCategory);
            }
            // A null or empty result, or a day count of 0, shows zeros instead of dividing by the
            // days.
            if (((output != null ? output.length : 0) <= 0) | (days <= 0)) {
                clearLabels(rootView);
            } else {
                // Populate the labels with output values
                Log.d("TEST", "555");
                TextView textUsageCharge = (TextView) rootView
                        .findViewById(R.id.textUsageCharge);
                textUsageCharge.setText(String.format("%.2f", output[0]));

                TextView textFixedCharge = (TextView) rootView
                        .findViewById(R.id.textFixedCharge);
                textFixedCharge.setText(String.format("%.2f", output[1]));

                TextView textTotalBill = (TextView) rootView
                        .findViewById(R.id.textTotalBill);
                textTotalBill.setText(String.format("%.2f", output[3]));

                TextView txtDayTotal = (TextView) rootView
                        .findViewById(R.id.txtDayTotal);
                // Per-day average, e.g. a total of 1500.00 over 30 days shows 50.00.
                txtDayTotal.setText(String.format("%.2f", output[3] / days));

                TextView textUsageCharge2 = (TextView) rootView
                        .findViewById(R.id.textUsageCharge2);
                // Only the first text line is displayed; the loop just logs each line. If CalText
                // returned no lines, this index throws and the catch shows the error toast.
                textUsageCharge2.setText(ostring[0]);
                for (int i = 0; i < ostring.length; i++) {
                    Log.d("TEST" + i, ostring[i]);
                }
            }
        } catch (Exception ex) {
            // Any parse or calculator failure ends here, leaving the labels as they were before
            // this call.
            PopUpMessage("Error..!", Color.RED);
            ex.printStackTrace();
        }
    }

    /**
     * Writes Units into the etUnits field looked up under rootView.
     */
    public void SetUnits(View rootView, String Units) {
        EditText etUnits = (EditText) rootView.findViewById(R.id.etUnits);
        etUnits.setText(Units);
    }

    /**
     * Resets every result label to its empty state; used whenever inputs are incomplete or days is
     * 0.
     */
    public void clearLabels(View rootView) { // Clear Labels
        TextView textUsageCharge = (TextView) rootView
                .findViewById(R.id.textUsageCharge);
        textUsageCharge.setText("0.00");

        TextView textFixedCharge = (TextView) rootView
                .findViewById(R.id.textFixedCharge);
        textFixedCharge.setText("0.00");

        TextView textTotalBill = (TextView) rootView
                .findViewById(R.id.textTotalBill);
        textTotalBill.setText("0.00");

        TextView txtDayTotal = (TextView) rootView
                .findViewById(R.id.txtDayTotal);
        txtDayTotal.setText("0.00");

        TextView textUsageCharge2 = (TextView) rootView
                .findViewById(R.id.textUsageCharge2);
        textUsageCharge2.setText("");
    }

    /**
     * Shows a short toast with a custom layout near the top of the screen. The int parameter named
     * Color shadows android.graphics.Color inside this method.
     */
    public void PopUpMessage(String message, int Color) { // popup toast alert
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) getActivity()
                        .findViewById(R.id.toast_layout_root));
        // The layout's background takes the given colour, e.g. red for errors.
        layout.setBackgroundColor(Color);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(getActivity().getApplicationContext());
        // Placed 200 px below the top edge, horizontally centred.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens a date picker seeded with the current from-date, or with today if the field is empty
     * or unparseable.
     */
    public void setFromDateTimeField(View v) {

        Calendar newCalendar = Calendar.getInstance();
        // A failed parse leaves newCalendar at today, so the picker still opens.
        if (!etFromDate.getText().toString().equals("")) {
            try {
                newCalendar.setTime(dateFormatter.parse(etFromDate.getText()
                        .toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        etFromDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar.MONTH, so they pass
                        // straight through.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        etFromDate.setText(dateFormatter.format(newDate
                                .getTime()));
                        // A result of "0" means the to-date is empty, unparseable or not after the
                        // from-date; etDays is then left unchanged rather than set to 0.
                        boolean hasBillPeriod = !getDifference().equals("0");
                        if (hasBillPeriod) {
                            etDays.setText(getDifference());
                        }
                        // Moves the user on to choosing the end date.
                        etToDate.requestFocus();
                    }
                }, year, month, day);

        etFromDatePickerDialog.show();
    }

    /**
     * Mirror of setFromDateTimeField for the end date, with no focus change after picking.
     */
    public void setToDateTimeField(View v) {
        Calendar newCalendar = Calendar.getInstance();
        boolean hasToDate = !etToDate.getText().toString().equals("");
        if (hasToDate) {
            try {
                newCalendar.setTime(dateFormatter.parse(etToDate.getText()
                        .toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        etToDatePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        etToDate.setText(dateFormatter.format(newDate.getTime()));
                        // Writing etDays here fires the text watcher, so the bill recalculates
                        // once both dates define a positive span.
                        boolean hasBillPeriod = !getDifference().equals("0");
                        if (hasBillPeriod) {
                            etDays.setText(getDifference());
                        }
                    }
                }, year, month, day);
        etToDatePickerDialog.show();
    }

    /**
     * Returns the whole-day span from the from-date to the to-date as text, or "0" when either
     * date is missing or unparseable.
     */
    private String getDifference() { // Getting the date difference
        String datediff;
        try {
            Date dateToDate, dateFromDate;
            // An empty field fails to parse and falls through to the "0" result.
            dateFromDate = dateFormatter.parse(etFromDate.getText().toString());
            dateToDate = dateFormatter.parse(etToDate.getText().toString());
            // The millisecond difference is divided by 86,400,000 and rounded, so a daylight-saving
            // change in the span still counts whole days. For example, 01-01-2020 to 31-01-2020 gives 30.
            long diff = Math.round((dateToDate.getTime() - dateFromDate.getTime())
                    / 86400000.0);

            // A to-date before the from-date is clamped to 0, e.g. 10-03-2020 to 05-03-2020 gives
            // "0".
            if (diff < 0) {
                diff = 0;
            }

            datediff = Long.valueOf(diff).toString();

        } catch (ParseException e) {
            datediff = "0";
            e.printStackTrace();
        }
        return datediff;
    }
}
