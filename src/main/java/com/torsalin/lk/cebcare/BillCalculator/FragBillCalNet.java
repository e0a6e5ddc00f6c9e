/*
 * Collects either a day count or a from/to date range, plus brought-forward, imported and exported
 * units, and shows the bill that BillCalculator computes for the current tariff category in
 * Globals. One shared TextWatcher on the days and unit fields reruns Calculate after every edit.
 * Calculate derives net units, writes the carried-forward units and either fills or resets the
 * charge labels. Two radio buttons switch between typing days and picking dates. A picked date
 * pair writes its day span into etDays, which fires the watcher in turn. The pickers and
 * getDifference use the same dateFormatter, so text written by a picker is the text later parsed.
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

public class FragBillCalNet extends Fragment {
    private EditText etDays, etToDate, etFromDate, etImpUnits, etExpUnits, etBfUnits, etCfUnits;
    private DatePickerDialog etToDatePickerDialog, etFromDatePickerDialog;
    /**
     * One instance both formats picker results and parses them back, so the field text always
     * follows this dd-MM-yyyy pattern.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    /**
     * Attached to days, imported, exported and brought-forward units. etCfUnits has no watcher, so
     * Calculate writing to it does not call Calculate again.
     */
    private TextWatcher textWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.frag_elec_net, container, false);

        etDays = v.findViewById(R.id.etDays);
        etToDate = v.findViewById(R.id.etToDate);
        etFromDate = v.findViewById(R.id.etFromDate);
        etImpUnits = v.findViewById(R.id.etImpUnits);
        etExpUnits = v.findViewById(R.id.etExpUnits);
        etBfUnits = v.findViewById(R.id.etBfUnits);
        etCfUnits = v.findViewById(R.id.etCfUnits);

        final RadioButton rb1 = v.findViewById(R.id.rbtn1);
        final RadioButton rb2 = v.findViewById(R.id.rbtn2);

        // afterTextChanged passes the inflated root to Calculate so the result labels are found
        // inside this fragment's view; it fires for text set in code as well as typed text.
        textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                Calculate(v);
            }
        };


        etDays.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDays.addTextChangedListener(textWatcher);

        etImpUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etImpUnits.addTextChangedListener(textWatcher);
        // set the range of input number field 0 to 999999
        etImpUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999999)});

        etExpUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etExpUnits.addTextChangedListener(textWatcher);
        // Exported units are limited to the same 0 to 999999 range as imported units.
        etExpUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999999)});

        etBfUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etBfUnits.addTextChangedListener(textWatcher);

        // etDays gets no range filter, so a very long day count only fails later, when Calculate
        // parses it.
        etBfUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999999)});

        // The date fields stay disabled until the date-range radio button enables them.
        etToDate.setEnabled(false);
        etFromDate.setEnabled(false);


        // The two buttons are kept exclusive here by unchecking each other. Choosing day entry
        // clears both dates but keeps any day count already in etDays.
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // TYPE_NULL stops a keyboard from opening on the date fields, so tapping them only opens
        // the pickers. etDays is disabled but keeps its text, so an earlier count still drives the
        // bill until a date pair replaces it.
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb2.isChecked()) {
                    rb1.setChecked(false);
                    etToDate.setEnabled(true);
                    etFromDate.setEnabled(true);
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

        etBfUnits.requestFocus();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    /**
     * Needs the fragment to be attached, because the input service is reached through
     * getActivity(); the window token comes from the given field.
     */
    protected void HideKeyboard(EditText editText)
    {
        InputMethodManager keyboard = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * result stays an empty array unless days and all three unit fields hold text, and an empty
     * result makes the method reset the labels instead of showing figures.
     */
    private void Calculate(View v) {

        double[] result = {};
        String[] result2 = {};
        int numberOfDays = 0;


        Log.d("TEST", "111");

        try {
            String days = etDays.getText().toString();
            String noOfPrvUnitsString = etBfUnits.getText().toString();
            String importedUnitsString = etImpUnits.getText().toString();
            String exportedUnitsString = etExpUnits.getText().toString();

            // All three unit strings must be non-empty; etDays is checked separately in the next
            // condition.
            boolean statusValidation = !(noOfPrvUnitsString.equals("")) & !(importedUnitsString.equals("")) & !(exportedUnitsString.equals(""));

            if (!(days.equals("")) & (statusValidation)) {

                int noOfPrevUnits = Integer.parseInt(noOfPrvUnitsString);
                int importedUnits = Integer.parseInt(importedUnitsString);
                int exportedUnits = Integer.parseInt(exportedUnitsString);
                numberOfDays = Integer.parseInt(days);
                // Net units are imported minus exported minus brought forward. For example, 300
                // imported, 120 exported and 50 brought forward give 130 with 0 carried forward,
                // while 100, 180 and 20 give -100 and show 100 carried forward.
                int net = importedUnits - exportedUnits - noOfPrevUnits;

                Log.d("net", net + " ");

                if (net < 0) {
                    Log.d("net", net + "*");
                    etCfUnits.setText(Integer.toString(Math.abs(net)));
                } else {
                    Log.d("net", net + "**");
                    etCfUnits.setText("0");
                }

                // The same net value, day count and tariff category feed both the numeric and the
                // text result; net goes in as is, even when negative.
                result = BillCalculator.Cal(net, numberOfDays, Globals.tariffCategory);
                result2 = BillCalculator.CalText(net, numberOfDays, Globals.tariffCategory);
            }

            int resultLength = 0;

            if (result != null) {
                resultLength = result.length;
            }

            // Labels are reset when no day count was parsed or is zero, or when the calculator
            // returned nothing. This also covers the case where the inputs were incomplete.
            if (numberOfDays <= 0 | resultLength <= 0) {
                clearLabels(v);
                return;
            }

            // Indexes 0, 1 and 3 of result are shown, so the array needs at least four entries.
            // The daily figure is the total divided by the days, so a 1500.00 total over 30 days
            // shows 50.00.
            Log.d("TEST", "555");
            ((TextView) v.findViewById(R.id.textUsageCharge)).setText(String.format("%.2f", result[0]));
            ((TextView) v.findViewById(R.id.textFixedCharge)).setText(String.format("%.2f", result[1]));
            ((TextView) v.findViewById(R.id.textTotalBill)).setText(String.format("%.2f", result[3]));
            ((TextView) v.findViewById(R.id.txtDayTotal)).setText(String.format("%.2f", result[3] / numberOfDays));
            ((TextView) v.findViewById(R.id.textUsageCharge2)).setText(result2[0]);
        } catch (Exception e) {
            // Any failure here shows a red toast, for example a NumberFormatException from a day
            // count beyond int range such as 99999999999, or a result array too short for the
            // indexes read above.
            PopUpMessage("Error..!", Color.RED);
            e.printStackTrace();
        }
    }
    /**
     * Puts every result label back to "0.00" and empties the text breakdown.
     */
    public void clearLabels(View v) {

        ((TextView) v.findViewById(R.id.textUsageCharge)).setText("0.00");
        ((TextView) v.findViewById(R.id.textFixedCharge)).setText("0.00");
        ((TextView) v.findViewById(R.id.textTotalBill)).setText("0.00");
        ((TextView) v.findViewById(R.id.txtDayTotal)).setText("0.00");
        ((TextView) v.findViewById(R.id.textUsageCharge2)).setText("");
    }

    /**
     * Inflates the custom toast layout, colours its background and shows it briefly near the top,
     * 200 pixels down, centred horizontally; the fragment must be attached for getActivity().
     */
    public void PopUpMessage(String aMessage, int color) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
        layout.setBackgroundColor(color);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(aMessage);

        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    /**
     * Opens the picker on the date already in the field, or on today when the field is empty or
     * its text doesn't parse.
     */
    public void setFromDateTimeField(View v) {

        Calendar newCalendar = Calendar.getInstance();
        if (!(etFromDate.getText().toString().equals(""))) {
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
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDate.setText(dateFormatter.format(newDate.getTime()));
                // The day count is written only when the span is not zero, so a same-day or
                // reversed pair, or a missing To date, leaves etDays as it was. Focus then moves
                // on to the To field.
                if (!(getDifference().equals("0"))) {
                    etDays.setText(getDifference());
                }
                etToDate.requestFocus();
            }

        }, year, month, day);
        etFromDatePickerDialog.show();
    }

    /**
     * Works like setFromDateTimeField, but sets the end date and leaves focus where it is.
     */
    public void setToDateTimeField(View v) {
        Calendar newCalendar = Calendar.getInstance();
        if (!(etToDate.getText().toString().equals(""))) {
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
                if (!(getDifference().equals("0"))) {
                    etDays.setText(getDifference());
                }
            }

        }, year, month, day);
        etToDatePickerDialog.show();
    }

    /**
     * Returns whole days from the start date to the end date as text, rounded and clamped at 0.
     * It also returns "0" when either field is empty or unparseable. Parsing the formatted text
     * drops the time of day, so dates four days apart give "4".
     */
    private String getDifference() {
        Date fromDate = null;
        try {
            fromDate = dateFormatter.parse(etFromDate.getText().toString());
            Date toDate = dateFormatter.parse(etToDate.getText().toString());

            long diff = toDate.getTime() - fromDate.getTime();
            // Rounded, so a span with a daylight-saving change (an hour short or over) still
            // counts whole days.
            long days = Math.round(diff / 86400000.0);
            if (days < 0) {
                days = 0;
            }
            return Long.valueOf(days).toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "0";
    }

}
