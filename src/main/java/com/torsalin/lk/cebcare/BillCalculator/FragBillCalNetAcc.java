/*
 * A bill estimator screen for a fragment. Three number fields (import units, export units and
 * days) share one text watcher, so any edit reruns Calculate. Calculate reads all three fields
 * and, once each is filled, asks BillCalculator for the charges under the tariff category held in
 * Globals, then fills or resets the result labels. Two radio buttons switch between typing the
 * days directly and picking a from/to date range. In range mode the date pickers compute the day
 * gap and write it into the days field, and that write reaches Calculate through the watcher.
 * Views are bound in onCreateView, so the other methods assume it has already run.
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

public class FragBillCalNetAcc extends Fragment {


    private EditText etImpUnits;
    private EditText etExpUnits;
    private EditText etDays;
    private EditText etFromDate;
    private EditText etToDate;
    /**
     * One watcher instance serves the days, import and export fields, and only afterTextChanged
     * does any work. Every keystroke, and every programmatic setText on those three fields,
     * therefore triggers a full recalculation.
     */
    private TextWatcher textWatcher;

    private DatePickerDialog etFromDatePickerDialog;
    private DatePickerDialog etToDatePickerDialog;
    /**
     * One pattern serves the displayed dates, the picker preselection and the day-gap parsing, so
     * any change here must stay readable by all three. Locale.US keeps digits and separators fixed
     * whatever the device language.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment returns the root for the framework to
        // attach. rootView is final so the watcher can hand it to Calculate.
        final View rootView = inflater.inflate(R.layout.frag_elec_net_acc, container, false);
        Log.d("TEST ", "48583");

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
        // Bounds of 0 and 999999 are passed for both unit fields. The days field gets no filter,
        // so a very long days entry can overflow Integer.parseInt and land in Calculate's catch.
        etImpUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999999)});

        etExpUnits.setInputType(InputType.TYPE_CLASS_NUMBER);
        etExpUnits.addTextChangedListener(textWatcher);
        etExpUnits.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999999)});

        // The date fields start disabled to match the type-days mode the screen opens in; only the
        // second radio button enables them.
        etToDate.setEnabled(false);
        etFromDate.setEnabled(false);

        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to typing days. The date fields are emptied and disabled without firing the
                // watcher, because they have none. The days field keeps the value the range
                // produced, so the result stays until it is edited.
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
                // In range mode, TYPE_NULL stops the date fields from raising a keyboard, so a
                // click opens the picker instead. The days field is disabled, so the count comes
                // only from the picker difference.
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
     * Relies on the fragment being attached, because getActivity() is used without a check.
     */
    protected void HideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Only when all three fields are non-empty does this parse them and call BillCalculator.Cal
     * for the four amounts and CalText for label text, passing the global tariff category and
     * false as the final flag. A days value too large for an int, or any exception from the
     * calculator or from indexing its arrays, falls into the catch, which shows a red popup.
     */
    private void Calculate(View rootView) {
        try {
            Log.d("TEST", "111");
            // Starts as a four-slot array, so incomplete input still has length 4. The days > 0
            // test below is what then sends that case to clearLabels.
            double[] Results = new double[4];
            String[] ResultsData = new String[0];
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
                    Results = BillCalculator.Cal(impUnits, expUnits, days, Globals.tariffCategory, false);
                    ResultsData = BillCalculator.CalText(impUnits, expUnits, days, Globals.tariffCategory, false);
                }
            }

            // A null from Cal maps to length 0 through the ternary, and days > 0 also guards the
            // per-day division. Results is read at indexes 0 to 3 and ResultsData at 0 and 3, so
            // each needs at least four entries or the catch runs.
            if ((Results != null ? Results.length : 0) > 0 & days > 0) {
                Log.d("TEST", "555");
                ((TextView) rootView.findViewById(R.id.textUsageCharge)).setText(String.format("%.2f", Results[0]));
                ((TextView) rootView.findViewById(R.id.textFixedCharge)).setText(String.format("%.2f", Results[1]));
                ((TextView) rootView.findViewById(R.id.txtGenCharge)).setText(String.format("%.2f", Results[2]));
                ((TextView) rootView.findViewById(R.id.textTotalBill)).setText(String.format("%.2f", Results[3]));
                // Per-day average: for example, a total of 1500.00 over 30 days shows 50.00.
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
     * Called whenever input is incomplete or days is zero: the amounts go back to 0.00 and the two
     * text labels are blanked.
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
     * Shows a short toast using the custom toast layout tinted with the given color, centered
     * horizontally near the top and 200 pixels down. Needs an attached activity.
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
     * Presets the picker to the date already in the from field. If that field is empty or fails to
     * parse, the calendar keeps today.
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
                // Calendar months are zero-based, as DatePicker reports them, so the picker values
                // pass straight through.
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDate.setText(dateFormatter.format(newDate.getTime()));

                // A result of "0" (same day, reversed range, or the other date still empty) is not
                // written, so days keeps its previous value rather than becoming zero.
                String Diff = getDifference();
                if (!Diff.equals("0")) {
                    etDays.setText(Diff);
                }
                // Moves focus on to the end date as the next step of the range.
                etToDate.requestFocus();
            }

        }, mYear, mMonth, mDay);

        etFromDatePickerDialog.show();
    }

    /**
     * Works like the from-date picker but for the end date, and does not move focus afterward.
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
     * Returns the whole-day gap from the from date to the to date as a string; for instance, the
     * 1st to the 31st of one month gives "30". A negative gap is clamped to 0, and an empty or
     * unparsable field throws ParseException, which returns "0".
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
