/*
 * Same bill estimator screen, using the frag_elec_net_plus layout and passing true as the final
 * flag to BillCalculator. Edits to the import, export and days fields all go through one shared
 * watcher into Calculate. Calculate parses the fields once all three are filled, combines them
 * with the tariff category from Globals, and either shows the computed charges or resets the
 * labels. A radio pair picks between typed days and a date range. In range mode the pickers derive
 * the day count and write it to the days field, which in turn reruns Calculate. onCreateView binds
 * every view, so it must run before anything else here.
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

public class FragBillCalNetPlus extends Fragment {


    private EditText etImpUnits;
    private EditText etExpUnits;
    private EditText etDays;
    private EditText etFromDate;
    private EditText etToDate;
    /**
     * Shared by the days, import and export fields. Only afterTextChanged acts, so typing and
     * programmatic setText on those fields both recalculate.
     */
    private TextWatcher textWatcher;

    private DatePickerDialog etFromDatePickerDialog;
    private DatePickerDialog etToDatePickerDialog;
    /**
     * Used to show the picked dates, to preselect the pickers and to parse the gap, so all three
     * must agree on it. Locale.US holds the digit format steady across device languages.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached so the fragment can return the root to the framework. It is kept
        // final for use inside the watcher.
        final View rootView = inflater.inflate(R.layout.frag_elec_net_plus, container, false);

        etDays = (EditText) rootView.findViewById(R.id.etDays);
        etToDate = (EditText) rootView.findViewById(R.id.etToDate);
        etFromDate = (EditText) rootView.findViewById(R.id.etFromDate);
        etImpUnits = (EditText) rootView.findViewById(R.id.etImpUnits);
        etExpUnits = (EditText) rootView.findViewById(R.id.etExpUnits);

        final RadioButton rb1 = (RadioButton) rootView.findViewById(R.id.rbtn1);
        final RadioButton rb2 = (RadioButton) rootView.findViewById(R.id.rbtn2);

        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Calculate(rootView);
            }
        };

        etDays.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDays.addTextChangedListener(textWatcher);

        etImpUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etImpUnits.addTextChangedListener(textWatcher);
        // Both unit fields get bounds 0 and 999999. The days field has no filter, so an oversized
        // days entry overflows Integer.parseInt and reaches the catch in Calculate.
        etImpUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999999)});

        etExpUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etExpUnits.addTextChangedListener(textWatcher);
        etExpUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999999)});

        // Disabled at start, matching the default mode where days are typed. Only the second radio
        // button turns them on.
        etToDate.setEnabled(false);
        etFromDate.setEnabled(false);

        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed-days mode clears and disables the date fields, which carry no watcher and
                // so cause no recalculation. Days keeps its last value, including one derived from
                // a range.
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
                // TYPE_NULL keeps the keyboard off the date fields so a tap opens the picker.
                // Disabling days means its value now only comes from the date difference.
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
        etImpUnits.requestFocus();

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Assumes the fragment is attached, since getActivity() is not checked.
     */
    protected void HideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Parses the three fields only when none is empty, then calls BillCalculator.Cal for four
     * amounts and CalText for two text labels, with the global tariff category and true. Any
     * failure, including an int overflow in days or a short result array, is caught and shown as a
     * red popup.
     */
    private void Calculate(View rootView) {
        try {
            // Four slots from the start, so with incomplete input the length test still passes. It
            // is the days > 0 test that then clears the labels.
            double[] Results = new double[4];
            String[] ResultsData = new String[0];
            Log.d("TEST", "111");
            int impUnits = 0;
            int expUnits = 0;

            int days = 0;


            String strImpUnits = etImpUnits.getText().toString();
            String strExpUnits = etExpUnits.getText().toString();
            String strDays = etDays.getText().toString();


            if (!strImpUnits.equals("") & !strExpUnits.equals("")) {
                if (!strDays.equals("")) {

                    impUnits = Integer.parseInt(strImpUnits);
                    expUnits = Integer.parseInt(strExpUnits);
                    days = Integer.parseInt(strDays);
                    Results = BillCalculator.Cal(impUnits, expUnits, days, Globals.tariffCategory, true);

                    ResultsData = BillCalculator.CalText(impUnits, expUnits, days, Globals.tariffCategory, true);
                }

            }

            // Cal returning null is mapped to length 0. days > 0 prevents a divide by zero in the
            // daily figure. At least four entries are needed in both arrays, since indexes up to 3
            // are read.
            if ((Results != null ? Results.length : 0) > 0 & days > 0) {
                Log.d("TEST", "555");
                ((TextView) rootView.findViewById(R.id.textUsageCharge)).setText(String.format("%.2f", Results[0]));
                ((TextView) rootView.findViewById(R.id.textFixedCharge)).setText(String.format("%.2f", Results[1]));
                ((TextView) rootView.findViewById(R.id.txtGenCharge)).setText(String.format("%.2f", Results[2]));
                ((TextView) rootView.findViewById(R.id.textTotalBill)).setText(String.format("%.2f", Results[3]));
                // Daily average: for example, 900.00 over 30 days shows 30.00.
                double temp = Results[3] / Double.parseDouble(String.valueOf(days));
                ((TextView) rootView.findViewById(R.id.txtDayTotal)).setText(String.format("%.2f", temp));
                ((TextView) rootView.findViewById(R.id.textUsageCharge2)).setText(ResultsData[0]);
                ((TextView) rootView.findViewById(R.id.txtGenCharge2)).setText(ResultsData[3]);
            } else {
                clearLabels(rootView);
            }
        } catch (Exception e) {
            PopUpMessage("Error..!", Color.RED);
            e.printStackTrace();
        }
    }

    /**
     * Used when input is incomplete or days is zero: it zeroes the amount labels and empties the
     * two text labels.
     */
    public void clearLabels(View rootView) {

        ((TextView) rootView.findViewById(R.id.textUsageCharge)).setText("0.00");
        ((TextView) rootView.findViewById(R.id.textFixedCharge)).setText("0.00");
        ((TextView) rootView.findViewById(R.id.txtGenCharge)).setText("0.00");
        ((TextView) rootView.findViewById(R.id.textTotalBill)).setText("0.00");
        ((TextView) rootView.findViewById(R.id.txtDayTotal)).setText("0.00");
        ((TextView) rootView.findViewById(R.id.textUsageCharge2)).setText("");
        ((TextView) rootView.findViewById(R.id.txtGenCharge2)).setText("");
    }

    /**
     * Builds a short toast from the custom layout with the given background color, placed at the
     * top center and 200 pixels down. Requires an attached activity.
     */
    public void PopUpMessage(String popUpMessage, int color) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.toast_layout_root);
        View layout = inflater.inflate(R.layout.toast_layout, container);
        layout.setBackgroundColor(color);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(popUpMessage);
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The picker opens on the date already in the from field, or on today when the field is empty
     * or unparsable.
     */
    public void setFromDateTimeField(View v) {
        Calendar newCalendar = Calendar.getInstance();

        if (!etFromDate.getText().toString().equals("")) {
            try {
                newCalendar.setTime(dateFormatter.parse(etFromDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        etFromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they are used unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDate.setText(dateFormatter.format(newDate.getTime()));

                // "0" is skipped, so a same-day, reversed or half-filled range leaves days at its
                // earlier value instead of zeroing it.
                String Diff = getDifference();
                if (!Diff.equals("0")) {
                    etDays.setText(Diff);
                }
                // Sends focus to the end date next.
                etToDate.requestFocus();
            }

        }, mYear, mMonth, mDay);

        etFromDatePickerDialog.show();
    }

    /**
     * Mirrors the from-date picker for the end date, without the focus move afterward.
     */
    public void setToDateTimeField(View v) {
        Calendar newCalendar = Calendar.getInstance();

        if (!etToDate.getText().toString().equals("")) {
            try {
                newCalendar.setTime(dateFormatter.parse(etToDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);

        etToDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etToDate.setText(dateFormatter.format(newDate.getTime()));

                String Diff = getDifference();
                if (!Diff.equals("0")) {
                    etDays.setText(Diff);
                }
            }

        }, mYear, mMonth, mDay);

        etToDatePickerDialog.show();
    }

    /**
     * Gives the day count from the start to the end date as text; for example, the 10th to the
     * 24th of one month yields "14". Negative gaps become 0, and a blank or malformed date throws
     * ParseException, which yields "0".
     */
    private String getDifference() {
        String DateDiff = "";
        Date from1 = null;
        Date to1 = null;
        Long Diff = 0l;
        try {
            from1 = dateFormatter.parse(etFromDate.getText().toString());
            to1 = dateFormatter.parse(etToDate.getText().toString());
            // The millisecond gap is rounded to days, so a daylight-saving change in the span
            // (an hour short or over) still counts whole days.
            Diff = Math.round((to1.getTime() - from1.getTime()) / 86400000.0);
            if (Diff < 0) {
                Diff = 0l;
            }
            DateDiff = Diff.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            DateDiff = "0";
        }
        return DateDiff;

    }
}
