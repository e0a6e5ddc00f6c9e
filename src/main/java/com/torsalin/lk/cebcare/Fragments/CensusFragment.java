/*
 * Estimates electricity use from a fixed list of 31 household and workshop appliances shown as
 * checkable rows. Each row edits one CensusModel in modelItems: checking it, or changing its
 * power, hours or quantity, recomputes that item's energy through calculateEnergy and then re-sums
 * everything in energyTotal. energyTotal shows the daily sum and that sum times the days count as
 * a rounded total. PassAssessValue later copies the shown total into a units field elsewhere, once
 * per request raised through Globals.AssessValueReq.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.R;

public class CensusFragment extends Fragment {

    View mView;
    /**
     * Holds the row state for the list. The adapter and energyTotal both read and write this same
     * array, and list positions are its indices.
     */
    private CensusModel modelItems[];
    ListView list;
    /**
     * TotalEnergy and DailyEnergy are outputs written by energyTotal. Days is read as the
     * multiplier for the total.
     */
    private TextView TotalEnergy, Days, DailyEnergy;
    private EditText etUnits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_census_assess, container, false);
        list = (ListView)mView.findViewById(R.id.censusList);

        // Every entry starts unchecked with quantity 0 and energy 0, so all totals start at zero.
        // The two numbers are the default power and time that the row fields show and the user can
        // overwrite.
        modelItems = new CensusModel[31];
        modelItems[0] = new CensusModel(false, "Incandescent", 75, 4, 0, 0);
        modelItems[1] = new CensusModel(false, "CFL/LED", 15, 4, 0, 0);
        modelItems[2] = new CensusModel(false,"Fluorescent", 40, 4, 0, 0);
        modelItems[3] = new CensusModel(false,"Ceiling fan", 75, 8, 0, 0);
        modelItems[4] = new CensusModel(false,"Pedestal fan", 40, 8, 0, 0);
        modelItems[5] = new CensusModel(false,"TV (B&W)", 40, 4, 0, 0);
        modelItems[6] = new CensusModel(false,"TV", 100, 4, 0, 0);
        modelItems[7] = new CensusModel(false,"TV (LED/LCD)", 60, 4, 0, 0);
        modelItems[8] = new CensusModel(false,"Refrigerator", 100, 16, 0, 0);
        modelItems[9] = new CensusModel(false,"Deep freezer", 120, 16, 0, 0);
        modelItems[10] = new CensusModel(false,"Cassette player", 20, 4, 0, 0);
        modelItems[11] = new CensusModel(false,"Audio setup", 60, 4, 0, 0);
        modelItems[12] = new CensusModel(false,"Rice cooker", 600, 0.5, 0, 0);
        modelItems[13] = new CensusModel(false,"Cooker", 4000, 1.5, 0, 0);
        modelItems[14] = new CensusModel(false,"Water kettle", 1500, 0.5, 0, 0);
        modelItems[15] = new CensusModel(false,"Water heater", 1000, 0.5, 0, 0);
        modelItems[16] = new CensusModel(false,"Oven", 150, 0.5, 0, 0);
        modelItems[17] = new CensusModel(false,"Blender", 250, 0.25, 0, 0);
        modelItems[18] = new CensusModel(false,"AC", 2500, 8, 0, 0);
        modelItems[19] = new CensusModel(false,"Vacuum cleaner", 850, 0.25, 0, 0);
        modelItems[20] = new CensusModel(false,"Floor polisher", 500, 0.25, 0, 0);
        modelItems[21] = new CensusModel(false,"Water pump", 750, 0.5, 0, 0);
        modelItems[22] = new CensusModel(false,"Water geyser", 3000, 0.25, 0, 0);
        modelItems[23] = new CensusModel(false,"Iron", 750, 0.25, 0, 0);
        modelItems[24] = new CensusModel(false,"Washing machine", 1500, 0.25, 0, 0);
        modelItems[25] = new CensusModel(false,"Hair dryer", 500, 0.25, 0, 0);
        modelItems[26] = new CensusModel(false,"Computer", 100, 4, 0, 0);
        modelItems[27] = new CensusModel(false,"Photocopier", 1000, 1, 0, 0);
        modelItems[28] = new CensusModel(false,"Welder 1Ph", 4000, 1, 0, 0);
        modelItems[29] = new CensusModel(false,"Welder 3Ph", 8000, 1, 0, 0);
        modelItems[30] = new CensusModel(false,"Electric saw", 5000, 1, 0, 0);

        TotalEnergy = (TextView)mView.findViewById(R.id.textViewTotal);
        Days = (TextView)mView.findViewById(R.id.textViewDays);
        DailyEnergy = (TextView) mView.findViewById(R.id.textViewDaily);

        // The adapter wraps modelItems itself, so edits made in the rows land directly in the
        // array that energyTotal sums.
        CensusAdapter adapter = new CensusAdapter(getActivity());
        list.setAdapter(adapter);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Acts only while the request flag is set. The flag is cleared first, so one request copies
     * the total once, into the units field found in the given view.
     */
    public void PassAssessValue(View view){
        if(Globals.AssessValueReq){
            Globals.AssessValueReq = false;
            etUnits = (EditText) view.findViewById(R.id.etUnits);
            // Copies the text as displayed, which is the rounded whole-number total from the last
            // energyTotal run, or the layout's initial text if no edit has run yet.
            etUnits.setText(TotalEnergy.getText().toString());
        }
    }

    /**
     * Binds each CensusModel to one row and wires the row's inputs back into that model.
     */
    public class CensusAdapter extends ArrayAdapter<CensusModel> {

        Context context;

        public CensusAdapter(Context context) {
            // The backing data is modelItems, so the list has 31 rows.
            super(context, R.layout.row_census, modelItems);
            this.context = context;
        }

        /**
         * Energy is power × time × quantity, divided by 1000, and only for a checked item. An
         * unchecked item counts as 0. Example: Refrigerator 100 × 16 × 1 = 1600, giving 1.6, shown
         * as "1.60".
         */
        private double calculateEnergy(CensusModel item){
            double energy = 0;

            if(item.getChoice()){
                int pow = item.getPower();
                energy = pow * item.getTime() * item.getQty();
                Log.d("Energy", String.format("%.2f", energy));
                energy /= 1000;
            }
            return energy;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on the adapter being built with getActivity() as its context.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // convertView is not reused, so every call inflates a fresh row and rebuilds all of
            // its text and listeners from modelItems. The model, not the view, keeps the state.
            View row = inflater.inflate(R.layout.row_census, parent, false);

            final TextView energy = (TextView) row.findViewById(R.id.energy);
            final TextView qty= (TextView) row.findViewById(R.id.qty);
            final EditText time= (EditText) row.findViewById(R.id.time);

            final CheckBox check = (CheckBox) row.findViewById(R.id.chkAppliance);
            check.setText(modelItems[position].getAppliance());


            // Setting qty to "1" runs before the choice is stored. Once the qty watcher is
            // attached, that write sets quantity 1 in the model and briefly recomputes with the
            // old choice. The full recompute then follows with the new choice. On uncheck, the "0"
            // writes clear the shown quantity and energy, and through the watcher also clear the
            // model quantity.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d("Listener", "CheckBox");
                    qty.setText("1");
                    modelItems[position].setChoice(isChecked);
                    modelItems[position].setEnergy(calculateEnergy(modelItems[position]));
                    energy.setText(String.format("%.2f", modelItems[position].getEnergy()));

                    energyTotal();

                    if(!isChecked){
                        qty.setText("0");
                        energy.setText("0.00");
                    }
                }
            });

            // If this call changes the checkbox state, the listener above runs now, before the
            // text watchers below are attached. Its "1" then reaches only the screen, and the qty
            // setText further down puts the model's quantity back.
            if(modelItems[position].getChoice()){
                check.setChecked(true);
            }else{
                check.setChecked(false);
            }

            EditText ratedPower = (EditText)row.findViewById(R.id.power);
            // The text is set before the watcher is added, so filling the row does not trigger a
            // recompute.
            ratedPower.setText(String.valueOf(modelItems[position].getPower()));

            final EditText powerTxt = ratedPower;

            powerTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.d("Listener", "powerTxt");
                    String input = powerTxt.getText().toString();
                    // An empty field is ignored, so the model keeps its previous power while the
                    // user clears the box to retype.
                    if(!input.equals("")) {
                        modelItems[position].setPower(Integer.parseInt(input));
                        modelItems[position].setEnergy(calculateEnergy(modelItems[position]));
                        energy.setText(String.format("%.2f", modelItems[position].getEnergy()));

                        energyTotal();
                    }
                }
            });

            time.setText(String.valueOf(modelItems[position].getTime()));

            time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String input = time.getText().toString().trim();

                    if(!input.equals("")) {
                        try {
                            // Drops a trailing point so a partly typed value such as "2." parses
                            // as 2.0 instead of waiting for more digits.
                            if (input.endsWith(".")) {
                                input = input.replace(".", "");
                            }

                            // Hours may be fractional. Malformed input is swallowed by the catch,
                            // and the previous time is kept.
                            modelItems[position].setTime(Double.parseDouble(input));
                            modelItems[position].setEnergy(calculateEnergy(modelItems[position]));
                            energy.setText(String.format("%.2f", modelItems[position].getEnergy()));

                            energyTotal();

                        } catch (Exception ex) {
                            //do nothing
                        }
                    }
                }
            });

            qty.setText(String.valueOf(modelItems[position].getQty()));

            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.d("Listener", "timeTxt");
                    String input = qty.getText().toString();
                    if(!input.equals("")) {
                        modelItems[position].setQty(Integer.parseInt(input));
                        modelItems[position].setEnergy(calculateEnergy(modelItems[position]));
                        energy.setText(String.format("%.2f", modelItems[position].getEnergy()));

                        energyTotal();
                    }
                }
            });

            // Each tap adds one to a non-zero quantity, for example "2" becomes "3". The new text
            // then fires the qty watcher above, which stores and recomputes. A quantity of "0", as
            // on an unchecked row, is left as it is.
            qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String vl = qty.getText().toString();
                    if(!vl.equals("") & !vl.equals("0")){
                        int q = Integer.parseInt(vl);
                        qty.setText(String.valueOf(q + 1));
                    }
                }
            });

            return row;
        }
    }

    /**
     * Sums every item's energy, shows it with two decimals as the daily figure, then multiplies by
     * the days value and rounds to a whole number for the total. Example: items of 1.60 and 0.06
     * make 1.66 a day; over 30 days that is 49.8, shown as "50". If Days does not parse as a
     * number, nothing is updated and 0 is returned.
     */
    private double energyTotal(){
        double result = 0;
        try {
            double days = Double.parseDouble(Days.getText().toString());

            for (CensusModel energyItem : modelItems)
                result += energyItem.getEnergy();

            DailyEnergy.setText(String.format("%.2f", result));

            result *= days;
            result = Math.round(result);

            TotalEnergy.setText(String.format("%.0f", result));
        }
        catch (Exception ex){
        }
        return result;
    }

    /**
     * One appliance row. choice marks whether it counts, power and time are the editable inputs,
     * qty is the count, and energy caches the last calculateEnergy result for energyTotal to sum.
     */
    public class CensusModel{

        Boolean choice;
        String appliance;
        int power;
        double time;
        int qty;
        double energy;

        public CensusModel(Boolean choice, String description, int power, double time, int qty, double energy) {
            this.choice = choice;
            this.appliance = description;
            this.power = power;
            this.time = time;
            this.qty = qty;
            this.energy = energy;
        }

        public Boolean getChoice() {
            return choice;
        }

        public String getAppliance() {
            return appliance;
        }

        public int getPower() {
            return power;
        }

        public double getTime() {
            return time;
        }

        public int getQty() {
            return qty;
        }

        public double getEnergy() {
            return energy;
        }

        public void setChoice(Boolean choice) {
            this.choice = choice;
        }

        public void setAppliance(String appliance) {
            this.appliance = appliance;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public void setTime(double time) {
            this.time = time;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setEnergy(double energy) {
            this.energy = energy;
        }
    }
}
