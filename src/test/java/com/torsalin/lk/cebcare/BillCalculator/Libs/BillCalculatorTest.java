package com.torsalin.lk.cebcare.BillCalculator.Libs;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Domestic (11) bills worked out by hand from Tariff.A/Ap/Af and Tariff.B/Bp/Bf. */
public class BillCalculatorTest {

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
}
