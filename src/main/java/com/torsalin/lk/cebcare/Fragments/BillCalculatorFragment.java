/*
 * Builds a bill calculator screen from two spinners, one for the tariff category and one for the
 * net category. Each selection stores its name in a shared Globals field and then calls
 * switchLayouts. switchLayouts picks a calculator fragment from the two names and swaps it into
 * the activity container R.id.fragment1. The net spinner is usable only for the categories whose
 * calculator depends on it. For every other category the net spinner is reset to its first entry
 * and disabled.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torsalin.lk.cebcare.BillCalculator.FragBillCalNet;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalNetAcc;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalNetPlus;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalTou;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalTouBulk;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalUnitsDays;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalUnitsMd;
import com.torsalin.lk.cebcare.BillCalculator.Libs.Tariff;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.R;

public class BillCalculatorFragment extends Fragment {

    View mView;
    public BillCalculatorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView =inflater.inflate(R.layout.fragment_bill_calculator, container, false);

        try {
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(getActivity(), R.layout.spinner_item, Tariff.CatNames);

            Spinner spinner = mView.findViewById(R.id.spinnerTariffCategory);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinner.setAdapter(adapter);
            // Seeds the shared tariff name with the first entry, which is also the spinner's
            // initial selection, so the global never holds a name the spinner does not show.
            Globals.tariffCategory = Tariff.CatNames[0];
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter was built from the same CatNames array, so the position maps
                    // straight back to the selected name.
                    Globals.tariffCategory =Tariff.CatNames[position];
                    // The name is stored before switchLayouts runs because switchLayouts reads
                    // only the globals, not the spinner.
                    switchLayouts();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<String> adapter2 =
                    new ArrayAdapter<>(getActivity(), R.layout.spinner_item, Tariff.NETNames);

            Spinner spinner2 = (Spinner) mView.findViewById(R.id.spinnerNetCategory);
            adapter2.setDropDownViewResource(R.layout.spinner_item);
            spinner2.setAdapter(adapter2);
            // Seeded the same way as the tariff name, so switchLayouts always finds a net name to
            // compare.
            Globals.NetCategory = Tariff.NETNames[0];
            spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the net option also re-runs the layout choice, so the calculator
                    // follows either spinner.
                    Globals.NetCategory =  Tariff.NETNames[position];
                    switchLayouts();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        catch (Exception ex)
        {
            // Any failure while building either spinner lands here. The inflated view is still
            // returned, so the screen shows without working selections.
            Log.d("Error in BillCalculator" , " " + ex.getMessage());
            Toast.makeText(getActivity(),"Tariff data not found..!",Toast.LENGTH_LONG).show();
        }
        return mView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Moving the spinner back to entry 0 can fire its listener if the position changes. That
     * listener stores the first net name and runs switchLayouts again.
     */
    private  void DisableNetOptions(){
        Spinner dropdown = mView.findViewById(R.id.spinnerNetCategory);
        dropdown.setSelection(0);
        dropdown.setEnabled(false);
    }
    /**
     * Only re-enables the spinner and leaves its current selection, so an earlier net choice is
     * kept.
     */
    private  void EnableNetOptions(){
        Spinner dropdown = mView.findViewById(R.id.spinnerNetCategory);
        dropdown.setEnabled(true);
    }

    /**
     * Matches the tariff name by its index in CatNames. Index 1 gives the TOU calculator. Indexes
     * 7 to 10, 13 and 14 give the bulk TOU calculator. Indexes 11 and 12 give the units/MD
     * calculator. Any unmatched name falls back to the units/days calculator. Indexes 0 and 2 to 6
     * choose by net name instead: NETNames 0 gives units/days, 1 gives Net, 2 gives NetAcc and 3
     * gives NetPlus. For example, category 3 with net entry 2 selected builds FragBillCalNetAcc.
     */
    private void switchLayouts() {

        Fragment fr = null;
        String selected = Globals.tariffCategory;
        String netCat = Globals.NetCategory;

        if(selected.equals(Tariff.CatNames[0]))
        {        EnableNetOptions();
            // Net entry 0 is the plain case, so it uses the same units/days calculator as the
            // fallback.
            if(netCat.equals(Tariff.NETNames[0])) fr = new FragBillCalUnitsDays();
            else if(netCat.equals(Tariff.NETNames[1])) fr = new FragBillCalNet();
            else if(netCat.equals(Tariff.NETNames[2])) fr = new FragBillCalNetAcc();
            else if(netCat.equals(Tariff.NETNames[3])) fr = new FragBillCalNetPlus();
        }
        else if(selected.equals(Tariff.CatNames[1]))
        {       DisableNetOptions();
            // The TOU calculator ignores the net option, so the net spinner is forced back to its
            // first entry and locked first.
            fr = new FragBillCalTou();
        }
        else if(selected.equals(Tariff.CatNames[2]))
        {        EnableNetOptions();
            if(netCat.equals(Tariff.NETNames[0])) fr = new FragBillCalUnitsDays();
            else if(netCat.equals(Tariff.NETNames[1])) fr = new FragBillCalNet();
            else if(netCat.equals(Tariff.NETNames[2])) fr = new FragBillCalNetAcc();
            else if(netCat.equals(Tariff.NETNames[3])) fr = new FragBillCalNetPlus();
        }
        else if(selected.equals(Tariff.CatNames[3]))
        {
            EnableNetOptions();
            if(netCat.equals(Tariff.NETNames[0])) fr = new FragBillCalUnitsDays();
            else if(netCat.equals(Tariff.NETNames[1])) fr = new FragBillCalNet();
            else if(netCat.equals(Tariff.NETNames[2])) fr = new FragBillCalNetAcc();
            else if(netCat.equals(Tariff.NETNames[3])) fr = new FragBillCalNetPlus();
        }
        else if(selected.equals(Tariff.CatNames[4]))
        {
            EnableNetOptions();
            if(netCat.equals(Tariff.NETNames[0])) fr = new FragBillCalUnitsDays();
            else if(netCat.equals(Tariff.NETNames[1])) fr = new FragBillCalNet();
            else if(netCat.equals(Tariff.NETNames[2])) fr = new FragBillCalNetAcc();
            else if(netCat.equals(Tariff.NETNames[3])) fr = new FragBillCalNetPlus();
        }
        else if(selected.equals(Tariff.CatNames[5]))
        {
            EnableNetOptions();
            if(netCat.equals(Tariff.NETNames[0])) fr = new FragBillCalUnitsDays();
            else if(netCat.equals(Tariff.NETNames[1])) fr = new FragBillCalNet();
            else if(netCat.equals(Tariff.NETNames[2])) fr = new FragBillCalNetAcc();
            else if(netCat.equals(Tariff.NETNames[3])) fr = new FragBillCalNetPlus();
        }
        else if(selected.equals(Tariff.CatNames[6]))
        {
            EnableNetOptions();
            if(netCat.equals(Tariff.NETNames[0])) fr = new FragBillCalUnitsDays();
            else if(netCat.equals(Tariff.NETNames[1])) fr = new FragBillCalNet();
            else if(netCat.equals(Tariff.NETNames[2])) fr = new FragBillCalNetAcc();
            else if(netCat.equals(Tariff.NETNames[3])) fr = new FragBillCalNetPlus();
        }
        else if(selected.equals(Tariff.CatNames[7]))
        {
            DisableNetOptions();
            // Several categories share the bulk TOU calculator, and each of them disables the net
            // options.
            fr = new FragBillCalTouBulk();
        }
        else if(selected.equals(Tariff.CatNames[8]))
        {
            DisableNetOptions();
            fr = new FragBillCalTouBulk();
        }
        else if(selected.equals(Tariff.CatNames[9]))
        {
            DisableNetOptions();
            fr = new FragBillCalTouBulk();
        }
        else if(selected.equals(Tariff.CatNames[10]))
        {
            DisableNetOptions();
            fr = new FragBillCalTouBulk();
        }
        else if(selected.equals(Tariff.CatNames[11]))
        {
            DisableNetOptions();
            // Categories 11 and 12 share the units/MD calculator.
            fr = new FragBillCalUnitsMd();
        }
        else if(selected.equals(Tariff.CatNames[12]))
        {
            DisableNetOptions();
            fr = new FragBillCalUnitsMd();
        }
        else if(selected.equals(Tariff.CatNames[13]))
        {
            DisableNetOptions();
            fr = new FragBillCalTouBulk();
        }
        else if(selected.equals(Tariff.CatNames[14]))
        {
            DisableNetOptions();
            fr = new FragBillCalTouBulk();
        }
        else
        {
            // Any category name not matched above falls back to the units/days calculator with net
            // options off.
            DisableNetOptions();
            fr = new FragBillCalUnitsDays();
        }

        // The activity's fragment manager is used, so R.id.fragment1 must belong to the activity's
        // hierarchy. The commit is asynchronous, so the new calculator appears after this method
        // returns.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment1, fr);
        fragmentTransaction.commit();
    }
}
