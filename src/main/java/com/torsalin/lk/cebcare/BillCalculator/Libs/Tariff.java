/*
 * Holds electricity tariff figures as public static fields, grouped by customer category under
 * section comments. Block categories use four parallel arrays: range limits, unit prices, fixed
 * charges and a companion array that is all zeros. Time-of-use categories use three rate scalars
 * plus two more scalar figures. Name tables for net schemes and categories close the class. There
 * are no methods, so other code reads the fields directly, and because none are final, any
 * assignment elsewhere changes the value for every reader.
 */
package com.torsalin.lk.cebcare.BillCalculator.Libs;

public class Tariff {

    //Domestic Tariff
    public static double[] A = {30, 60, 0, 0, 0}; // Ranges
    /**
     * Entry i of Ap and Af lines up with range entry i of A, so the arrays must keep the same
     * length when edited. In this block only the first two slots hold nonzero values.
     */
    public static double[] Ap = {2.50, 4.85, 0, 0, 0}; // Unit prices
    public static double[] Af = {30, 60, 0, 0, 0}; // Fixed charges
    public static double[] Afa = {
            0,
            0,
            0,
            0,
            0
    };
    public static double App = -22;

    /**
     * Range limits rise slot by slot and end at 100000, far above the earlier limits; Bp and Bf
     * hold one value for each of these five slots.
     */
    public static double[] B = {60, 90, 120, 180, 100000}; // Ranges
    public static double[] Bp = {7.85, 10.00,  27.75, 32.00, 45.00}; // Unit prices
    public static double[] Bf = {0, 90, 480, 480, 540}; // Fixed charges
    public static double[] Bfa = {
            0,
            0,
            0,
            0,
            0
    };

    //Domestic Time-Of-Use
    public static double DTo = 13.00;
    public static double DTd = 25.00;
    public static double DTp = 54.00;

    public static double DTf = 540;


    //Religious
    public static double[] C = {30, 90, 120, 180, 100000}; // Ranges
    public static double[] Cp = {1.90, 2.80, 6.75, 7.50, 9.40 }; // Unit prices
    public static double[] Cf = {30, 60, 180, 180, 240}; // Fixed charges
    public static double[] Cfa = {
            0,
            0,
            0,
            0,
            0
    };
    public static double Cpp = -22;

    //Hotels
    public static double[] D = {300, 100000, 0}; // Ranges
    /**
     * The hotel, general, government and IND 1 blocks use three-slot arrays rather than five, so
     * code that walks any of these arrays must not assume the domestic length.
     */
    public static double[] Dp = {10.80, 12.20,  0}; // Unit prices
    public static double[] Df = {600, 600, 0}; // Fixed charges
    public static double[] Dfa = {
            0,
            0,
            0
    };
    public static double Dpp = -22;

    //General Purpose
    public static double[] E = {300, 100000, 0}; // Ranges
    public static double[] Ep = {18.30, 22.85, 0}; // Unit prices
    public static double[] Ef = {240, 240, 0}; // Fixed charges
    public static double[] Efa = {
            0,
            0,
            0
    };
    public static double Epp = -22;

    //Government
    public static double[] F = {100000, 100000, 0}; // Ranges
    /**
     * F repeats 100000 in its first two slots, and only the first slot carries a nonzero price and
     * charge.
     */
    public static double[] Fp = {14.65, 0, 0}; // Unit prices
    public static double[] Ff = {600, 0, 0}; // Fixed charges
    public static double[] Ffa = {
            0,
            0,
            0
    };
    public static double Fpp = -22;

    //Hotel Bulk
    public static double Hp = 14.55;
    public static double Hf = 3000;
    public static double Hmd = 1100;
    public static double Hpp = -22;

    //General Bulk
    public static double Jp = 14.35;
    public static double Jf = 3000;
    public static double Jmd = 1000;
    public static double Jpp = -22;

    //Industry(IND 1)
    public static double[] G = {100000, 100000, 0}; // Ranges
    public static double[] Gp = {21.50, 0, 0}; // Unit prices
    public static double[] Gf = {600, 0, 0}; // Fixed charges
    public static double[] Gfa = {
            0,
            0,
            0
    };
    public static double Gpp = -22;

    //Industry(IND 2) Time-Of-Use
    public static double KTo = 9.80;
    /**
     * Every time-of-use block follows the same shape: three To/Td/Tp rates, then an f and an md
     * scalar, with no arrays.
     */
    public static double KTd = 14.65;
    public static double KTp = 23.50;

    public static double Kf = 3000;
    public static double Kmd = 1100;

    //Governmental Time-Of-Use
    public static double LTo = 8.80;
    public static double LTd = 13.70;
    public static double LTp = 22.50;

    public static double Lf = 3000;
    public static double Lmd = 1100;

    //Hotels Time-Of-Use
    public static double NTo = 6.85;
    public static double NTd = 11.00;
    public static double NTp = 20.50;

    public static double Nf = 3000;
    public static double Nmd = 1100;

    //General Purpose Time-Of-Use
    public static double OTo = 5.90;
    public static double OTd = 10.25;
    public static double OTp = 23.50;

    public static double Of = 3000;
    public static double Omd = 1000;

    //Industry-03 (IND03)
    public static double PTo = 15.40;
    public static double PTd = 21.80;
    public static double PTp = 26.60;

    public static double Pf = 3000;
    public static double Pmd = 1100;

    //Industry
    public static double QTo = 14.35;
    public static double QTd = 20.70;
    public static double QTp = 25.50;

    public static double Qf = 3000;
    public static double Qmd = 1000;


    /**
     * Four labels; a caller's index into this table selects the label at that position.
     */
    public static String[] NETNames = {
            "Non",
            "Net Metering",
            "Net Accounting",
            "Net Plus"
    };

    /**
     * Fifteen names: seven single categories, then, after the blank line, eight bulk variants
     * suffixed -2 or -3.
     */
    public static String[] CatNames = {
            "Domestic (11)",
            "Domestic (13) TOU",
            "Industrial (21,22)-1",
            "General (31,32)-1",
            "Government (33,34)-1",
            "Hotel (41)-1",
            "Religious & Charity (51)",

            "Hotel (Bulk)-2",
            "Hotel (Bulk)-3",
            "General (Bulk)-2",
            "General (Bulk)-3",
            "Government (Bulk)-2",
            "Government (Bulk)-3",
            "Industrial (Bulk)-2",
            "Industrial (Bulk)-3"
    };

    /**
     * Holds ten codes in an order of its own, while CatNames has fifteen entries, so position i
     * here and position i there are not parallel.
     */
    public static String[] CatCodes = {
            "11",
            "51",
            "21",
            "31",
            "33",
            "22",
            "32",
            "34",
            "41",
            "13"

    };
}
