/*
 * Signs in against the stub server, opens the bill calculator from the drawer, and steps through
 * every tariff category and net option with the two spinners. For each choice it checks which
 * calculator fragment sits in R.id.fragment1, types the inputs, and compares the shown figures
 * with BillCalculator.Cal for the same inputs. select() changes a spinner and flushes the
 * resulting fragment swap, calculator() asserts the fragment type and returns its view, and
 * shows() compares the figures as two-decimal strings. The spinner property is set before each
 * test and cleared after it, so the platform selection behaviour applies only here.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsalin.lk.cebcare.BillCalculator.FragBillCalNet;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalNetAcc;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalNetPlus;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalTou;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalTouBulk;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalUnitsDays;
import com.torsalin.lk.cebcare.BillCalculator.FragBillCalUnitsMd;
import com.torsalin.lk.cebcare.BillCalculator.Libs.BillCalculator;
import com.torsalin.lk.cebcare.BillCalculator.Libs.Tariff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bill calculator, every tariff category with each net option, days typed or picked. */
@RunWith(RobolectricTestRunner.class)
public class BillCalculatorScreensTest extends AppTestBase {

    /**
     * Set at the start of the test and read by select() and calculator().
     */
    private MainActivity main;

    /**
     * Robolectric's spinner calls the listener at once on every setSelection(int), even for the
     * position already selected, so DisableNetOptions would recurse without end. This property
     * keeps the platform's behaviour: the listener runs on the next layout, and only on a change.
     */
    @Before
    public void platformSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // Cleared so that other test classes run with Robolectric's default spinner.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void everyCategoryAndNetOptionBillsThroughItsCalculator() {
        main = signIn("demo_user01", "demo123");
        openScreen(main, R.id.nav_bill_cal);
        View screen = main.findViewById(R.id.spinnerTariffCategory).getRootView();
        Spinner cat = screen.findViewById(R.id.spinnerTariffCategory);
        Spinner net = screen.findViewById(R.id.spinnerNetCategory);

        // Domestic, no net option, days from the two date pickers: 1 Jan to 15 Feb 2024 is 45 days.
        View v = calculator(FragBillCalUnitsDays.class);
        v.findViewById(R.id.rbtn2).performClick();
        // DatePicker months start at 0: 0 is January and 1 is February.
        pickDate(v, R.id.etFromDate, 2024, 0, 1);
        pickDate(v, R.id.etToDate, 2024, 1, 15);
        assertEquals("45", text(v, R.id.etDays));
        ((TextView) v.findViewById(R.id.etUnits)).setText("75");
        shows(v, BillCalculator.Cal(75, 45, Tariff.CatNames[0]));
        // 258 usage plus 60 fixed for 75 units over 45 days.
        assertEquals("318.00", text(v, R.id.textTotalBill));

