package com.torsalin.lk.cebcare.BillCalculator.Libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Each category's bill worked out by hand from Tariff, as BillCalculator.Cal dispatches it. */
public class BillCalculatorTest {

    private static void bill(double[] expected, double[] actual) {
        assertArrayEquals(expected, actual, 1e-6);
    }

    @Test
    public void domesticTariffAProratesBlocksToBillDays() {
        // 45 days: A limits 30, 60 become 45, 90. 75 units: 45 x 2.50 + 30 x 4.85 = 112.50 + 145.50 = 258.
        // Fixed: second block's 60 x cfDays(45) = 60 x 1 (15 left-over days are not above 0.8 of a month).
        assertArrayEquals(new double[] {258, 60, 0, 318}, BillCalculator.Cal(75, 45, "11"), 1e-9);
    }

    @Test
    public void domesticAboveSecondBlockMovesWholeBillToTariffB() {
        // 30 days, 100 units > 60, so all of it on B (limits 60, 90, 120):
        // 60 x 7.85 + 30 x 10.00 + 10 x 27.75 = 471 + 300 + 277.50 = 1048.50; fixed Bf[2] = 480 (above 90).
        assertArrayEquals(new double[] {1048.5, 480, 0, 1528.5}, BillCalculator.Cal(100, 30, "11"), 1e-9);
    }

    @Test
    public void domesticBlockLimitsStayInTheLowerBlock() {
        String name = Tariff.CatNames[0];
        bill(new double[] {75, 30, 0, 105}, BillCalculator.Cal(30, 30, name));          // 30 x 2.50; Af[0]
        bill(new double[] {79.85, 60, 0, 139.85}, BillCalculator.Cal(31, 30, name));    // 75 + 1 x 4.85; Af[1]
        bill(new double[] {220.5, 60, 0, 280.5}, BillCalculator.Cal(60, 30, name));     // 75 + 30 x 4.85
        bill(new double[] {481, 90, 0, 571}, BillCalculator.Cal(61, 30, name));         // B: 471 + 1 x 10; Bf[1]
        bill(new double[] {3523.5, 480, 0, 4003.5}, BillCalculator.Cal(180, 30, name)); // 471+300+832.50+1920; Bf[3]
        bill(new double[] {3568.5, 540, 0, 4108.5}, BillCalculator.Cal(181, 30, name)); // 3523.50 + 1 x 45; Bf[4]
    }

    @Test
    public void calTrimsFoldsAliasesClampsAndRejectsUnknownCodes() {
        // Negative units bill as 0: Af[0] x 1 only. "16" is billed and shown as "11".
        bill(new double[] {0, 30, 0, 30}, BillCalculator.Cal(-5, 30, "11"));
        bill(BillCalculator.Cal(75, 45, "11"), BillCalculator.Cal(75, 45, " 16 "));
        assertArrayEquals(BillCalculator.CalText(75, 45, "11"), BillCalculator.CalText(75, 45, " 16 "));
        assertNull(BillCalculator.Cal(75, 30, "99"));
        // The bulk names take units and max demand elsewhere; the TOU Cal knows only names (and "13").
        assertNull(BillCalculator.Cal(75, 30, Tariff.CatNames[7]));
        assertNull(BillCalculator.Cal(1L, 1L, 1L, 1L, "41"));
    }

    @Test
    public void religiousHasFiveProgressiveBlocks() {
        // C limits 30, 90, 120, 180 at 30 days; Cp 1.90, 2.80, 6.75, 7.50, 9.40; Cf 30, 60, 180, 180, 240.
        String name = Tariff.CatNames[6];
        bill(new double[] {57, 30, 0, 87}, BillCalculator.Cal(30, 30, name));             // 30 x 1.90
        bill(new double[] {59.8, 60, 0, 119.8}, BillCalculator.Cal(31, 30, "51"));        // 57 + 2.80
        bill(new double[] {231.75, 180, 0, 411.75}, BillCalculator.Cal(91, 30, name));    // 57 + 168 + 6.75
        bill(new double[] {435, 180, 0, 615}, BillCalculator.Cal(121, 30, "56"));         // 57+168+202.50 + 7.50; Cf[3]
        bill(new double[] {886.9, 240, 0, 1126.9}, BillCalculator.Cal(181, 30, name));    // 427.50 + 450 + 9.40
    }

