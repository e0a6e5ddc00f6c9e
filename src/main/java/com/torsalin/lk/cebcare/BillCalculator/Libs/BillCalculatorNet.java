/*
 * Puts a second, flat-rate charge on top of the per-category bills from BillCalculator, in two
 * modes. The _Net_Acc methods first take a quota off the units. Units above the quota go through
 * BillCalculator with no flat charge. If the units fall short of the quota, BillCalculator gets
 * zero units and the shortfall is charged at one Tariff rate. The _Net_Plus methods send all units
 * through BillCalculator and add extra units at that rate. Each numeric method returns four values
 * with the total last, and each _Text twin builds matching display lines with the same branching.
 */
package com.torsalin.lk.cebcare.BillCalculator.Libs;

import android.util.Log;

public class BillCalculatorNet {

    /**
     * Every Domestic method copies Tariff.App into this field before it reads it, and the other
     * categories' fields work the same way with their own Tariff fields; being static, each holds
     * whatever the latest call read.
     */
    private static double domesticRate;
    private static double religiousRate;
    private static double industrial1Rate;
    private static double general1Rate;
    private static double government1Rate;
    private static double hotel1Rate;
    private static double reservedRateH;
    private static double reservedRateJ;

    /**
     * Returns {charges[0], charges[1], flat charge, charges[3] + flat charge}, where charges come
     * from BillCalculator.Domestic; charges[2] is not carried over.
     */
    public static double[] Domestic_Net_Acc(int acc_units, int acc_quota, long days) {
        double[] results = new double[]{0, 0, 0, 0};
        domesticRate = Tariff.App;
        // From here acc_units holds units minus quota, so its sign picks the branch.
        acc_units = acc_units - acc_quota;
        double[] charges;
        double acc_charge;
        // At or above quota, only the excess goes through BillCalculator.Domestic and the flat
        // charge is zero.
        if (acc_units >= 0) {
            charges = BillCalculator.Domestic(acc_units, days);
            acc_charge = 0;
        } else {
            // BillCalculator is still called, with zero units, so that charges has slots 0, 1 and
            // 3 to copy below.
            charges = BillCalculator.Domestic(0, days);
            // Adding acc_quota back restores the original units, so this is quota minus units,
            // always positive here; e.g. 80 units against a quota of 100 gives acc_units = -20 and
            // a charge of 20 x domesticRate.
            acc_charge = (acc_quota - (acc_units + acc_quota)) * domesticRate;
        }
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        // The total adds the flat charge to BillCalculator's own total in slot 3.
        results[3] = charges[3] + acc_charge;
        return results;
    }

    public static String[] Domestic_Net_Acc_Text(int acc_units, int acc_quota, long days) {
        // Logs at error level under tag TARIFF on every call.
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        domesticRate = Tariff.App;
        acc_units = acc_units - acc_quota;
        String[] lines;
        if (acc_units >= 0) {
            lines = BillCalculator.Domestic_Text(acc_units, days);
            // At or above quota the flat line shows zero units, e.g. a rate of 25 gives "25.00 x 0
            // = " followed by 0.00 padded to ten characters.
            results[3] = String.format("%.2f", domesticRate) + " x " + 0 + " = " + String.format("%10.2f", 0.0);
        } else {
            lines = BillCalculator.Domestic_Text(0, days);
            // Same count as Domestic_Net_Acc; e.g. rate 25, quota 100 and 80 units give "25.00 x
            // 20 = " then 500.00 padded to ten characters.
            results[3] = String.format("%.2f", domesticRate) + " x " + Math.round(acc_quota - (acc_units + acc_quota)) + " = " + String.format("%10.2f", domesticRate * (acc_quota - (acc_units + acc_quota)));
        }
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        return results;
    }

