package com.torsalin.lk.cebcare.BillCalculator.Libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Net Accounting and Net Plus bills per category, worked out by hand from Tariff (all *pp = -22). */
public class BillCalculatorNetTest {

    private static void acc(String category, int imp, int exp, double... expected) {
        assertArrayEquals(expected, BillCalculator.Cal(imp, exp, 30, category, false), 1e-6);
    }

    private static void plus(String category, int imp, int exp, double... expected) {
        assertArrayEquals(expected, BillCalculator.Cal(imp, exp, 30, category, true), 1e-6);
    }

    @Test
    public void netAccountingBillsTheSurplusOrCreditsTheShortfall() {
        // Surplus 150 - 40 = 110 on B: 471 + 300 + 20 x 27.75 = 1326; Bf[2] 480.
        acc(Tariff.CatNames[0], 150, 40, 1326, 480, 0, 1806);
        // Shortfall 60 - 40 = 20: Domestic(0) = fixed 30, plus 20 x -22 = -440.
        acc("11", 40, 60, 0, 30, -440, -410);
        acc("11", 50, 50, 0, 30, 0, 30);
        // Religious 110: 57 + 168 + 20 x 6.75 = 360; Cf[2] 180.
        acc(Tariff.CatNames[6], 150, 40, 360, 180, 0, 540);
        acc("51", 40, 60, 0, 30, -440, -410);
        // Block categories on the surplus 400: x 12.20 (D), x 22.85 (E), x 14.65 (F), x 21.50 (G).
        acc(Tariff.CatNames[2], 500, 100, 4880, 600, 0, 5480);
        acc(Tariff.CatNames[3], 500, 100, 9140, 240, 0, 9380);
        acc(Tariff.CatNames[4], 500, 100, 5860, 600, 0, 6460);
        acc(Tariff.CatNames[5], 500, 100, 8600, 600, 0, 9200);
        // Shortfall 50 x -22 = -1100 on the fixed charge alone.
        acc("22", 100, 150, 0, 600, -1100, -500);
        acc("32", 100, 150, 0, 240, -1100, -860);
        acc("34", 100, 150, 0, 600, -1100, -500);
        acc("41", 100, 150, 0, 600, -1100, -500);
    }

    @Test
    public void netPlusBillsImportAndCreditsEveryExportedUnit() {
        // Domestic 150 on B: 471 + 300 + 832.50 + 30 x 32 = 2563.50; Bf[3] 480; 40 x -22 = -880.
        plus(Tariff.CatNames[0], 150, 40, 2563.5, 480, -880, 2163.5);
        // Negative readings clamp to 0: fixed 30 and 10 x -22.
        plus("11", -5, 10, 0, 30, -220, -190);
        // Religious 150: 57 + 168 + 202.50 + 30 x 7.50 = 652.50; Cf[3] 180.
        plus(Tariff.CatNames[6], 150, 40, 652.5, 180, -880, -47.5);
        // 500 units: x 12.20, x 22.85, x 14.65, x 21.50; 100 x -22 = -2200.
        plus(Tariff.CatNames[2], 500, 100, 6100, 600, -2200, 4500);
        plus(Tariff.CatNames[3], 500, 100, 11425, 240, -2200, 9465);
        plus(Tariff.CatNames[4], 500, 100, 7325, 600, -2200, 5725);
        plus(Tariff.CatNames[5], 500, 100, 10750, 600, -2200, 9150);
    }

    @Test
    public void netOptionsCoverOnlyTheBlockCategories() {
        assertNull(BillCalculator.Cal(150, 40, 30, Tariff.CatNames[1], false));
        assertNull(BillCalculator.Cal(150, 40, 30, Tariff.CatNames[11], true));
    }
}