    @Test
    public void industrial1RepricesAllUnitsAtTheBlockReached() {
        // Reads D: limits 300, 100000 per 30 days; Dp 10.80, 12.20, 0; Df 600, 600, 0.
        String name = Tariff.CatNames[2];
        bill(new double[] {3240, 600, 0, 3840}, BillCalculator.Cal(300, 30, name));         // 300 x 10.80
        bill(new double[] {3672.2, 600, 0, 4272.2}, BillCalculator.Cal(301, 30, "21"));     // 301 x 12.20
        // 54 days: limit 540, 301 x 10.80, cfDays(54) = 1; 55 days: cfDays = 2, fixed 600 x 2.
        bill(new double[] {3250.8, 600, 0, 3850.8}, BillCalculator.Cal(301, 54, "22"));
        bill(new double[] {3250.8, 1200, 0, 4450.8}, BillCalculator.Cal(301, 55, "26"));
        // Above the second limit, rate and fixed slot 2 are 0.
        bill(new double[] {0, 0, 0, 0}, BillCalculator.Cal(100001, 30, name));
    }

    @Test
    public void general1RepricesAllUnitsAtTheBlockReached() {
        // Reads E: limits 300, 100000; Ep 18.30, 22.85, 0; Ef 240, 240, 0.
        String name = Tariff.CatNames[3];
        bill(new double[] {5490, 240, 0, 5730}, BillCalculator.Cal(300, 30, name));          // 300 x 18.30
        bill(new double[] {6877.85, 240, 0, 7117.85}, BillCalculator.Cal(301, 30, "32"));    // 301 x 22.85
        bill(new double[] {0, 0, 0, 0}, BillCalculator.Cal(100001, 30, "36"));
    }

    @Test
    public void government1AndHotel1HaveOneRateUpToTheLimit() {
        // F: 14.65 and 600 up to 100000; G: 21.50 and 600. Both limits are 100000, above them slot 2 (0).
        bill(new double[] {7325, 600, 0, 7925}, BillCalculator.Cal(500, 30, Tariff.CatNames[4]));   // 500 x 14.65
        bill(new double[] {1465000, 600, 0, 1465600}, BillCalculator.Cal(100000, 30, "34"));        // 100000 x 14.65
        bill(new double[] {0, 0, 0, 0}, BillCalculator.Cal(100001, 30, "33"));
        bill(new double[] {10750, 600, 0, 11350}, BillCalculator.Cal(500, 30, Tariff.CatNames[5])); // 500 x 21.50
        // 60 days: limit 200000, 100000 x 21.50; fixed 600 x cfDays(60) = 600 x 2.
        bill(new double[] {2150000, 1200, 0, 2151200}, BillCalculator.Cal(100000, 60, "41"));
        bill(new double[] {0, 0, 0, 0}, BillCalculator.Cal(100001, 30, "46"));
    }

    @Test
    public void governmentBulkTakesUnitsAndMaxDemand() {
        // Government2 reads H: 5000 x 14.55 = 72750, Hf 3000, MD 40 x 1100 = 44000 in slot 2.
        bill(new double[] {72750, 3000, 44000, 119750}, BillCalculator.Cal(5000, 40, Tariff.CatNames[11]));
        // Government3 reads J: 5000 x 14.35 = 71750 plus MD 40 x 1000 = 40000 in slot 0; Jf 3000.
        bill(new double[] {111750, 3000, 0, 114750}, BillCalculator.Cal(5000, 40, Tariff.CatNames[12]));
    }

    @Test
    public void domesticTouScalesOnlyTheFixedChargeByDays() {
        // 100 x 13 + 200 x 25 + 50 x 54 = 1300 + 5000 + 2700 = 9000; DTf 540 x cfDays.
        bill(new double[] {9000, 540, 0, 9540}, BillCalculator.Cal(100L, 200L, 50L, 30L, Tariff.CatNames[1]));
        bill(new double[] {9000, 1080, 0, 10080}, BillCalculator.Cal(100L, 200L, 50L, 55L, "13"));
        bill(new double[] {0, 540, 0, 540}, BillCalculator.Cal(-5L, -1L, -2L, 30L, "13"));
    }

    @Test
    public void bulkTouCategoriesAddMaxDemandToUsage() {
        // 1000 off-peak, 2000 day, 500 peak, MD 40; fixed 3000 once.
        bulk(7, new double[] {94850, 3000, 0, 97850});   // K: 9800 + 29300 + 11750 + 40 x 1100
        bulk(8, new double[] {91450, 3000, 0, 94450});   // L: 8800 + 27400 + 11250 + 44000
        bulk(9, new double[] {116300, 3000, 0, 119300}); // P: 15400 + 43600 + 13300 + 44000
        bulk(10, new double[] {108500, 3000, 0, 111500}); // Q: 14350 + 41400 + 12750 + 40 x 1000
        bulk(13, new double[] {83100, 3000, 0, 86100});  // N: 6850 + 22000 + 10250 + 44000
        bulk(14, new double[] {78150, 3000, 0, 81150});  // O: 5900 + 20500 + 11750 + 40000
    }

    private static void bulk(int category, double[] expected) {
        bill(expected, BillCalculator.Cal(1000L, 2000L, 500L, 40L, Tariff.CatNames[category]));
    }
}