    /**
     * No quota here: all units go through BillCalculator.Domestic, and acc_units are charged on
     * top at the flat rate; e.g. 30 at a rate of 25 adds 750 to charges[3].
     */
    public static double[] Domestic_Net_Plus(int units, int acc_units, long days) {
        double acc_charge = 0;
        double[] results = new double[]{0, 0, 0, 0};
        double[] charges = BillCalculator.Domestic(units, days);
        domesticRate = Tariff.App;
        // Unlike the _Acc form, acc_units is charged in full with no branch, so zero extra units
        // add nothing.
        acc_charge = acc_units * domesticRate;
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Text twin of Domestic_Net_Plus: three lines from Domestic_Text for units, then a fourth
     * showing acc_units at the flat rate.
     */
    public static String[] Domestic_Net_Plus_Text(int units, int acc_units, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        String[] lines = BillCalculator.Domestic_Text(units, days);
        domesticRate = Tariff.App;
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        // The amount is rate times acc_units, the same product Domestic_Net_Plus adds to its
        // total.
        results[3] = String.format("%.2f", domesticRate) + " x " + Math.round(acc_units) + " = " + String.format("%10.2f", domesticRate * acc_units);
        return results;
    }

    //RELIGIOUS
    public static double[] Religious_Net_Acc(int acc_units, int acc_quota, long days) {
        // Same steps as Domestic_Net_Acc, with BillCalculator.Religious and the rate from
        // Tariff.Cpp.
        double[] results = new double[]{0, 0, 0, 0};
        religiousRate = Tariff.Cpp;
        acc_units = acc_units - acc_quota;
        double[] charges;
        double acc_charge;
        if (acc_units >= 0) {
            charges = BillCalculator.Religious(acc_units, days);
            acc_charge = 0;
        } else {
            charges = BillCalculator.Religious(0, days);
            // Shortfall count times rate; e.g. 40 units against a quota of 50 leaves acc_units =
            // -10 and charges 10 x religiousRate.
            acc_charge = (acc_quota - (acc_units + acc_quota)) * religiousRate;
        }
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Text twin of Religious_Net_Acc, built from BillCalculator.Religious_Text lines plus a
     * flat-rate line.
     */
    public static String[] Religious_Net_Acc_Text(int acc_units, int acc_quota, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        religiousRate = Tariff.Cpp;
        acc_units = acc_units - acc_quota;
        String[] lines;
        if (acc_units >= 0) {
            lines = BillCalculator.Religious_Text(acc_units, days);
            results[3] = String.format("%.2f", religiousRate) + " x " + 0 + " = " + String.format("%10.2f", 0.0);
        } else {
            lines = BillCalculator.Religious_Text(0, days);
            results[3] = String.format("%.2f", religiousRate) + " x " + Math.round(acc_quota - (acc_units + acc_quota)) + " = " + String.format("%10.2f", religiousRate * (acc_quota - (acc_units + acc_quota)));
        }
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        return results;
    }

    /**
     * Same as Domestic_Net_Plus with BillCalculator.Religious and Tariff.Cpp.
     */
    public static double[] Religious_Net_Plus(int units, int acc_units, long days) {
        double acc_charge = 0;
        double[] results = new double[]{0, 0, 0, 0};
        double[] charges = BillCalculator.Religious(units, days);
        religiousRate = Tariff.Cpp;
        acc_charge = acc_units * religiousRate;
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    public static String[] Religious_Net_Plus_Text(int units, int acc_units, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        String[] lines = BillCalculator.Religious_Text(units, days);
        religiousRate = Tariff.Cpp;
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        results[3] = String.format("%.2f", religiousRate) + " x " + Math.round(acc_units) + " = " + String.format("%10.2f", religiousRate * acc_units);
        return results;
    }


    //Industrial1
    public static double[] Industrial1_Net_Acc(int acc_units, int acc_quota, long days) {
        // Same steps as Domestic_Net_Acc, with BillCalculator.Industrial1 and the rate from
        // Tariff.Dpp.
        double[] results = new double[]{0, 0, 0, 0};
        industrial1Rate = Tariff.Dpp;
        acc_units = acc_units - acc_quota;
        double[] charges;
        double acc_charge;
        // E.g. 300 units against a quota of 250 leaves 50 for BillCalculator.Industrial1 and a
        // flat charge of 0.
        if (acc_units >= 0) {
            charges = BillCalculator.Industrial1(acc_units, days);
            acc_charge = 0;
        } else {
            charges = BillCalculator.Industrial1(0, days);
            // E.g. 200 units against a quota of 250 leaves acc_units = -50, so BillCalculator sees
            // 0 units and the flat charge is 50 x industrial1Rate.
            acc_charge = (acc_quota - (acc_units + acc_quota)) * industrial1Rate;
        }
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Text twin of Industrial1_Net_Acc: lines from Industrial1_Text for the units above quota (or
     * 0), plus the flat-rate line.
     */
    public static String[] Industrial1_Net_Acc_Text(int acc_units, int acc_quota, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        industrial1Rate = Tariff.Dpp;
        acc_units = acc_units - acc_quota;
        String[] lines;
        if (acc_units >= 0) {
            lines = BillCalculator.Industrial1_Text(acc_units, days);
            results[3] = String.format("%.2f", industrial1Rate) + " x " + 0 + " = " + String.format("%10.2f", 0.0);
        } else {
            lines = BillCalculator.Industrial1_Text(0, days);
            results[3] = String.format("%.2f", industrial1Rate) + " x " + Math.round(acc_quota - (acc_units + acc_quota)) + " = " + String.format("%10.2f", industrial1Rate * (acc_quota - (acc_units + acc_quota)));
        }
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        return results;
    }

    /**
     * Same as Domestic_Net_Plus with BillCalculator.Industrial1 and Tariff.Dpp.
     */
    public static double[] Industrial1_Net_Plus(int units, int acc_units, long days) {
        double acc_charge = 0;
        double[] results = new double[]{0, 0, 0, 0};
        double[] charges = BillCalculator.Industrial1(units, days);
        industrial1Rate = Tariff.Dpp;
        acc_charge = acc_units * industrial1Rate;
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Three lines from Industrial1_Text for units, then acc_units at the flat rate.
     */
    public static String[] Industrial1_Net_Plus_Text(int units, int acc_units, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        String[] lines = BillCalculator.Industrial1_Text(units, days);
        industrial1Rate = Tariff.Dpp;
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        results[3] = String.format("%.2f", industrial1Rate) + " x " + Math.round(acc_units) + " = " + String.format("%10.2f", industrial1Rate * acc_units);
        return results;
    }


    //General1
    public static double[] General1_Net_Acc(int acc_units, int acc_quota, long days) {
        // Same steps as Domestic_Net_Acc, with BillCalculator.General1 and the rate from
        // Tariff.Epp.
        double[] results = new double[]{0, 0, 0, 0};
        general1Rate = Tariff.Epp;
        acc_units = acc_units - acc_quota;
        double[] charges;
        double acc_charge;
        if (acc_units >= 0) {
            charges = BillCalculator.General1(acc_units, days);
            acc_charge = 0;
        } else {
            charges = BillCalculator.General1(0, days);
            // Quota minus the original units, times the rate; an exact match of units and quota
            // takes the other branch and charges nothing.
            acc_charge = (acc_quota - (acc_units + acc_quota)) * general1Rate;
        }
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Text twin of General1_Net_Acc using General1_Text lines and a flat-rate line.
     */
    public static String[] General1_Net_Acc_Text(int acc_units, int acc_quota, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        general1Rate = Tariff.Epp;
        acc_units = acc_units - acc_quota;
        String[] lines;
        if (acc_units >= 0) {
            lines = BillCalculator.General1_Text(acc_units, days);
            results[3] = String.format("%.2f", general1Rate) + " x " + 0 + " = " + String.format("%10.2f", 0.0);
        } else {
            lines = BillCalculator.General1_Text(0, days);
            results[3] = String.format("%.2f", general1Rate) + " x " + Math.round(acc_quota - (acc_units + acc_quota)) + " = " + String.format("%10.2f", general1Rate * (acc_quota - (acc_units + acc_quota)));
        }
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        return results;
    }

    /**
     * Same as Domestic_Net_Plus with BillCalculator.General1 and Tariff.Epp.
     */
    public static double[] General1_Net_Plus(int units, int acc_units, long days) {
        double acc_charge = 0;
        double[] results = new double[]{0, 0, 0, 0};
        double[] charges = BillCalculator.General1(units, days);
        general1Rate = Tariff.Epp;
        acc_charge = acc_units * general1Rate;
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Three lines from General1_Text for units, then acc_units at the flat rate.
     */
    public static String[] General1_Net_Plus_Text(int units, int acc_units, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        String[] lines = BillCalculator.General1_Text(units, days);
        general1Rate = Tariff.Epp;
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        results[3] = String.format("%.2f", general1Rate) + " x " + Math.round(acc_units) + " = " + String.format("%10.2f", general1Rate * acc_units);
        return results;
    }


    //Government1
    public static double[] Government1_Net_Acc(int acc_units, int acc_quota, long days) {
        // Same steps as Domestic_Net_Acc, with BillCalculator.Government1 and the rate from
        // Tariff.Fpp.
        double[] results = new double[]{0, 0, 0, 0};
        government1Rate = Tariff.Fpp;
        acc_units = acc_units - acc_quota;
        double[] charges;
        double acc_charge;
        if (acc_units >= 0) {
            charges = BillCalculator.Government1(acc_units, days);
            acc_charge = 0;
        } else {
            charges = BillCalculator.Government1(0, days);
            // Positive count of units short of the quota, times government1Rate.
            acc_charge = (acc_quota - (acc_units + acc_quota)) * government1Rate;
        }
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Text twin of Government1_Net_Acc using Government1_Text lines and a flat-rate line.
     */
    public static String[] Government1_Net_Acc_Text(int acc_units, int acc_quota, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        government1Rate = Tariff.Fpp;
        acc_units = acc_units - acc_quota;
        String[] lines;
        if (acc_units >= 0) {
            lines = BillCalculator.Government1_Text(acc_units, days);
            results[3] = String.format("%.2f", government1Rate) + " x " + 0 + " = " + String.format("%10.2f", 0.0);
        } else {
            lines = BillCalculator.Government1_Text(0, days);
            results[3] = String.format("%.2f", government1Rate) + " x " + Math.round(acc_quota - (acc_units + acc_quota)) + " = " + String.format("%10.2f", government1Rate * (acc_quota - (acc_units + acc_quota)));
        }
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        return results;
    }

    /**
     * Same as Domestic_Net_Plus with BillCalculator.Government1 and Tariff.Fpp.
     */
    public static double[] Government1_Net_Plus(int units, int acc_units, long days) {
        double acc_charge = 0;
        double[] results = new double[]{0, 0, 0, 0};
        double[] charges = BillCalculator.Government1(units, days);
        government1Rate = Tariff.Fpp;
        acc_charge = acc_units * government1Rate;
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Three lines from Government1_Text for units, then acc_units at the flat rate.
     */
    public static String[] Government1_Net_Plus_Text(int units, int acc_units, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        String[] lines = BillCalculator.Government1_Text(units, days);
        government1Rate = Tariff.Fpp;
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        results[3] = String.format("%.2f", government1Rate) + " x " + Math.round(acc_units) + " = " + String.format("%10.2f", government1Rate * acc_units);
        return results;
    }




    //Hotel1
    public static double[] Hotel1_Net_Acc(int acc_units, int acc_quota, long days) {
        // Same steps as Domestic_Net_Acc, with BillCalculator.Hotel1 and the rate from Tariff.Gpp.
        double[] results = new double[]{0, 0, 0, 0};
        hotel1Rate = Tariff.Gpp;
        acc_units = acc_units - acc_quota;
        double[] charges;
        double acc_charge;
        if (acc_units >= 0) {
            charges = BillCalculator.Hotel1(acc_units, days);
            acc_charge = 0;
        } else {
            charges = BillCalculator.Hotel1(0, days);
            // E.g. 0 units against a quota of 60 gives acc_units = -60 and a flat charge of 60 x
            // hotel1Rate.
            acc_charge = (acc_quota - (acc_units + acc_quota)) * hotel1Rate;
        }
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    /**
     * Text twin of Hotel1_Net_Acc using Hotel1_Text lines and a flat-rate line.
     */
    public static String[] Hotel1_Net_Acc_Text(int acc_units, int acc_quota, long days) {
        Log.e("TARIFF", "Domestic_Net_Acc_Text");
        String[] results = new String[]{"", "", "", ""};
        hotel1Rate = Tariff.Gpp;
        acc_units = acc_units - acc_quota;
        String[] lines;
        if (acc_units >= 0) {
            lines = BillCalculator.Hotel1_Text(acc_units, days);
            results[3] = String.format("%.2f", hotel1Rate) + " x " + 0 + " = " + String.format("%10.2f", 0.0);
        } else {
            lines = BillCalculator.Hotel1_Text(0, days);
            results[3] = String.format("%.2f", hotel1Rate) + " x " + Math.round(acc_quota - (acc_units + acc_quota)) + " = " + String.format("%10.2f", hotel1Rate * (acc_quota - (acc_units + acc_quota)));
        }
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        return results;
    }

    /**
     * Same as Domestic_Net_Plus with BillCalculator.Hotel1 and Tariff.Gpp.
     */
    public static double[] Hotel1_Net_Plus(int units, int acc_units, long days) {
        double acc_charge = 0;
        double[] results = new double[]{0, 0, 0, 0};
        double[] charges = BillCalculator.Hotel1(units, days);
        hotel1Rate = Tariff.Gpp;
        acc_charge = acc_units * hotel1Rate;
        results[0] = charges[0];
        results[1] = charges[1];
        results[2] = acc_charge;
        results[3] = charges[3] + acc_charge;
        return results;
    }

    public static String[] Hotel1_Net_Plus_Text(int units, int acc_units, long days) {
        Log.e("TARIFF", "Hotel1_Net_Plus_Text");
        String[] results = new String[]{"", "", "", ""};
        String[] lines = BillCalculator.Hotel1_Text(units, days);
        hotel1Rate = Tariff.Gpp;
        results[0] = lines[0];
        results[1] = lines[1];
        results[2] = lines[2];
        results[3] = String.format("%.2f", hotel1Rate) + " x " + Math.round(acc_units) + " = " + String.format("%10.2f", hotel1Rate * acc_units);
        return results;
    }



}