        for (int c = 0; c < Tariff.CatNames.length; c++) {
            select(cat, c);
            String name = Tariff.CatNames[c];
            // Only Domestic (0) and indices 2 to 6 accept net options; for example, c = 1 leaves
            // the net spinner disabled and back at position 0.
            boolean netOpen = c == 0 || (c >= 2 && c <= 6);
            assertEquals(name, netOpen, net.isEnabled());
            if (!netOpen) assertEquals(0, net.getSelectedItemPosition());
            // Open categories try positions 0 to 3 (none, net metering, net accounting, net plus);
            // the others are tried once with no net option.
            for (int n = 0; n < (netOpen ? 4 : 1); n++) {
                if (netOpen) select(net, n);
                if (c == 1) {
                    v = calculator(FragBillCalTou.class);
                    type(v, R.id.etOffPeakUnits, "100", R.id.etDayUnits, "200", R.id.etPeakUnits, "50",
                            R.id.etDays, "30");
                    shows(v, BillCalculator.Cal(100L, 200L, 50L, 30L, name));
                } else if (c == 11 || c == 12) {
                    v = calculator(FragBillCalUnitsMd.class);
                    type(v, R.id.etUnits, "5000", R.id.etDays, "30", R.id.etMaxDemand, "40000");
                    shows(v, BillCalculator.Cal(5000, 40000L, name));
                    // Selecting the whole max demand and typing 5 gives 5: the filter checks the
                    // field as it will read, not the old text with the new digit after it.
                    EditText md = v.findViewById(R.id.etMaxDemand);
                    // Replacing the whole text in one edit mirrors typing over a selection, which
                    // is what the input filter must handle.
                    md.getText().replace(0, md.length(), "5");
                    assertEquals("5", text(v, R.id.etMaxDemand));
                    shows(v, BillCalculator.Cal(5000, 5L, name));
                    // An emptied max demand clears the figures instead of keeping the last bill.
                    type(v, R.id.etMaxDemand, "");
                    assertEquals("0.00", text(v, R.id.textTotalBill));
                } else if (!netOpen) {
                    v = calculator(FragBillCalTouBulk.class);
                    type(v, R.id.etOffPeakUnits, "1000", R.id.etDayUnits, "2000", R.id.etPeakUnits, "500",
                            R.id.etMaxDemand, "40", R.id.etDays, "30");
                    shows(v, BillCalculator.Cal(1000L, 2000L, 500L, 40L, name));
                } else if (n == 0) {
                    v = calculator(FragBillCalUnitsDays.class);
                    type(v, R.id.etUnits, "75", R.id.etDays, "45");
                    shows(v, BillCalculator.Cal(75, 45, name));
                } else if (n == 1) {
                    // Net metering bills import - export - brought forward = 120 - 30 - 10 = 80 units.
                    v = calculator(FragBillCalNet.class);
                    type(v, R.id.etBfUnits, "10", R.id.etImpUnits, "120", R.id.etExpUnits, "30", R.id.etDays, "30");
                    shows(v, BillCalculator.Cal(80, 30, name));
                    assertEquals("0", text(v, R.id.etCfUnits));
                    // With 100 brought forward, 120 - 30 - 100 = -10, so 10 units are carried
                    // forward.
                    type(v, R.id.etBfUnits, "100");
                    assertEquals("10", text(v, R.id.etCfUnits));
                } else {
                    v = calculator(n == 2 ? FragBillCalNetAcc.class : FragBillCalNetPlus.class);
                    type(v, R.id.etImpUnits, "150", R.id.etExpUnits, "40", R.id.etDays, "30");
                    // The last argument is true only for Net Plus (n = 3).
                    double[] bill = BillCalculator.Cal(150, 40, 30, name, n == 3);
                    shows(v, bill);
                    // Slot 2 holds the export credit, shown on its own line.
                    assertEquals(String.format("%.2f", bill[2]), text(v, R.id.txtGenCharge));
                }
            }
        }
    }

    private void select(Spinner spinner, int position) {
        // With the platform spinner, the listener runs only on the next layout, so idling is
        // needed before checking.
        spinner.setSelection(position);
        idle(100);
        // Commits the fragment swap that the listener queued, so calculator() sees the new
        // fragment.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private View calculator(Class<? extends Fragment> type) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment1);
        // A wrong calculator for the chosen category fails here by class.
        assertEquals(type, f.getClass());
        return f.getView();
    }

    private void pickDate(View v, int field, int year, int month, int day) {
        v.findViewById(field).performClick();
        // Clicking the field opens a DatePickerDialog, taken as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK button posted, which fills the field and the days.
        idle(0);
    }

    private static void type(View v, Object... idsAndTexts) {
        // Arguments alternate as view id and text, so an odd count throws on the missing text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) v.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The usage, fixed, total and per-day figures shown equal the calculator's, as the screen formats them. */
    private static void shows(View v, double[] bill) {
        // The days are read back from the screen, so picked dates count too: 318 / 45 gives a
        // per-day figure of 7.07.
        double days = Double.parseDouble(text(v, R.id.etDays));
        assertArrayEquals(new String[] {f(bill[0]), f(bill[1]), f(bill[3]), f(bill[3] / days)},
                new String[] {text(v, R.id.textUsageCharge), text(v, R.id.textFixedCharge),
                        text(v, R.id.textTotalBill), text(v, R.id.txtDayTotal)});
    }

    private static String f(double value) {
        return String.format("%.2f", value);
    }
}
