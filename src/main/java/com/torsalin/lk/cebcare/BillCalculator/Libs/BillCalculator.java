package com.torsalin.lk.cebcare.BillCalculator.Libs;

import java.util.Arrays;

/**
 * Tariff calculators for every category. Each call loads its rates from Tariff into the static
 * fields below and then reads them back, so calls that overlap across threads can see each other's
 * values. No field carries a result from one call to the next.
 */
public class BillCalculator {
    // Data Variables
    private static double domesticTouOffPeakRate;
    /**
     * Rates are reloaded from Tariff at the start of every call that uses them.
     */
    private static double domesticTouDayRate;
    private static double domesticTouPeakRate;
    private static double domesticTouFixedCharge;
    private static double government2FixedCharge;
    private static double government2MaxDemandRate;
    private static double government2EnergyRate;
    private static double government3FixedCharge;
    private static double government3MaxDemandRate;
    private static double government3EnergyRate;
    private static double hotel2DayRate;
    private static double hotel2OffPeakRate;
    private static double hotel2PeakRate;
    private static double hotel2FixedCharge;
    private static double hotel2MaxDemandRate;
    private static double hotel3DayRate;
    private static double hotel3OffPeakRate;
    private static double hotel3PeakRate;
    private static double hotel3FixedCharge;
    private static double hotel3MaxDemandRate;
    private static double industrial2DayRate;
    private static double industrial2OffPeakRate;
    private static double industrial2PeakRate;
    private static double industrial2FixedCharge;
    private static double industrial2MaxDemandRate;
    private static double industrial3DayRate;
    private static double industrial3OffPeakRate;
    private static double industrial3PeakRate;
    private static double industrial3FixedCharge;
    private static double industrial3MaxDemandRate;
    private static double general2DayRate;
    private static double general2OffPeakRate;
    private static double general2PeakRate;
    private static double general2FixedCharge;
    private static double general2MaxDemandRate;
    private static double general3DayRate;
    private static double general3OffPeakRate;
    private static double general3PeakRate;
    private static double general3FixedCharge;
    private static double general3MaxDemandRate;

    /**
     * Working copies of the Tariff arrays, prorated in place on every call. The sizes set here are
     * replaced by each copyOf.
     */
    private static double[] domesticBlockLimits = new double[5];
    private static double[] domesticBlockRates = new double[5];
    private static double[] domesticFixedCharges = new double[5];
    private static double[] domesticFixedAdjustments = new double[5];
    private static double[] domesticAltBlockLimits = new double[5];
    private static double[] domesticAltBlockRates = new double[5];
    private static double[] domesticAltFixedCharges = new double[5];
    private static double[] domesticAltFixedAdjustments = new double[5];
    private static double[] religiousBlockLimits = new double[5];
    private static double[] religiousBlockRates = new double[5];
    private static double[] religiousFixedCharges = new double[5];
    private static double[] religiousFixedAdjustments = new double[5];
    private static double[] industrial1BlockLimits = new double[3];
    private static double[] industrial1BlockRates = new double[3];
    private static double[] industrial1FixedCharges = new double[3];
    private static double[] industrial1FixedAdjustments = new double[3];
    private static double[] general1BlockLimits = new double[3];
    private static double[] general1BlockRates = new double[3];
    private static double[] general1FixedCharges = new double[3];
    private static double[] general1FixedAdjustments = new double[3];
    private static double[] government1BlockLimits = new double[3];
    private static double[] government1BlockRates = new double[3];
    private static double[] government1FixedCharges = new double[3];
    private static double[] government1FixedAdjustments = new double[3];
    private static double[] hotel1BlockLimits = new double[3];
    private static double[] hotel1BlockRates = new double[3];
    private static double[] hotel1FixedCharges = new double[3];
    private static double[] hotel1FixedAdjustments = new double[3];

    /**
     * Calculate Bill value for given category
     *
     * @param kwh   Bill (Energy) units in kWh
     * @param days  Number of days in bill (maximum demand for the Government bulk categories)
     * @param category Tariff category code or name
     * @return Energy, fixed, adjustment and total charges, or null for an unknown category
     */
    public static double[] Cal(int kwh, long days, String category) {
        // Branches are tested in order and the first match wins. Each branch accepts a code or a
        // name. The non-short-circuit | evaluates every comparison in a branch, so each CatCodes
        // and CatNames entry used here must be non-null.
        double[] total;
        // category must be non-null. It is trimmed so that surrounding spaces in a code or name still
        // match.
        category = category.trim();
        // Negative readings are billed as zero units.
        if (kwh < 0) kwh = 0;
        // These codes are folded onto another code before matching, so 16 bills exactly as 11, 26
        // as 21, and so on. New aliases belong in FoldAlias, which CalText uses too.
        category = FoldAlias(category);
        //******************* Domestic Category *************
        if (Tariff.CatCodes[0].equals(category) | (Tariff.CatNames[0].equals(category))) {
            total = Domestic(kwh, days);
        //******************* Religious Category *************
        } else if (Tariff.CatCodes[1].equals(category) | Tariff.CatNames[6].equals(category)) {
            total = Religious(kwh, days);
        //******************* Industrial Category *************
        } else if (Tariff.CatCodes[2].equals(category) | Tariff.CatCodes[5].equals(category) | Tariff.CatNames[2].equals(category)) {
            total = Industrial1(kwh, days);
        //******************* General Non-Industrial Category *************
        } else if (Tariff.CatCodes[3].equals(category) | Tariff.CatCodes[6].equals(category) | Tariff.CatNames[3].equals(category)) {
            total = General1(kwh, days);
        //******************* Government Non-Domestic Category *************
        } else if (Tariff.CatCodes[4].equals(category) | Tariff.CatCodes[7].equals(category) | Tariff.CatNames[4].equals(category)) {
            total = Government1(kwh, days);
        //******************* Non-Industrial (Hotels) Category *************
        } else if (Tariff.CatCodes[8].equals(category) | Tariff.CatNames[5].equals(category)) {
            total = Hotel1(kwh, days);
        //******************* Government Category *************
        } else if (Tariff.CatNames[11].equals(category)) {
            // Government2 and Government3 read their second parameter as maximum demand, which is
            // what FragBillCalUnitsMd passes in that position for these two names.
            total = Government2(kwh, days);
        //******************* Government (with & Without Demand) Category *************
        } else if (Tariff.CatNames[12].equals(category)) {
            total = Government3(kwh, days);
        } else {
            // Unknown codes or names give null, so callers must check before indexing the result.
            total = null;
        }
        return total;
    }

    /** The code that an alias code is billed as, e.g. "16" as "11"; any other code or name as given. */
    private static String FoldAlias(String category) {
        if (category.equals("16"))
            category = "11";
        else if (category.equals("26"))
            category = "21";
        else if (category.equals("27"))
            category = "22";
        else if (category.equals("36"))
            category = "31";
        else if (category.equals("37"))
            category = "32";
        else if (category.equals("38"))
            category = "33";
        else if (category.equals("39"))
            category = "34";
        else if (category.equals("46"))
            category = "41";
        else if (category.equals("56"))
            category = "51";
        return category;
    }

    /**
     * Calculates the Bill for a certain category as a text output
     *
     * @param kwh   Bill (Energy) units in kWh
     * @param days  Number of days in Bill (maximum demand for the Government bulk categories)
     * @param category Tariff category code or name
     * @return Energy, fixed and adjustment charges as text, or null for an unknown category
     */
    public static String[] CalText(int kwh, long days, String category) {
        // Same dispatch as Cal, but returning text, with the same alias codes folded.
        category = category.trim();
        String[] total;
        // Negative readings are shown as zero units.
        if (kwh < 0) kwh = 0;
        category = FoldAlias(category);
        //************Domestic Category***********
        if (Tariff.CatCodes[0].equals(category) | (Tariff.CatNames[0].equals(category))) {
            total = Domestic_Text(kwh, days);
            //************Religious Category***********
        } else if (Tariff.CatCodes[1].equals(category) | Tariff.CatNames[6].equals(category)) {
            total = Religious_Text(kwh, days);
            //************Industrial Category***********
        } else if (Tariff.CatCodes[2].equals(category) | Tariff.CatCodes[5].equals(category) |
                Tariff.CatNames[2].equals(category)) {
            total = Industrial1_Text(kwh, days);
            //************General Non-Industrial Category***********
        } else if (Tariff.CatCodes[3].equals(category) | Tariff.CatCodes[6].equals(category) |
                Tariff.CatNames[3].equals(category)) {
            total = General1_Text(kwh, days);
            //************Government Non-Domestic Category***********************
        } else if (Tariff.CatCodes[4].equals(category) | Tariff.CatCodes[7].equals(category) |
                Tariff.CatNames[4].equals(category)) {
            total = Government1_Text(kwh, days);
            //************Non-Industrial (Hotels) Category***********
        } else if (Tariff.CatCodes[8].equals(category) | Tariff.CatNames[5].equals(category)) {
            total = Hotel1_Text(kwh, days);
            //************Government Category***********
        } else if (Tariff.CatNames[11].equals(category)) {
            total = Government2_Text(kwh, days);
            //******************* Government (with & Without) Demand Category *************
        } else if (Tariff.CatNames[12].equals(category)) {
            total = Government3_Text(kwh, days);
        } else {
            // Unknown codes or names give null.
            total = null;
        }
        return total;
    }
    // Module for Net Accounting Billing calculations.


    /**
     * Calculates the bill value for Net Metering
     * @param importKwh Kilowatt hours of electricity consumed upto net metering
     * @param exportKwh Kilowatt hours of electricity already consumed upto net metering
     * @param days Number of days in the bill
     * @param category Tariff category code or name
     * @param plus Boolean value specifying Net Metering type. True - Net Accounting Plus. False - Net Accounting
     * @return bill value upto the Net Metered units, or null for an unknown category
     */
    public static double[] Cal(int importKwh, int exportKwh, long days, String category, Boolean plus) {
        double[] total;
        category = category.trim();
        // Both readings are clamped to zero before being handed to BillCalculatorNet.
        if (importKwh < 0) importKwh = 0;
        if (exportKwh < 0) exportKwh = 0;
        // plus is unboxed here, so a null Boolean throws NullPointerException. Net metering covers
        // only the block categories, and any other code or name gives null.
        if (plus) {
            if (Tariff.CatCodes[0].equals(category) | Tariff.CatNames[0].equals(category)) {
                // ****** Domestic Category ******
                total = BillCalculatorNet.Domestic_Net_Plus(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[1].equals(category) | Tariff.CatNames[6].equals(category)) {
                // ****** Religious Category ******
                total = BillCalculatorNet.Religious_Net_Plus(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[2].equals(category) | Tariff.CatCodes[5].equals(category) | Tariff.CatNames[2].equals(category)) {
                // ****** Industrial Category ******
                total = BillCalculatorNet.Industrial1_Net_Plus(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[3].equals(category) | Tariff.CatCodes[6].equals(category) | Tariff.CatNames[3].equals(category)) {
                // ****** General Non-Industrial Category ******
                total = BillCalculatorNet.General1_Net_Plus(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[4].equals(category) | Tariff.CatCodes[7].equals(category) | Tariff.CatNames[4].equals(category)) {
                // ****** Government Non-Domestic Category ******
                total = BillCalculatorNet.Government1_Net_Plus(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[8].equals(category) | Tariff.CatNames[5].equals(category)) {
                // ****** Non Industrial Hotels Category ******
                total = BillCalculatorNet.Hotel1_Net_Plus(importKwh, exportKwh, days);
            } else {
                total = null;
            }
        } else {
            if (Tariff.CatCodes[0].equals(category) | Tariff.CatNames[0].equals(category)) {
                // ****** Domestic Category ******
                total = BillCalculatorNet.Domestic_Net_Acc(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[1].equals(category) | Tariff.CatNames[6].equals(category)) {
                // ****** Religious Category ******
                total = BillCalculatorNet.Religious_Net_Acc(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[2].equals(category) | Tariff.CatCodes[5].equals(category) | Tariff.CatNames[2].equals(category)) {
                // ****** Industrial Category ******
                total = BillCalculatorNet.Industrial1_Net_Acc(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[3].equals(category) | Tariff.CatCodes[6].equals(category) | Tariff.CatNames[3].equals(category)) {
                // ****** General Non-Industrial Category ******
                total = BillCalculatorNet.General1_Net_Acc(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[4].equals(category) | Tariff.CatCodes[7].equals(category) | Tariff.CatNames[4].equals(category)) {
                // ****** Government Non-Domestic Category ******
                total = BillCalculatorNet.Government1_Net_Acc(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[8].equals(category) | Tariff.CatNames[5].equals(category)) {
                // ****** Non Industrial Hotels Category ******
                total = BillCalculatorNet.Hotel1_Net_Acc(importKwh, exportKwh, days);
            } else {
                total = null;
            }
        }

        return total;
    }

    /**
     * Calculates the Net Metering bill as a Text.
     * @param importKwh Kilowatt hours of electricity consumed upto net metering
     * @param exportKwh Kilowatt hours of electricity already consumed upto net metering
     * @param days Number of days in the bill
     * @param category Tariff category code or name
     * @param plus Boolean value specifying Net Metering type. True - Net Accounting Plus. False - Net Accounting
     * @return bill value upto the Net Metered units, or null for an unknown category
     */
    public static String[] CalText(int importKwh, int exportKwh, long days, String category, Boolean plus) {
        String[] total;
        category = category.trim();
        if (importKwh < 0) importKwh = 0;

        // A null plus throws on unboxing. Only importKwh is clamped here; exportKwh is passed as
        // given.
        if (plus) {
            if (Tariff.CatCodes[0].equals(category) | Tariff.CatNames[0].equals(category)) {
                // ****** Domestic Category ******
                total = BillCalculatorNet.Domestic_Net_Plus_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[1].equals(category) | Tariff.CatNames[6].equals(category)) {
                // ****** Religious Category ******
                total = BillCalculatorNet.Religious_Net_Plus_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[2].equals(category) | Tariff.CatCodes[5].equals(category) | Tariff.CatNames[2].equals(category)) {
                // ****** Industrial Category ******
                total = BillCalculatorNet.Industrial1_Net_Plus_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[3].equals(category) | Tariff.CatCodes[6].equals(category) | Tariff.CatNames[3].equals(category)) {
                // ****** General Non-Industrial Category ******
                total = BillCalculatorNet.General1_Net_Plus_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[4].equals(category) | Tariff.CatCodes[7].equals(category) | Tariff.CatNames[4].equals(category)) {
                // ****** Government Non-Domestic Category ******
                total = BillCalculatorNet.Government1_Net_Plus_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[8].equals(category) | Tariff.CatNames[5].equals(category)) {
                // ****** Non Industrial Hotels Category ******
                total = BillCalculatorNet.Hotel1_Net_Plus_Text(importKwh, exportKwh, days);
            } else {
                total = null;
            }
        }else{
            if (Tariff.CatCodes[0].equals(category) | Tariff.CatNames[0].equals(category)) {
                // ****** Domestic Category ******
                total = BillCalculatorNet.Domestic_Net_Acc_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[1].equals(category) | Tariff.CatNames[6].equals(category)) {
                // ****** Religious Category ******
                total = BillCalculatorNet.Religious_Net_Acc_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[2].equals(category) | Tariff.CatCodes[5].equals(category) | Tariff.CatNames[2].equals(category)) {
                // ****** Industrial Category ******
                total = BillCalculatorNet.Industrial1_Net_Acc_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[3].equals(category) | Tariff.CatCodes[6].equals(category) | Tariff.CatNames[3].equals(category)) {
                // ****** General Non-Industrial Category ******
                total = BillCalculatorNet.General1_Net_Acc_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[4].equals(category) | Tariff.CatCodes[7].equals(category) | Tariff.CatNames[4].equals(category)) {
                // ****** Government Non-Domestic Category ******
                total = BillCalculatorNet.Government1_Net_Acc_Text(importKwh, exportKwh, days);
            } else if (Tariff.CatCodes[8].equals(category) | Tariff.CatNames[5].equals(category)) {
                // ****** Non Industrial Hotels Category ******
                total = BillCalculatorNet.Hotel1_Net_Acc_Text(importKwh, exportKwh, days);
            } else {
                total = null;
            }
        }
        return total;
    }

    // General Purpose TOU Module
    // *********** Time of Use Billing Calculations *************

    /**
     * Calculates the TOU bill with the units given under different time frames
     * @param unitsOffPeak Number of units in the Off peak time frame
     * @param unitsDay Number of units in the Day time frame
     * @param unitsPeak Number of units in the peak time frame
     * @param unitsMaxDemand Maximum demand (number of days for the Domestic TOU category)
     * @param category Tariff category name (or code for Domestic TOU)
     * @return Bill value for the bill category, or null for an unknown category
     */
    public static double[] Cal(long unitsOffPeak, long unitsDay, long unitsPeak,long unitsMaxDemand, String category) {
        double[] total;
        category = category.trim();
        // The band readings are clamped to zero, but unitsMaxDemand is passed as given. For
        // Domestic TOU that value is the day count used to scale the fixed charge.
        if (unitsOffPeak < 0) unitsOffPeak = 0;
        if (unitsPeak < 0) unitsPeak = 0;
        if (unitsDay < 0) unitsDay = 0;
        // Domestic TOU matches by name or code; every other TOU category matches by name only.
        if (Tariff.CatNames[1].equals(category) | Tariff.CatCodes[9].equals(category)) {
            total = Domestic_TOU(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[7].equals(category)) {
            total = Hotel2(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[8].equals(category)) {
            total = Hotel3(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[9].equals(category)) {
            total = General2(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[10].equals(category)) {
            total = General3(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if(Tariff.CatNames[13].equals(category)) {
            total = Industrial2(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        }else if(Tariff.CatNames[14].equals(category)) {
            total = Industrial3(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        }else {
            // Unknown names give null.
            total = null;
        }
        return total;
    }

    /**
     * Calculates the bill as a text with the values
     * @param unitsOffPeak Number of units in the Off peak time frame
     * @param unitsDay Number of units in the Day time frame
     * @param unitsPeak Number of units in the peak time frame
     * @param unitsMaxDemand Maximum demand (number of days for the Domestic TOU category)
     * @param category Tariff category name (or code for Domestic TOU)
     * @return Bill as a text value for the bill category, or null for an unknown category
     */
    public static String[] CalText(long unitsOffPeak, long unitsDay, long unitsPeak,long unitsMaxDemand , String category) {
        String[] total;
        category = category.trim();
        if (unitsOffPeak < 0) unitsOffPeak = 0;
        if (unitsPeak < 0) unitsPeak = 0;
        if (unitsDay < 0) unitsDay = 0;
        // Domestic TOU matches by code or name; the rest match by name only.
        if (Tariff.CatCodes[9].equals(category) | Tariff.CatNames[1].equals(category)) {
            total = Domestic_TOU_Text(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[7].equals(category)) {
            total = Hotel2_Text(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[8].equals(category)) {
            total = Hotel3_Text(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[9].equals(category)) {
            total = General2_Text(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if (Tariff.CatNames[10].equals(category)) {
            total = General3_Text(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if(Tariff.CatNames[13].equals(category)) {
            total = Industrial2_Text(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        } else if(Tariff.CatNames[14].equals(category)) {
            total = Industrial3_Text(unitsOffPeak, unitsDay, unitsPeak,unitsMaxDemand);
        }else {
            total = null;
        }
        return total;
    }

    // *********** Domestic - Category A **************

    /**
     * Calculates the bill for Domestic catgeory
     * @param units Number of units to calculate the bill
     * @param days Number of days in the bill to calculate costs
     * @return Bill as a list Calculated value
     */
    public static double[] Domestic(int units, long days) {
        double energyCost;
        double fixedCost;
        double fixedAdjust;

        double[] Total = {0, 0, 0,0};
        double kw = units;
        // These are copies, so the in-place proration below never changes the shared Tariff arrays
        // and does not compound across calls. copyOf pads with zeros or truncates to exactly five
        // entries.
        domesticBlockLimits = Arrays.copyOf(Tariff.A, 5);
        domesticBlockRates = Arrays.copyOf(Tariff.Ap, 5);
        domesticFixedCharges = Arrays.copyOf(Tariff.Af, 5);
        domesticFixedAdjustments = Arrays.copyOf(Tariff.Afa, 5);
        for (int i = 0; i < domesticBlockLimits.length; i++) {
            // Block limits are given per 30 days and are prorated to the bill length in double
            // arithmetic. A limit of 60 becomes 90 over a 45-day bill and 62 over 31 days.
            domesticBlockLimits[i] = domesticBlockLimits[i] * days;
            domesticBlockLimits[i] = domesticBlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < domesticFixedCharges.length; i++) {
            // Fixed charges are per month and are multiplied by the whole-month count from cfDays,
            // not by days/30. A 45-day bill pays one month's charge, and a 55-day bill pays two.
            domesticFixedCharges[i] = domesticFixedCharges[i] * cfDays;
        }



        // Consumption up to and including the second prorated A limit is billed on tariff A. One
        // unit more moves the whole bill to tariff B, which starts again from B's first block
        // rather than continuing from A.
        if (kw <= domesticBlockLimits[1]) {
            if (kw > domesticBlockLimits[0]) {

                // Progressive: the first A[0] units are charged at the first rate and the rest at
                // the second. With a prorated first limit of 60, 75 units cost 60 × rate[0] + 15 ×
                // rate[1].
                energyCost = domesticBlockRates[0] * domesticBlockLimits[0] + domesticBlockRates[1] * (kw - domesticBlockLimits[0]);
            } else {
                // Negative units reach this point only when the method is called directly, since
                // Cal clamps them to zero first. In that case each part is zero.
                if (units >= 0)
                    energyCost = domesticBlockRates[0] * kw;
                else
                    energyCost = 0;
            }


            // The fixed charge and the adjustment take the entry of the highest block reached. A
            // reading exactly on a limit stays in the lower block because the test is strictly
            // greater.
            if (kw > domesticBlockLimits[0]) {
                fixedCost = domesticFixedCharges[1];
            } else {
                if (units >= 0)
                    fixedCost = domesticFixedCharges[0];
                else
                    fixedCost = 0;
            }

            if (kw > domesticBlockLimits[0]) {
                fixedAdjust = domesticFixedAdjustments[1];
            } else {
                if (units >= 0)
                    fixedAdjust = domesticFixedAdjustments[0];
                else
                    fixedAdjust = 0;
            }

        } else {

            // Above the second block the whole bill is charged on tariff B

            domesticFixedCharges = Arrays.copyOf(Tariff.Af,5);
            domesticAltBlockLimits = Arrays.copyOf(Tariff.B, 5);
            domesticAltBlockRates = Arrays.copyOf(Tariff.Bp, 5);
            domesticAltFixedCharges = Arrays.copyOf(Tariff.Bf, 5);
            domesticAltFixedAdjustments = Arrays.copyOf(Tariff.Bfa, 5);

            // Tariff B limits are prorated to the bill length in the same way as tariff A.
            for (int i = 0; i < domesticAltBlockLimits.length; i++) {
                domesticAltBlockLimits[i] = domesticAltBlockLimits[i] * days;
                domesticAltBlockLimits[i] = domesticAltBlockLimits[i] / 30;
            }

            cfDays = cfDays(days);
            for (int i = 0; i < domesticAltFixedCharges.length; i++) {
                domesticAltFixedCharges[i] = domesticAltFixedCharges[i] * cfDays;
            }

            // Progressive over five B blocks, with each full block billed at its own rate and only
            // the excess over the last limit passed billed at the next rate.
            if (kw > domesticAltBlockLimits[3]) {
                energyCost = domesticAltBlockRates[0] * domesticAltBlockLimits[0] + domesticAltBlockRates[1] * (domesticAltBlockLimits[1] - domesticAltBlockLimits[0]) + domesticAltBlockRates[2] * (domesticAltBlockLimits[2] - domesticAltBlockLimits[1]) + domesticAltBlockRates[3] * (domesticAltBlockLimits[3] - domesticAltBlockLimits[2]) + domesticAltBlockRates[4] * (kw - domesticAltBlockLimits[3]);
            } else {
                if (kw > domesticAltBlockLimits[2]) {
                    // With prorated limits of 60, 90, 120 and 180, a reading of 150 units costs 60
                    // × r0 + 30 × r1 + 30 × r2 + 30 × r3.
                    energyCost = domesticAltBlockRates[0] * domesticAltBlockLimits[0] + domesticAltBlockRates[1] * (domesticAltBlockLimits[1] - domesticAltBlockLimits[0]) + domesticAltBlockRates[2] * (domesticAltBlockLimits[2] - domesticAltBlockLimits[1]) + domesticAltBlockRates[3] * (kw - domesticAltBlockLimits[2]);
                } else {
                    if (kw > domesticAltBlockLimits[1]) {
                        energyCost = domesticAltBlockRates[0] * domesticAltBlockLimits[0] + domesticAltBlockRates[1] * (domesticAltBlockLimits[1] - domesticAltBlockLimits[0]) + domesticAltBlockRates[2] * (kw - domesticAltBlockLimits[1]);
                    } else {

                        if (kw > domesticAltBlockLimits[0]) {
                            energyCost = domesticAltBlockRates[0] * domesticAltBlockLimits[0] + domesticAltBlockRates[1] * (kw - domesticAltBlockLimits[0]);
                        } else {
                            energyCost = 0;
                        }

                    }
                }
            }


            // The B fixed charge and adjustment follow the highest B block reached, using the same
            // strictly-greater rule.
            if (kw > domesticAltBlockLimits[3]) {
                fixedCost = domesticAltFixedCharges[4];
            } else {
                if (kw > domesticAltBlockLimits[2]) {
                    fixedCost = domesticAltFixedCharges[3];
                } else {
                    if (kw > domesticAltBlockLimits[1]) {
                        fixedCost = domesticAltFixedCharges[2];
                    } else {
                        if (kw > domesticAltBlockLimits[0]) {
                            fixedCost = domesticAltFixedCharges[1];
                        } else {
                            if (units >= 0)
                                fixedCost = domesticAltFixedCharges[0];
                            else
                                fixedCost = 0;
                        }
                    }
                }
            }

            if (kw > domesticAltBlockLimits[3]) {
                fixedAdjust = domesticAltFixedAdjustments[4];
            } else {
                if (kw > domesticAltBlockLimits[2]) {
                    fixedAdjust = domesticAltFixedAdjustments[3];
                } else {
                    if (kw > domesticAltBlockLimits[1]) {
                        fixedAdjust = domesticAltFixedAdjustments[2];
                    } else {
                        if (kw > domesticAltBlockLimits[0]) {
                            fixedAdjust = domesticAltFixedAdjustments[1];
                        } else {
                            if (units >= 0)
                                fixedAdjust = domesticAltFixedAdjustments[0];
                            else
                                fixedAdjust = 0;
                        }
                    }
                }
            }
        }


        // Layout shared by every numeric calculator: [0] energy, [1] fixed, [2] adjustment, [3]
        // the sum of the three.
        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;
        Total[3] = energyCost + fixedCost + fixedAdjust;
        return Total;
    }

    /**
     * Same as Domestic calculations but returns the reault as a text
     * @param units Number of units to calculate the bill
     * @param days Number of days in the bill to calculate costs
     * @return Bill as a list text
     */
    public static String[] Domestic_Text(int units, long days) {
        String energyCost;
        String fixedCost;
        String fixedAdjust;


        // Text results have three entries, energy, fixed and adjustment, and no total.
        String[] Total = new String[3];
        double kw = units;
        domesticBlockLimits = Arrays.copyOf(Tariff.A, 5);
        domesticBlockRates = Arrays.copyOf(Tariff.Ap, 5);
        domesticFixedCharges = Arrays.copyOf(Tariff.Af, 5);
        domesticFixedAdjustments = Arrays.copyOf(Tariff.Afa, 5);
        for (int i = 0; i < domesticBlockLimits.length; i++) {
            domesticBlockLimits[i] = domesticBlockLimits[i] * days;
            domesticBlockLimits[i] = domesticBlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < domesticFixedCharges.length; i++) {
            domesticFixedCharges[i] = domesticFixedCharges[i] * cfDays;
        }


        // Tier selection mirrors Domestic, so the text and numeric versions must be changed
        // together.
        if (kw <= domesticBlockLimits[1]) {
            if (kw > domesticBlockLimits[0]) {
                String energy1 = String.format("%.2f", domesticBlockRates[0]);
                // Unit counts are rounded for display only; the costs use the unrounded prorated
                // limits. A first limit of 40 over 31 days is 41.33, which shows as 41 units while
                // its cost is computed on 41.33.
                long blockLimit1 = Math.round(domesticBlockLimits[0]);

                // %10.2f pads each cost to ten characters so the lines of a multi-block breakdown
                // align.
                String blockCost1 = String.format("%10.2f", domesticBlockRates[0] * domesticBlockLimits[0]);
                String energy2 = String.format("%.2f", domesticBlockRates[1]);

                long blockLimit2 = Math.round((kw - domesticBlockLimits[0]));
                String blockCost2 = String.format("%10.2f", domesticBlockRates[1] * (kw - domesticBlockLimits[0]));

                // One line per block, joined by newlines, in the form rate x units = cost.
                energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                        + " x " + blockLimit2 + " = " + blockCost2;
            } else {
                if (units >= 0) {
                    String energy1 = String.format("%.2f", domesticBlockRates[0]);
                    // Math.round on an int widens it to float and returns an int, which is exact
                    // up to 16,777,216.
                    int blockLimit1 = Math.round(units);
                    String blockCost1 = String.format("%10.2f", domesticBlockRates[0] * kw);
                    energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
                } else
                    energyCost = "";
            }

            if (kw > domesticBlockLimits[0]) {
                fixedCost = String.format("%.2f", domesticFixedCharges[1]);
            } else {
                if (units >= 0)
                    fixedCost = String.format("%.2f", domesticFixedCharges[0]);
                else
                    fixedCost = "";
            }

            if (kw > domesticBlockLimits[0]) {
                fixedAdjust = String.format("%.2f", domesticFixedAdjustments[1]);
            } else {
                if (units >= 0)
                    fixedAdjust = String.format("%.2f", domesticFixedAdjustments[0]);
                else
                    fixedAdjust = "";
            }

        } else {

            // Above the second block the whole bill is charged on tariff B

            domesticFixedCharges = Arrays.copyOf(Tariff.Af,5);
            domesticAltBlockLimits = Arrays.copyOf(Tariff.B, 5);
            domesticAltBlockRates = Arrays.copyOf(Tariff.Bp, 5);
            domesticAltFixedCharges = Arrays.copyOf(Tariff.Bf, 5);
            domesticAltFixedAdjustments = Arrays.copyOf(Tariff.Bfa, 5);

            for (int i = 0; i < domesticAltBlockLimits.length; i++) {
                domesticAltBlockLimits[i] = domesticAltBlockLimits[i] * days;
                domesticAltBlockLimits[i] = domesticAltBlockLimits[i] / 30;
            }

            cfDays = cfDays(days);
            for (int i = 0; i < domesticAltFixedCharges.length; i++) {
                domesticAltFixedCharges[i] = domesticAltFixedCharges[i] * cfDays;
            }


            if (kw > domesticAltBlockLimits[3]) {
                String energy1 = String.format("%.2f", domesticAltBlockRates[0]);
                long blockLimit1 = Math.round(domesticAltBlockLimits[0]);
                String blockCost1 = String.format("%10.2f", domesticAltBlockRates[0] * domesticAltBlockLimits[0]);

                String energy2 = String.format("%.2f", domesticAltBlockRates[1]);
                long blockLimit2 = Math.round((domesticAltBlockLimits[1] - domesticAltBlockLimits[0]));
                String blockCost2 = String.format("%10.2f", domesticAltBlockRates[1] * (domesticAltBlockLimits[1] - domesticAltBlockLimits[0]));

                String energy3 = String.format("%.2f", domesticAltBlockRates[2]);
                long blockLimit3 = Math.round((domesticAltBlockLimits[2] - domesticAltBlockLimits[1]));
                String blockCost3 = String.format("%10.2f", domesticAltBlockRates[2] * (domesticAltBlockLimits[2] -
                        domesticAltBlockLimits[1]));

                String energy4 = String.format("%.2f", domesticAltBlockRates[3]);
                long blockLimit4 = Math.round((domesticAltBlockLimits[3] - domesticAltBlockLimits[2]));
                String blockCost4 = String.format("%10.2f", domesticAltBlockRates[3] * (domesticAltBlockLimits[3] -
                        domesticAltBlockLimits[2]));

                String energy5 = String.format("%.2f", domesticAltBlockRates[4]);
                long blockLimit5 = Math.round((kw - domesticAltBlockLimits[3]));
                String blockCost5 = String.format("%10.2f", domesticAltBlockRates[4] * (kw - domesticAltBlockLimits[3]));

                energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                        + " x " + blockLimit2 + " = " + blockCost2 + "\n" + energy3
                        + " x " + blockLimit3 + " = " + blockCost3 + "\n" + energy4
                        + " x " + blockLimit4 + " = " + blockCost4 + "\n" + energy5
                        + " x " + blockLimit5 + " = " + blockCost5;
            } else {
                if (kw > domesticAltBlockLimits[2]) {
                    String energy1 = String.format("%.2f", domesticAltBlockRates[0]);
                    long blockLimit1 = Math.round(domesticAltBlockLimits[0]);
                    String blockCost1 = String.format("%10.2f", domesticAltBlockRates[0] * domesticAltBlockLimits[0]);

                    String energy2 = String.format("%.2f", domesticAltBlockRates[1]);
                    long blockLimit2 = Math.round((domesticAltBlockLimits[1] - domesticAltBlockLimits[0]));
                    String blockCost2 = String.format("%10.2f", domesticAltBlockRates[1] * (domesticAltBlockLimits[1] - domesticAltBlockLimits[0]));

                    String energy3 = String.format("%.2f", domesticAltBlockRates[2]);
                    long blockLimit3 = Math.round((domesticAltBlockLimits[2] - domesticAltBlockLimits[1]));
                    String blockCost3 = String.format("%10.2f", domesticAltBlockRates[2] * (domesticAltBlockLimits[2] -
                            domesticAltBlockLimits[1]));

                    String energy4 = String.format("%.2f", domesticAltBlockRates[3]);
                    long blockLimit4 = Math.round((kw - domesticAltBlockLimits[2]));
                    String blockCost4 = String.format("%10.2f", domesticAltBlockRates[3] * (kw - domesticAltBlockLimits[2]));

                    energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                            + " x " + blockLimit2 + " = " + blockCost2 + "\n" + energy3
                            + " x " + blockLimit3 + " = " + blockCost3 + "\n" + energy4
                            + " x " + blockLimit4 + " = " + blockCost4;
                } else {
                    if (kw > domesticAltBlockLimits[1]) {
                        String energy1 = String.format("%.2f", domesticAltBlockRates[0]);
                        long blockLimit1 = Math.round(domesticAltBlockLimits[0]);
                        String blockCost1 = String.format("%10.2f", domesticAltBlockRates[0] * domesticAltBlockLimits[0]);

                        String energy2 = String.format("%.2f", domesticAltBlockRates[1]);
                        long blockLimit2 = Math.round((domesticAltBlockLimits[1] - domesticAltBlockLimits[0]));
                        String blockCost2 = String.format("%10.2f", domesticAltBlockRates[1] * (domesticAltBlockLimits[1] - domesticAltBlockLimits[0]));

                        String energy3 = String.format("%.2f", domesticAltBlockRates[2]);
                        long blockLimit3 = Math.round((kw - domesticAltBlockLimits[1]));
                        String blockCost3 = String.format("%10.2f", domesticAltBlockRates[2] * (kw - domesticAltBlockLimits[1]));

                        energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                                + " x " + blockLimit2 + " = " + blockCost2 + "\n" + energy3
                                + " x " + blockLimit3 + " = " + blockCost3;
                    } else {
                        if (kw > domesticAltBlockLimits[0]) {
                            String energy1 = String.format("%.2f", domesticAltBlockRates[0]);
                            long blockLimit1 = Math.round(domesticAltBlockLimits[0]);
                            String blockCost1 = String.format("%10.2f", domesticAltBlockRates[0] * domesticAltBlockLimits[0]);

                            String energy2 = String.format("%.2f", domesticAltBlockRates[1]);
                            long blockLimit2 = Math.round((kw - domesticAltBlockLimits[0]));
                            String blockCost2 = String.format("%10.2f", domesticAltBlockRates[1] * (kw - domesticAltBlockLimits[0]));

                            energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                                    + " x " + blockLimit2 + " = " + blockCost2;
                        } else {

                            energyCost = "";

                        }
                    }
                }
            }

            if (kw > domesticAltBlockLimits[3]) {
                fixedCost = String.format("%.2f", domesticAltFixedCharges[4]);
            } else {
                if (kw > domesticAltBlockLimits[2]) {
                    fixedCost = String.format("%.2f", domesticAltFixedCharges[3]);
                } else {
                    if (kw > domesticAltBlockLimits[1]) {
                        fixedCost = String.format("%.2f", domesticAltFixedCharges[2]);
                    } else {
                        if (kw > domesticAltBlockLimits[0]) {
                            fixedCost = String.format("%.2f", domesticAltFixedCharges[1]);
                        } else {
                            if (units >= 0)
                                fixedCost = String.format("%.2f", domesticAltFixedCharges[0]);
                            else
                                fixedCost = "";
                        }
                    }
                }
            }

            if (kw > domesticAltBlockLimits[3]) {
                fixedAdjust = String.format("%.2f", domesticAltFixedAdjustments[4]);
            } else {
                if (kw > domesticAltBlockLimits[2]) {
                    fixedAdjust = String.format("%.2f", domesticAltFixedAdjustments[3]);
                } else {
                    if (kw > domesticAltBlockLimits[1]) {
                        fixedAdjust = String.format("%.2f", domesticAltFixedAdjustments[2]);
                    } else {
                        if (kw > domesticAltBlockLimits[0]) {
                            fixedAdjust = String.format("%.2f", domesticAltFixedAdjustments[1]);
                        } else {
                            if (units >= 0)
                                fixedAdjust = String.format("%.2f", domesticAltFixedAdjustments[0]);
                            else
                                fixedAdjust = "";
                        }
                    }
                }
            }

        }


        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;

        return Total;
    }

    // *********** Time of Use Billing Calculations *************
    // *********** Domestic - TOU - (Time of Use) Category **************

    /**
     * Calculates the bill for Domestic TOU categories
     * @param offPeak Number of units to calculate offPeak
     * @param day Number of unit to calculate day time the bill to calculate costs
     * @param peak Number of units for peak time to calculate costs
     * @param days Number of days used to scale the fixed charge
     * @return Bill as a list Calculated value
     */
    private static double[] Domestic_TOU(long offPeak,long day, long peak, long days) {

        double energyCost;
        double fixedCost;

        double[] Total = {0, 0, 0,0};
        domesticTouOffPeakRate = Tariff.DTo;
        domesticTouDayRate = Tariff.DTd;
        domesticTouPeakRate = Tariff.DTp;
        domesticTouFixedCharge = Tariff.DTf;

        // days carries the day count that Cal passes in as unitsMaxDemand.
        double cfDays = cfDays(days);

        // Only the fixed charge depends on bill length, and it is scaled by whole months from
        // cfDays. The other TOU categories take their fixed charge once.
        fixedCost = domesticTouFixedCharge * cfDays;


        // A flat rate per time band with no blocks: each band's units are multiplied by that
        // band's rate.
        energyCost = domesticTouOffPeakRate * offPeak + domesticTouDayRate * day + domesticTouPeakRate * peak;

        Total[0] = energyCost;
        Total[1] = fixedCost;
        // This category has no adjustment, so the total is energy plus fixed.
        Total[2] = 0;
        Total[3] = energyCost + fixedCost;

        return Total;

    }

    /**
     * Calculates TOU bill to display as a Text
     * @param offPeak Number of units to calculate offPeak
     * @param day Number of unit to calculate day time the bill to calculate costs
     * @param peak Number of units for peak time to calculate costs
     * @param days Number of days used to scale the fixed charge
     * @return Bill as text value
     */
    private static String[] Domestic_TOU_Text(long offPeak, long day, long peak, long days) {
        String energyCost;
        String fixedCost;

        domesticTouOffPeakRate = Tariff.DTo;
        domesticTouDayRate = Tariff.DTd;
        domesticTouPeakRate = Tariff.DTp;
        domesticTouFixedCharge = Tariff.DTf;

        double cfDays = cfDays(days);

        double scaledFixedCharge = domesticTouFixedCharge * cfDays;

        String[] Total = new String[3];
        String offPeakRate = String.format("%.2f", domesticTouOffPeakRate);
        String offPeakCost = String.format("%.2f", domesticTouOffPeakRate * offPeak);


        String dayRate = String.format("%.2f", domesticTouDayRate);
        String dayCost = String.format("%.2f", domesticTouDayRate * day);

        String peakRate = String.format("%.2f", domesticTouPeakRate);
        String peakCost = String.format("%.2f", domesticTouPeakRate * peak);

        energyCost = "Off peak : " + offPeakRate + " x " + offPeak + " = " + offPeakCost +
                "\nDay : " + dayRate + " x " + day + " = " + dayCost + "\nPeak : " + peakRate +
                " x " + peak + " = " + peakCost;

        fixedCost = String.format("%.2f", scaledFixedCharge);

        Total[0] = energyCost;
        Total[1] = fixedCost;
        // The adjustment entry is always the literal 0.00.
        Total[2] = "0.00";

        return Total;
    }
    // *********** Religious - Category C **************

    /**
     * Calculates bill for Religious Category
     * @param units Number of units to calculate bill costs for
     * @param days Number of days in the bill to calculate charges
     * @return Bill as a list Calculated value
     */
    public static double[] Religious(int units, long days) {
        double energyCost;
        double fixedCost;
        double fixedAdjust;

        double[] Total = {0, 0, 0,0};
        double kw = units;
        religiousBlockLimits = Arrays.copyOf(Tariff.C, 5);
        religiousBlockRates = Arrays.copyOf(Tariff.Cp, 5);
        religiousFixedCharges = Arrays.copyOf(Tariff.Cf, 5);
        religiousFixedAdjustments = Arrays.copyOf(Tariff.Cfa, 5);
        for (int i = 0; i < religiousBlockLimits.length; i++) {
            religiousBlockLimits[i] = religiousBlockLimits[i] * days;
            religiousBlockLimits[i] = religiousBlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < religiousFixedCharges.length; i++) {
            religiousFixedCharges[i] = religiousFixedCharges[i] * cfDays;
        }



        // Five progressive blocks prorated to the bill length. Unlike Domestic, this category has
        // a single tariff and no switch to a second one.
        if (kw > religiousBlockLimits[3]) {
            energyCost = religiousBlockRates[0] * religiousBlockLimits[0] + religiousBlockRates[1]
                    * (religiousBlockLimits[1] - religiousBlockLimits[0]) + religiousBlockRates[2] *
                    (religiousBlockLimits[2] - religiousBlockLimits[1]) + religiousBlockRates[3] *
                    (religiousBlockLimits[3] - religiousBlockLimits[2]) + religiousBlockRates[4] * (kw - religiousBlockLimits[3]);
        } else {
            if (kw > religiousBlockLimits[2]) {
                energyCost = religiousBlockRates[0] * religiousBlockLimits[0] + religiousBlockRates[1] *
                        (religiousBlockLimits[1] - religiousBlockLimits[0]) + religiousBlockRates[2] *
                        (religiousBlockLimits[2] - religiousBlockLimits[1]) + religiousBlockRates[3] * (kw - religiousBlockLimits[2]);
            } else {
                if (kw > religiousBlockLimits[1]) {
                    energyCost = religiousBlockRates[0] * religiousBlockLimits[0] + religiousBlockRates[1] *
                            (religiousBlockLimits[1] - religiousBlockLimits[0]) + religiousBlockRates[2] *
                            (kw - religiousBlockLimits[1]);
                } else {

                    if (kw > religiousBlockLimits[0]) {
                        energyCost = religiousBlockRates[0] * religiousBlockLimits[0] + religiousBlockRates[1] * (kw - religiousBlockLimits[0]);
                    } else {
                        if (units >= 0)
                            energyCost = religiousBlockRates[0] * kw;
                        else
                            energyCost = 0;
                    }

                }
            }
        }

        // The fixed charge and the adjustment take the entry of the highest block reached, and a
        // reading on a limit stays in the lower block.
        if (kw > religiousBlockLimits[3]) {
            fixedCost = religiousFixedCharges[4];
        } else {
            if (kw > religiousBlockLimits[2]) {
                fixedCost = religiousFixedCharges[3];
            } else {
                if (kw > religiousBlockLimits[1]) {
                    fixedCost = religiousFixedCharges[2];
                } else {
                    if (kw > religiousBlockLimits[0]) {
                        fixedCost = religiousFixedCharges[1];
                    } else {
                        if (units >= 0)
                            fixedCost = religiousFixedCharges[0];
                        else
                            fixedCost = 0;
                    }
                }
            }
        }

        if (kw > religiousBlockLimits[3]) {
            fixedAdjust = religiousFixedAdjustments[4];
        } else {
            if (kw > religiousBlockLimits[2]) {
                fixedAdjust = religiousFixedAdjustments[3];
            } else {
                if (kw > religiousBlockLimits[1]) {
                    fixedAdjust = religiousFixedAdjustments[2];
                } else {
                    if (kw > religiousBlockLimits[0]) {
                        fixedAdjust = religiousFixedAdjustments[1];
                    } else {
                        if (units >= 0)
                            fixedAdjust = religiousFixedAdjustments[0];
                        else
                            fixedAdjust = 0;
                    }
                }
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;
        Total[3] = energyCost + fixedCost + fixedAdjust;
        return Total;
    }

    /**
     * Calculates the bill cost but returns it as a text
     * @param units Number of units to calculate bill costs for
     * @param days Number of days in the bill to calculate charges
     * @return Bill text value
     */
    public static String[] Religious_Text(int units, long days) {
        String energyCost;
        String fixedCost;
        String fixedAdjust;

        String[] Total = new String[3];
        double kw = units;
        religiousBlockLimits = Arrays.copyOf(Tariff.C, 5);
        religiousBlockRates = Arrays.copyOf(Tariff.Cp, 5);
        religiousFixedCharges = Arrays.copyOf(Tariff.Cf, 5);
        religiousFixedAdjustments = Arrays.copyOf(Tariff.Cfa, 5);
        for (int i = 0; i < religiousBlockLimits.length; i++) {
            religiousBlockLimits[i] = religiousBlockLimits[i] * days;
            religiousBlockLimits[i] = religiousBlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < religiousFixedCharges.length; i++) {
            religiousFixedCharges[i] = religiousFixedCharges[i] * cfDays;
        }


        if (kw > religiousBlockLimits[3]) {

            String energy1 = String.format("%.2f", religiousBlockRates[0]);
            long blockLimit1 = Math.round(religiousBlockLimits[0]);
            String blockCost1 = String.format("%10.2f", religiousBlockRates[0] * religiousBlockLimits[0]);

            String energy2 = String.format("%.2f", religiousBlockRates[1]);
            long blockLimit2 = Math.round((religiousBlockLimits[1] - religiousBlockLimits[0]));
            String blockCost2 = String.format("%10.2f", religiousBlockRates[1] * (religiousBlockLimits[1] - religiousBlockLimits[0]));

            String energy3 = String.format("%.2f", religiousBlockRates[2]);
            long blockLimit3 = Math.round((religiousBlockLimits[2] - religiousBlockLimits[1]));
            String blockCost3 = String.format("%10.2f", religiousBlockRates[2] * (religiousBlockLimits[2] - religiousBlockLimits[1]));

            String energy4 = String.format("%.2f", religiousBlockRates[3]);
            long blockLimit4 = Math.round((religiousBlockLimits[3] - religiousBlockLimits[2]));
            String blockCost4 = String.format("%10.2f", religiousBlockRates[3] * (religiousBlockLimits[3] - religiousBlockLimits[2]));

            String energy5 = String.format("%.2f", religiousBlockRates[4]);
            long blockLimit5 = Math.round((kw - religiousBlockLimits[3]));
            String blockCost5 = String.format("%10.2f", religiousBlockRates[4] * (kw - religiousBlockLimits[3]));

            energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                    + " x " + blockLimit2 + " = " + blockCost2 + "\n" + energy3
                    + " x " + blockLimit3 + " = " + blockCost3 + "\n" + energy4
                    + " x " + blockLimit4 + " = " + blockCost4 + "\n" + energy5
                    + " x " + blockLimit5 + " = " + blockCost5;

        } else {
            if (kw > religiousBlockLimits[2]) {

                String energy1 = String.format("%.2f", religiousBlockRates[0]);
                long blockLimit1 = Math.round(religiousBlockLimits[0]);
                String blockCost1 = String.format("%10.2f", religiousBlockRates[0] * religiousBlockLimits[0]);

                String energy2 = String.format("%.2f", religiousBlockRates[1]);
                long blockLimit2 = Math.round((religiousBlockLimits[1] - religiousBlockLimits[0]));
                String blockCost2 = String.format("%10.2f", religiousBlockRates[1] * (religiousBlockLimits[1] - religiousBlockLimits[0]));

                String energy3 = String.format("%.2f", religiousBlockRates[2]);
                long blockLimit3 = Math.round((religiousBlockLimits[2] - religiousBlockLimits[1]));
                String blockCost3 = String.format("%10.2f", religiousBlockRates[2] * (religiousBlockLimits[2] - religiousBlockLimits[1]));

                String energy4 = String.format("%.2f", religiousBlockRates[3]);
                long blockLimit4 = Math.round((kw - religiousBlockLimits[2]));
                String blockCost4 = String.format("%10.2f", religiousBlockRates[3] * (kw - religiousBlockLimits[2]));

                energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                        + " x " + blockLimit2 + " = " + blockCost2 + "\n" + energy3
                        + " x " + blockLimit3 + " = " + blockCost3 + "\n" + energy4
                        + " x " + blockLimit4 + " = " + blockCost4;

            } else {

                if (kw > religiousBlockLimits[1]) {

                    String energy1 = String.format("%.2f", religiousBlockRates[0]);
                    long blockLimit1 = Math.round(religiousBlockLimits[0]);
                    String blockCost1 = String.format("%10.2f", religiousBlockRates[0] * religiousBlockLimits[0]);

                    String energy2 = String.format("%.2f", religiousBlockRates[1]);
                    long blockLimit2 = Math.round((religiousBlockLimits[1] - religiousBlockLimits[0]));
                    String blockCost2 = String.format("%10.2f", religiousBlockRates[1] * (religiousBlockLimits[1] - religiousBlockLimits[0]));

                    String energy3 = String.format("%.2f", religiousBlockRates[2]);
                    long blockLimit3 = Math.round((kw - religiousBlockLimits[1]));
                    String blockCost3 = String.format("%10.2f", religiousBlockRates[2] * (kw - religiousBlockLimits[1]));

                    energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                            + " x " + blockLimit2 + " = " + blockCost2 + "\n" + energy3
                            + " x " + blockLimit3 + " = " + blockCost3;

                } else {

                    if (kw > religiousBlockLimits[0]) {

                        String energy1 = String.format("%.2f", religiousBlockRates[0]);
                        long blockLimit1 = Math.round(religiousBlockLimits[0]);
                        String blockCost1 = String.format("%10.2f", religiousBlockRates[0] * religiousBlockLimits[0]);

                        String energy2 = String.format("%.2f", religiousBlockRates[1]);
                        long blockLimit2 = Math.round((kw - religiousBlockLimits[0]));
                        String blockCost2 = String.format("%10.2f", religiousBlockRates[1] * (kw - religiousBlockLimits[0]));

                        energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1 + "\n" + energy2
                                + " x " + blockLimit2 + " = " + blockCost2;

                    } else {
                        if (units >= 0) {
                            String energy1 = String.format("%.2f", religiousBlockRates[0]);
                            long blockLimit1 = Math.round(units);
                            String blockCost1 = String.format("%10.2f", religiousBlockRates[0] * kw);
                            energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
                        } else
                            energyCost = "";
                    }

                }
            }
        }

        if (kw > religiousBlockLimits[3]) {
            fixedCost = String.format("%.2f", religiousFixedCharges[4]);
        } else {
            if (kw > religiousBlockLimits[2]) {
                fixedCost = String.format("%.2f", religiousFixedCharges[3]);
            } else {
                if (kw > religiousBlockLimits[1]) {
                    fixedCost = String.format("%.2f", religiousFixedCharges[2]);
                } else {
                    if (kw > religiousBlockLimits[0]) {
                        fixedCost = String.format("%.2f", religiousFixedCharges[1]);
                    } else {
                        if (units >= 0)
                            fixedCost = String.format("%.2f", religiousFixedCharges[0]);
                        else
                            fixedCost = "";
                    }
                }
            }
        }

        if (kw > religiousBlockLimits[3]) {
            fixedAdjust = String.format("%.2f", religiousFixedAdjustments[4]);
        } else {
            if (kw > religiousBlockLimits[2]) {
                fixedAdjust = String.format("%.2f", religiousFixedAdjustments[3]);
            } else {
                if (kw > religiousBlockLimits[1]) {
                    fixedAdjust = String.format("%.2f", religiousFixedAdjustments[2]);
                } else {
                    if (kw > religiousBlockLimits[0]) {
                        fixedAdjust = String.format("%.2f", religiousFixedAdjustments[1]);
                    } else {
                        if (units >= 0)
                            fixedAdjust = String.format("%.2f", religiousFixedAdjustments[0]);
                        else
                            fixedAdjust = "";
                    }
                }
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;

        return Total;
    }

    // *********** Industrial - Category 1 - D **************

    /**
     * Calculates the bill for Industrial category 1
     * @param units Number of units to calculate bill costs for
     * @param days Number of days in the bill to calculate charges
     * @return Bill as a list Calculated value
     */
    public static double[] Industrial1(int units, long days) {
        double energyCost;
        double fixedCost;
        double fixedAdjust;

        double[] Total = {0, 0, 0,0};
        double kw = units;
        // Three-entry tiers. copyOf pads with zeros if the Tariff array is shorter than three.
        industrial1BlockLimits = Arrays.copyOf(Tariff.D, 3);
        industrial1BlockRates = Arrays.copyOf(Tariff.Dp, 3);
        industrial1FixedCharges = Arrays.copyOf(Tariff.Df, 3);
        industrial1FixedAdjustments = Arrays.copyOf(Tariff.Dfa, 3);
        for (int i = 0; i < industrial1BlockLimits.length; i++) {
            industrial1BlockLimits[i] = industrial1BlockLimits[i] * days;
            industrial1BlockLimits[i] = industrial1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < industrial1FixedCharges.length; i++) {
            industrial1FixedCharges[i] = industrial1FixedCharges[i] * cfDays;
        }



        // Not progressive: every unit is charged at the rate of the highest block reached. With
        // prorated limits of 300 and 3000, 500 units cost 500 × rate[1], so crossing a limit
        // reprices all units and not only the excess.
        if (kw > industrial1BlockLimits[1]) {
            energyCost = industrial1BlockRates[2] * kw;
        } else {
            if (kw > industrial1BlockLimits[0]) {
                energyCost = industrial1BlockRates[1] * kw;
            } else {
                if (units >= 0)
                    energyCost = industrial1BlockRates[0] * kw;
                else
                    energyCost = 0;
            }
        }

        if (kw > industrial1BlockLimits[1]) {
            fixedCost = industrial1FixedCharges[2];
        } else {
            if (kw > industrial1BlockLimits[0]) {
                fixedCost = industrial1FixedCharges[1];
            } else {
                if (units >= 0)
                    fixedCost = industrial1FixedCharges[0];
                else
                    fixedCost = 0;
            }
        }

        if (kw > industrial1BlockLimits[1]) {
            fixedAdjust = industrial1FixedAdjustments[2];
        } else {
            if (kw > industrial1BlockLimits[0]) {
                fixedAdjust = industrial1FixedAdjustments[1];
            } else {
                if (units >= 0)
                    fixedAdjust = industrial1FixedAdjustments[0];
                else
                    fixedAdjust = 0;
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;
        Total[3] = energyCost + fixedCost + fixedAdjust;

        return Total;
    }

    /**
     * Calculates Industrial 1 bill value but returnsit as a text
     * @param units Number of units to calculate bill costs for
     * @param days Number of days in the bill to calculate charges
     * @return bill Text value
     */
    public static String[] Industrial1_Text(int units, long days) {
        String energyCost;
        String fixedCost;
        String fixedAdjust;

        String[] Total = new String[3];
        double kw = units;
        industrial1BlockLimits = Arrays.copyOf(Tariff.D, 3);
        industrial1BlockRates = Arrays.copyOf(Tariff.Dp, 3);
        industrial1FixedCharges = Arrays.copyOf(Tariff.Df, 3);
        industrial1FixedAdjustments = Arrays.copyOf(Tariff.Dfa, 3);
        for (int i = 0; i < industrial1BlockLimits.length; i++) {
            industrial1BlockLimits[i] = industrial1BlockLimits[i] * days;
            industrial1BlockLimits[i] = industrial1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < industrial1FixedCharges.length; i++) {
            industrial1FixedCharges[i] = industrial1FixedCharges[i] * cfDays;
        }


        if (kw > industrial1BlockLimits[1]) {
            // A single line: all units at the chosen rate, matching the whole-consumption rule in
            // Industrial1.
            String energy1 = String.format("%.2f", industrial1BlockRates[2]);
            int blockLimit1 = Math.round(units);
            String blockCost1 = String.format("%10.2f", (industrial1BlockRates[2] * kw));
            energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
        } else {
            if (kw > industrial1BlockLimits[0]) {
                String energy1 = String.format("%.2f", industrial1BlockRates[1]);
                int blockLimit1 = Math.round(units);
                String blockCost1 = String.format("%10.2f", (industrial1BlockRates[1] * kw));
                energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
            } else {
                if (units >= 0) {
                    String energy1 = String.format("%.2f", industrial1BlockRates[0]);
                    int blockLimit1 = Math.round(units);
                    String blockCost1 = String.format("%10.2f", (industrial1BlockRates[0] * kw));
                    energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
                } else
                    energyCost = "";
            }
        }

        if (kw > industrial1BlockLimits[1]) {
            fixedCost = String.format("%.2f", industrial1FixedCharges[2]);
        } else {
            if (kw > industrial1BlockLimits[0]) {
                fixedCost = String.format("%.2f", industrial1FixedCharges[1]);
            } else {
                if (units >= 0)
                    fixedCost = String.format("%.2f", industrial1FixedCharges[0]);
                else
                    fixedCost = "";
            }
        }

        if (kw > industrial1BlockLimits[1]) {
            fixedAdjust = String.format("%.2f", industrial1FixedAdjustments[2]);
        } else {
            if (kw > industrial1BlockLimits[0]) {
                fixedAdjust = String.format("%.2f", industrial1FixedAdjustments[1]);
            } else {
                if (units >= 0)
                    fixedAdjust = String.format("%.2f", industrial1FixedAdjustments[0]);
                else
                    fixedAdjust = "";
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;

        return Total;
    }

    // *********** Time of Use Billing Calculations *************
    // *********** Industrial - Category 2 **************

    /**
     * Calculates the bill for industrial category 2
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Cost value for Industrial 2 category
     */
    private static double[] Industrial2(long offPeak, long day, long peak,long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;

        double[] Total = {0, 0, 0,0};
        industrial2OffPeakRate = Tariff.NTo;
        industrial2DayRate = Tariff.NTd;
        industrial2PeakRate = Tariff.NTp;
        industrial2FixedCharge = Tariff.Nf;
        industrial2MaxDemandRate = Tariff.Nmd;
        // The fixed charge is taken once whatever the bill length; there is no day count in this
        // calculation.
        fixedCost = industrial2FixedCharge ;
        mDemandCost= industrial2MaxDemandRate * mDemand;
        energyCost = industrial2OffPeakRate * offPeak + industrial2DayRate *
                day + industrial2PeakRate * peak;



        // The maximum demand cost is folded into the energy slot. [2] stays zero, and [3] still
        // includes the demand cost.
        Total[0] = energyCost + mDemandCost;
        Total[1] = fixedCost;
        Total[2] = 0;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }

    /**
     * Calculates Industrial 2 bill but returns it as a text
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a text
     */
    private static String[] Industrial2_Text(long offPeak, long day, long peak,long mDemand) {
        String energyCost;
        String fixedCost;

        industrial2OffPeakRate = Tariff.NTo;
        industrial2DayRate = Tariff.NTd;
        industrial2PeakRate = Tariff.NTp;
        industrial2FixedCharge = Tariff.Nf;
        industrial2MaxDemandRate = Tariff.Nmd;
        String[] Total = new String[3];
        String offPeakRate = String.format("%.2f", industrial2OffPeakRate);
        String offPeakCost = String.format("%.2f", industrial2OffPeakRate * offPeak);


        String dayRate = String.format("%.2f", industrial2DayRate);
        String dayCost = String.format("%.2f", industrial2DayRate * day);

        String peakRate = String.format("%.2f", industrial2PeakRate);
        String peakCost = String.format("%.2f", industrial2PeakRate * peak);

        String mDemandRate = String.format("%.2f", industrial2MaxDemandRate);
        String mDemandCost = String.format("%.2f", industrial2MaxDemandRate * mDemand);

        // The MD line is appended to the energy text, matching the numeric result, where the
        // demand cost sits in the energy slot.
        energyCost = "Off peak : " + offPeakRate + " x " + offPeak + " = " + offPeakCost +
                "\nDay : " + dayRate + " x " + day + " = " + dayCost + "\nPeak : " + peakRate +
                " x " + peak + " = " + peakCost + "\nMD :" + mDemandRate + " x " + mDemand + " = " + mDemandCost;
        // The fixed text carries a label here, whereas the block categories return the bare
        // amount.
        fixedCost = "Fixed :" + String.format("%.2f", industrial2FixedCharge);

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = "0.00";

        return Total;
    }

    // *********** 3rd Industrial Category  **************

    /**
     * Calculates industrial 3 category id category
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a list of List
     */
    private static double[] Industrial3(long offPeak, long day, long peak,long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;

        double[] Total = {0, 0, 0,0};
        industrial3OffPeakRate = Tariff.OTo;
        industrial3DayRate = Tariff.OTd;
        industrial3PeakRate = Tariff.OTp;
        industrial3FixedCharge = Tariff.Of;
        industrial3MaxDemandRate = Tariff.Omd;
        fixedCost = industrial3FixedCharge ;
        mDemandCost= industrial3MaxDemandRate * mDemand;
        energyCost = industrial3OffPeakRate * offPeak + industrial3DayRate *
                day + industrial3PeakRate * peak;



        Total[0] = energyCost + mDemandCost;
        Total[1] = fixedCost;
        Total[2] = 0;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }

    /**
     * Calculates industrial 3 bill by retuning it as a text
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill text
     */
    private static String[] Industrial3_Text(long offPeak, long day, long peak,long mDemand) {
        String energyCost;
        String fixedCost;


        industrial3OffPeakRate = Tariff.OTo;
        industrial3DayRate = Tariff.OTd;
        industrial3PeakRate = Tariff.OTp;
        industrial3FixedCharge = Tariff.Of;
        industrial3MaxDemandRate = Tariff.Omd;
        String[] Total = new String[3];
        String offPeakRate = String.format("%.2f", industrial3OffPeakRate);
        String offPeakCost = String.format("%.2f", industrial3OffPeakRate * offPeak);


        String dayRate = String.format("%.2f", industrial3DayRate);
        String dayCost = String.format("%.2f", industrial3DayRate * day);

        String peakRate = String.format("%.2f", industrial3PeakRate);
        String peakCost = String.format("%.2f", industrial3PeakRate * peak);

        String mDemandRate = String.format("%.2f", industrial3MaxDemandRate);
        String mDemandCost = String.format("%.2f", industrial3MaxDemandRate * mDemand);

        energyCost = "Off peak : " + offPeakRate + " x " + offPeak + " = " + offPeakCost +
                "\nDay : " + dayRate + " x " + day + " = " + dayCost + "\nPeak : " + peakRate +
                " x " + peak + " = " + peakCost + "\nMD :" + mDemandRate + " x " + mDemand +
                " = " + mDemandCost;
        fixedCost = "Fixed :" + String.format("%.2f",industrial3FixedCharge );

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = "0.00";

        return Total;
    }

    // *********** General - Non Industrial Category 1 - E **************

    /**
     * Calculates bill for general category 1
     * @param units Number of units to calculate bill costs for
     * @param days Number of days in the bill to calculate charges
     * @return Bill as a list
     */

    public static double[] General1(int units, long days) {
        double energyCost;
        double fixedCost;
        double fixedAdjust;

        double[] Total = {0, 0, 0,0};
        double kw = units;
        general1BlockLimits = Arrays.copyOf(Tariff.E, 3);
        general1BlockRates = Arrays.copyOf(Tariff.Ep, 3);
        general1FixedCharges = Arrays.copyOf(Tariff.Ef, 3);
        general1FixedAdjustments = Arrays.copyOf(Tariff.Efa, 3);
        for (int i = 0; i < general1BlockLimits.length; i++) {
            general1BlockLimits[i] = general1BlockLimits[i] * days;
            general1BlockLimits[i] = general1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < general1FixedCharges.length; i++) {
            general1FixedCharges[i] = general1FixedCharges[i] * cfDays;
        }



        // Same whole-consumption rule as Industrial1: all units are charged at the rate of the
        // highest block reached.
        if (kw > general1BlockLimits[1]) {
            energyCost = general1BlockRates[2] * kw;
        } else {
            if (kw > general1BlockLimits[0]) {
                energyCost = general1BlockRates[1] * kw;
            } else {
                if (units >= 0)
                    energyCost = general1BlockRates[0] * kw;
                else
                    energyCost = 0;
            }
        }

        if (kw > general1BlockLimits[1]) {
            fixedCost = general1FixedCharges[2];
        } else {
            if (kw > general1BlockLimits[0]) {
                fixedCost = general1FixedCharges[1];
            } else {
                if (units >= 0)
                    fixedCost = general1FixedCharges[0];
                else
                    fixedCost = 0;
            }
        }

        if (kw > general1BlockLimits[1]) {
            fixedAdjust = general1FixedAdjustments[2];
        } else {
            if (kw > general1BlockLimits[0]) {
                fixedAdjust = general1FixedAdjustments[1];
            } else {
                if (units >= 0)
                    fixedAdjust = general1FixedAdjustments[0];
                else
                    fixedAdjust = 0;
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;
        Total[3] = energyCost + fixedCost + fixedAdjust;

        return Total;
    }

    /**
     * Calculates general 1 bill cost but returns it as a text
     * @param units Number of units to calculate bill costs for
     * @param days Number of days in the bill to calculate charges
     * @return Bill as a text
     */
    public static String[] General1_Text(int units, long days) {
        String energyCost;
        String fixedCost;
        String fixedAdjust;

        String[] Total = new String[3];
        double kw = units;
        general1BlockLimits = Arrays.copyOf(Tariff.E, 3);
        general1BlockRates = Arrays.copyOf(Tariff.Ep, 3);
        general1FixedCharges = Arrays.copyOf(Tariff.Ef, 3);
        general1FixedAdjustments = Arrays.copyOf(Tariff.Efa, 3);
        for (int i = 0; i < general1BlockLimits.length; i++) {
            general1BlockLimits[i] = general1BlockLimits[i] * days;
            general1BlockLimits[i] = general1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < general1FixedCharges.length; i++) {
            general1FixedCharges[i] = general1FixedCharges[i] * cfDays;
        }


        if (kw > general1BlockLimits[1]) {
            String energy1 = String.format("%.2f", general1BlockRates[2]);
            int blockLimit1 = Math.round(units);
            String blockCost1 = String.format("%10.2f", (general1BlockRates[2] * kw));
            energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
        } else {
            if (kw > general1BlockLimits[0]) {
                String energy1 = String.format("%.2f", general1BlockRates[1]);
                int blockLimit1 = Math.round(units);
                String blockCost1 = String.format("%10.2f", (general1BlockRates[1] * kw));
                energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
            } else {
                if (units >= 0) {
                    String energy1 = String.format("%.2f", general1BlockRates[0]);
                    int blockLimit1 = Math.round(units);
                    String blockCost1 = String.format("%10.2f", (general1BlockRates[0] * kw));
                    energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
                } else
                    energyCost = "";
            }
        }

        if (kw > general1BlockLimits[1]) {
            fixedCost = String.format("%.2f", general1FixedCharges[2]);
        } else {
            if (kw > general1BlockLimits[0]) {
                fixedCost = String.format("%.2f", general1FixedCharges[1]);
            } else {
                if (units >= 0)
                    fixedCost = String.format("%.2f", general1FixedCharges[0]);
                else
                    fixedCost = "";
            }
        }

        if (kw > general1BlockLimits[1]) {
            fixedAdjust = String.format("%.2f", general1FixedAdjustments[2]);
        } else {
            if (kw > general1BlockLimits[0]) {
                fixedAdjust = String.format("%.2f", general1FixedAdjustments[1]);
            } else {
                if (units >= 0)
                    fixedAdjust = String.format("%.2f", general1FixedAdjustments[0]);
                else
                    fixedAdjust = "";
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;

        return Total;
    }

    // *********** Time of Use Billing Calculations *************
    // *********** General - Non Industrial Category 2 **************

    /**
     * Calculates general 2 category
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a list
     */
    private static double[] General2(long offPeak, long day, long peak,long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;

        double[] Total = {0, 0, 0,0};
        general2OffPeakRate = Tariff.PTo;
        general2DayRate = Tariff.PTd;
        general2PeakRate = Tariff.PTp;
        general2FixedCharge = Tariff.Pf;
        general2MaxDemandRate = Tariff.Pmd;
        fixedCost = general2FixedCharge ;
        mDemandCost= general2MaxDemandRate * mDemand;
        energyCost = general2OffPeakRate * offPeak + general2DayRate *
                day + general2PeakRate * peak;


        Total[0] = energyCost + mDemandCost;
        Total[1] = fixedCost;
        Total[2] = 0;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }

    /**
     * Calculates general2 as a text
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a text 
     */
    private static String[] General2_Text(long offPeak, long day, long peak,long mDemand) {
        String energyCost;
        String fixedCost;

        general2OffPeakRate = Tariff.PTo;
        general2DayRate = Tariff.PTd;
        general2PeakRate = Tariff.PTp;
        general2FixedCharge = Tariff.Pf;
        general2MaxDemandRate = Tariff.Pmd;
        String[] Total = new String[3];
        String offPeakRate = String.format("%.2f", general2OffPeakRate);
        String offPeakCost = String.format("%.2f", general2OffPeakRate * offPeak);


        String dayRate = String.format("%.2f", general2DayRate);
        String dayCost = String.format("%.2f", general2DayRate * day);

        String peakRate = String.format("%.2f", general2PeakRate);
        String peakCost = String.format("%.2f", general2PeakRate * peak);

        String mDemandRate = String.format("%.2f", general2MaxDemandRate);
        String mDemandCost = String.format("%.2f", general2MaxDemandRate * mDemand);

        energyCost = "Off peak : " + offPeakRate + " x " + offPeak + " = " + offPeakCost +
                "\nDay : " + dayRate + " x " + day + " = " + dayCost + "\nPeak : " + peakRate +
                " x " + peak + " = " + peakCost + "\nMD :" + mDemandRate + " x " + mDemand + " = " + mDemandCost;
        fixedCost = "Fixed :" + String.format("%.2f", general2FixedCharge);

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = "0.00";

        return Total;
    }

    // *********** Time of Use Billing Calculations *************
    // *********** General - Non Industrial Category 3 **************

    /**
     * Calculates general 3 category
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a list
     */
    private static double[] General3(long offPeak, long day, long peak,long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;
        double[] Total = {0, 0, 0,0};
        general3OffPeakRate = Tariff.QTo;
        general3DayRate = Tariff.QTd;
        general3PeakRate = Tariff.QTp;
        general3FixedCharge = Tariff.Qf;
        general3MaxDemandRate = Tariff.Qmd;
        fixedCost = general3FixedCharge ;
        mDemandCost= general3MaxDemandRate * mDemand;
        energyCost = general3OffPeakRate * offPeak + general3DayRate *
                day + general3PeakRate * peak;



        Total[0] = energyCost + mDemandCost;
        Total[1] = fixedCost;
        Total[2] = 0;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }


    /**
     * Calculates general 3 category bill as a text
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a text 
     */
    private static String[] General3_Text(long offPeak, long day, long peak,long mDemand) {
        String energyCost;
        String fixedCost;

        general3OffPeakRate = Tariff.QTo;
        general3DayRate = Tariff.QTd;
        general3PeakRate = Tariff.QTp;
        general3FixedCharge = Tariff.Qf;
        general3MaxDemandRate = Tariff.Qmd;
        String[] Total = new String[3];
        String offPeakRate = String.format("%.2f", general3OffPeakRate);
        String offPeakCost = String.format("%.2f", general3OffPeakRate * offPeak);


        String dayRate = String.format("%.2f", general3DayRate);
        String dayCost = String.format("%.2f", general3DayRate * day);

        String peakRate = String.format("%.2f", general3PeakRate);
        String peakCost = String.format("%.2f", general3PeakRate * peak);

        String mDemandRate = String.format("%.2f", general3MaxDemandRate);
        String mDemandCost = String.format("%.2f", general3MaxDemandRate * mDemand);

        energyCost = "Off peak : " + offPeakRate + " x " + offPeak + " = " + offPeakCost + "\nDay : " + dayRate + " x " + day + " = " + dayCost +
                "\nPeak : " + peakRate + " x " + peak + " = "
                + peakCost + "\nMD :" + mDemandRate + " x " + mDemand + " = "
                + mDemandCost;
        fixedCost = "Fixed :" + String.format("%.2f", general3FixedCharge);

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = "0.00";

        return Total;
    }

    public static double[] Government1(int units, long days) {
        double energyCost;
        double fixedCost;
        double fixedAdjust;

        double[] Total = {0, 0, 0,0};
        double kw = units;
        government1BlockLimits = Arrays.copyOf(Tariff.F, 3);
        government1BlockRates = Arrays.copyOf(Tariff.Fp, 3);
        government1FixedCharges = Arrays.copyOf(Tariff.Ff, 3);
        government1FixedAdjustments = Arrays.copyOf(Tariff.Ffa, 3);
        for (int i = 0; i < government1BlockLimits.length; i++) {
            government1BlockLimits[i] = government1BlockLimits[i] * days;
            government1BlockLimits[i] = government1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < government1FixedCharges.length; i++) {
            government1FixedCharges[i] = government1FixedCharges[i] * cfDays;
        }



        // Same whole-consumption rule as Industrial1: all units are charged at the rate of the
        // highest block reached.
        if (kw > government1BlockLimits[1]) {
            energyCost = government1BlockRates[2] * kw;
        } else {
            if (kw > government1BlockLimits[0]) {
                energyCost = government1BlockRates[1] * kw;
            } else {
                if (units >= 0)
                    energyCost = government1BlockRates[0] * kw;
                else
                    energyCost = 0;
            }
        }

        if (kw > government1BlockLimits[1]) {
            fixedCost = government1FixedCharges[2];
        } else {
            if (kw > government1BlockLimits[0]) {
                fixedCost = government1FixedCharges[1];
            } else {
                if (units >= 0)
                    fixedCost = government1FixedCharges[0];
                else
                    fixedCost = 0;
            }
        }

        if (kw > government1BlockLimits[1]) {
            fixedAdjust = government1FixedAdjustments[2];
        } else {
            if (kw > government1BlockLimits[0]) {
                fixedAdjust = government1FixedAdjustments[1];
            } else {
                if (units >= 0)
                    fixedAdjust = government1FixedAdjustments[0];
                else
                    fixedAdjust = 0;
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;
        Total[3] = energyCost + fixedCost + fixedAdjust;

        return Total;
    }

    public static String[] Government1_Text(int units, long days) {
        String energyCost;
        String fixedCost;
        String fixedAdjust;

        String[] Total = new String[3];
        double kw = units;
        government1BlockLimits = Arrays.copyOf(Tariff.F, 3);
        government1BlockRates = Arrays.copyOf(Tariff.Fp, 3);
        government1FixedCharges = Arrays.copyOf(Tariff.Ff, 3);
        government1FixedAdjustments = Arrays.copyOf(Tariff.Ffa, 3);
        for (int i = 0; i < government1BlockLimits.length; i++) {
            government1BlockLimits[i] = government1BlockLimits[i] * days;
            government1BlockLimits[i] = government1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < government1FixedCharges.length; i++) {
            government1FixedCharges[i] = government1FixedCharges[i] * cfDays;
        }


        if (kw > government1BlockLimits[1]) {
            String energy1 = String.format("%.2f", government1BlockRates[2]);
            int blockLimit1 = Math.round(units);
            String blockCost1 = String.format("%10.2f", (government1BlockRates[2] * kw));
            energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
        } else {
            if (kw > government1BlockLimits[0]) {
                String energy1 = String.format("%.2f", government1BlockRates[1]);
                int blockLimit1 = Math.round(units);
                String blockCost1 = String.format("%10.2f", (government1BlockRates[1] * kw));
                energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
            } else {
                if (units >= 0) {
                    String energy1 = String.format("%.2f", government1BlockRates[0]);
                    int blockLimit1 = Math.round(units);
                    String blockCost1 = String.format("%10.2f", (government1BlockRates[0] * kw));
                    energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
                } else
                    energyCost = "";
            }
        }

        if (kw > government1BlockLimits[1]) {
            fixedCost = String.format("%.2f", government1FixedCharges[2]);
        } else {
            if (kw > government1BlockLimits[0]) {
                fixedCost = String.format("%.2f", government1FixedCharges[1]);
            } else {
                if (units >= 0)
                    fixedCost = String.format("%.2f", government1FixedCharges[0]);
                else
                    fixedCost = "";
            }
        }

        if (kw > government1BlockLimits[1]) {
            fixedAdjust = String.format("%.2f", government1FixedAdjustments[2]);
        } else {
            if (kw > government1BlockLimits[0]) {
                fixedAdjust = String.format("%.2f", government1FixedAdjustments[1]);
            } else {
                if (units >= 0)
                    fixedAdjust = String.format("%.2f", government1FixedAdjustments[0]);
                else
                    fixedAdjust = "";
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;

        return Total;
    }
    // *********** Government - Non Domestic Category 2 **************
    
    /**
     * Calculates Government 2 category bill
     * @param units Number of units to calculate cost
     * @param mDemand Number of units to calculate bill charges
     * @return Bill as a list
     */
    public static double[] Government2(int units, long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;

        double[] Total = {0, 0, 0,0};

        government2EnergyRate = Tariff.Hp;
        government2FixedCharge = Tariff.Hf;
        government2MaxDemandRate = Tariff.Hmd;

        // A single flat energy rate, with no blocks and no proration.
        energyCost= government2EnergyRate * units;
        // The fixed charge is taken once and is not scaled by months.
        fixedCost = government2FixedCharge;
        mDemandCost = government2MaxDemandRate * mDemand;



        Total[0] = energyCost;
        Total[1] = fixedCost;
        // Here the maximum demand cost goes in slot [2], the position the block categories use for
        // the fixed adjustment. Government3 and the TOU categories add it into [0] instead.
        Total[2] = mDemandCost;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }

    /**
     * Calculates government 2 bill and returns the result as an text to display
     * @param units Number of units to calculate cost
     * @param mDemand Number of units to calculate bill charges
     * @return Bill text 
     */
    public static String[] Government2_Text(int units, long mDemand) {
        String energyCost;
        String fixedCost;
        String mDemandCost;

        String[] Total = new String[3];

        government2EnergyRate = Tariff.Hp;
        government2FixedCharge = Tariff.Hf;
        government2MaxDemandRate = Tariff.Hmd;

        energyCost= "Energy : "+String.format("%.2f", government2EnergyRate)+" x "+Math.round(units)+" = "+String.format("%10.2f", government2EnergyRate * units);
        // The fixed and MD strings start with a newline so that joined text stacks on separate
        // lines.
        fixedCost = "\nFixed : "+String.format("%.2f", government2FixedCharge);
        mDemandCost = "\nMD : "+String.format("%.2f", government2MaxDemandRate)+" x "+Math.round(mDemand)+" = "+String.format("%10.2f", government2MaxDemandRate * mDemand);

        // The MD line follows the energy line, and the adjustment entry is the literal 0.00.
        Total[0] = energyCost+mDemandCost;
        Total[1] = fixedCost;
        Total[2] = "0.00";

        return Total;
    }
    // *********** Government - Non Domestic Category 3 **************
    
    /**
     * Calculates government 3 bill categories
     * @param units Number of units to calculate cost
     * @param mDemand Number of units to calculate bill charges
     * @return Bill as a list
     */
    public static double[] Government3(int units, long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;

        double[] Total = {0, 0, 0,0};

        government3EnergyRate = Tariff.Jp;
        government3FixedCharge = Tariff.Jf;
        government3MaxDemandRate = Tariff.Jmd;

        energyCost= government3EnergyRate * units;
        fixedCost = government3FixedCharge;
        mDemandCost = government3MaxDemandRate * mDemand;



        // The demand cost is added into the energy slot, as in the TOU categories.
        Total[0] = energyCost + mDemandCost;
        Total[1] = fixedCost;
        Total[2] = 0;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }
    
    /**
     * Calculate bill for government 3 category
     * @param units Number of units to calculate cost
     * @param mDemand Number of units to calculate bill charges
     * @return Bill as a text 
     */
    public static String[] Government3_Text(int units, long mDemand) {
        String energyCost;
        String fixedCost;
        String mDemandCost;
        String[] Total = new String[3];

        government3EnergyRate = Tariff.Jp;
        government3FixedCharge = Tariff.Jf;
        government3MaxDemandRate = Tariff.Jmd;

        energyCost= "Energy : "+String.format("%.2f", government3EnergyRate)+" x "+Math.round(units)+" = "+String.format("%10.2f", government3EnergyRate * units);
        fixedCost = "\nFixed : "+String.format("%.2f", government3FixedCharge);
        // Starts with a newline so that it prints on its own line below the energy line.
        mDemandCost = "\nMD : "+String.format("%.2f", government3MaxDemandRate)+" x "+Math.round(mDemand)+" = "+String.format("%10.2f", government3MaxDemandRate * mDemand);

        Total[0] = energyCost+mDemandCost;
        Total[1] = fixedCost; 
        Total[2] = "0.00";

        return Total;
    }

// *********** Hotel - Non Industrial Category 1 **************
    
       public static double[] Hotel1(int units, long days) {
        double energyCost;
        double fixedCost;
        double fixedAdjust;

        double[] Total = {0, 0, 0,0};
        double kw = units;
        hotel1BlockLimits = Arrays.copyOf(Tariff.G, 3);
        hotel1BlockRates = Arrays.copyOf(Tariff.Gp, 3);
        hotel1FixedCharges = Arrays.copyOf(Tariff.Gf, 3);
        hotel1FixedAdjustments = Arrays.copyOf(Tariff.Gfa, 3);
        for (int i = 0; i < hotel1BlockLimits.length; i++) {
            hotel1BlockLimits[i] = hotel1BlockLimits[i] * days;
            hotel1BlockLimits[i] = hotel1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < hotel1FixedCharges.length; i++) {
            hotel1FixedCharges[i] = hotel1FixedCharges[i] * cfDays;
        }

        // Same whole-consumption rule as Industrial1: all units are charged at the rate of the
        // highest block reached.
        if (kw > hotel1BlockLimits[1]) {
            energyCost = hotel1BlockRates[2] * kw;
        } else {
            if (kw > hotel1BlockLimits[0]) {
                energyCost = hotel1BlockRates[1] * kw;
            } else {
                if (units >= 0)
                    energyCost = hotel1BlockRates[0] * kw;
                else
                    energyCost = 0;
            }
        }

        if (kw > hotel1BlockLimits[1]) {
            fixedCost = hotel1FixedCharges[2];
        } else {
            if (kw > hotel1BlockLimits[0]) {
                fixedCost = hotel1FixedCharges[1];
            } else {
                if (units >= 0)
                    fixedCost = hotel1FixedCharges[0];
                else
                    fixedCost = 0;
            }
        }

        if (kw > hotel1BlockLimits[1]) {
            fixedAdjust = hotel1FixedAdjustments[2];
        } else {
            if (kw > hotel1BlockLimits[0]) {
                fixedAdjust = hotel1FixedAdjustments[1];
            } else {
                if (units >= 0)
                    fixedAdjust = hotel1FixedAdjustments[0];
                else
                    fixedAdjust = 0;
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;
        Total[3] = energyCost + fixedCost + fixedAdjust;

        return Total;
    }

    public static String[] Hotel1_Text(int units, long days) {
        String energyCost;
        String fixedCost;
        String fixedAdjust;

        String[] Total = new String[3];
        double kw = units;
        hotel1BlockLimits = Arrays.copyOf(Tariff.G, 3);
        hotel1BlockRates = Arrays.copyOf(Tariff.Gp, 3);
        hotel1FixedCharges = Arrays.copyOf(Tariff.Gf, 3);
        hotel1FixedAdjustments = Arrays.copyOf(Tariff.Gfa, 3);
        for (int i = 0; i < hotel1BlockLimits.length; i++) {
            hotel1BlockLimits[i] = hotel1BlockLimits[i] * days;
            hotel1BlockLimits[i] = hotel1BlockLimits[i] / 30;
        }
        double cfDays = cfDays(days);
        for (int i = 0; i < hotel1FixedCharges.length; i++) {
            hotel1FixedCharges[i] = hotel1FixedCharges[i] * cfDays;
        }


        if (kw > hotel1BlockLimits[1]) {
            String energy1 = String.format("%.2f", hotel1BlockRates[2]);
            int blockLimit1 = Math.round(units);
            String blockCost1 = String.format("%10.2f", (hotel1BlockRates[2] * kw));
            energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
        } else {
            if (kw > hotel1BlockLimits[0]) {
                String energy1 = String.format("%.2f", hotel1BlockRates[1]);
                int blockLimit1 = Math.round(units);
                String blockCost1 = String.format("%10.2f", (hotel1BlockRates[1] * kw));
                energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
            } else {
                if (units >= 0) {
                    String energy1 = String.format("%.2f", hotel1BlockRates[0]);
                    int blockLimit1 = Math.round(units);
                    String blockCost1 = String.format("%10.2f", (hotel1BlockRates[0] * kw));
                    energyCost = energy1 + " x " + blockLimit1 + " = " + blockCost1;
                } else
                    energyCost = "";
            }
        }

        if (kw > hotel1BlockLimits[1]) {
            fixedCost = String.format("%.2f", hotel1FixedCharges[2]);
        } else {
            if (kw > hotel1BlockLimits[0]) {
                fixedCost = String.format("%.2f", hotel1FixedCharges[1]);
            } else {
                if (units >= 0)
                    fixedCost = String.format("%.2f", hotel1FixedCharges[0]);
                else
                    fixedCost = "";
            }
        }

        if (kw > hotel1BlockLimits[1]) {
            fixedAdjust = String.format("%.2f", hotel1FixedAdjustments[2]);
        } else {
            if (kw > hotel1BlockLimits[0]) {
                fixedAdjust = String.format("%.2f", hotel1FixedAdjustments[1]);
            } else {
                if (units >= 0)
                    fixedAdjust = String.format("%.2f", hotel1FixedAdjustments[0]);
                else
                    fixedAdjust = "";
            }
        }

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = fixedAdjust;

        return Total;
    }
    // *********** Time of Use Billing Calculations *************
    // *********** Hotel - Non Industrial Category 2 **************

    /**
     * Calculates hotel category 2 bill
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a list of values
     */
    private static double[] Hotel2(long offPeak, long day, long peak,long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;

        double[] Total = {0, 0, 0,0};
        hotel2OffPeakRate = Tariff.KTo;
        hotel2DayRate = Tariff.KTd;
        hotel2PeakRate = Tariff.KTp;
        hotel2FixedCharge = Tariff.Kf;
        hotel2MaxDemandRate = Tariff.Kmd;
        fixedCost = hotel2FixedCharge ;
        mDemandCost= hotel2MaxDemandRate * mDemand;
        energyCost = hotel2OffPeakRate * offPeak + hotel2DayRate *
                day + hotel2PeakRate * peak;



        Total[0] = energyCost + mDemandCost;
        Total[1] = fixedCost;
        Total[2] = 0;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }

    /**
     * Calculates hotel 2 bill categories
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill as a text
     */
    private static String[] Hotel2_Text(long offPeak, long day, long peak,long mDemand) {
        String energyCost;
        String fixedCost;

        hotel2OffPeakRate = Tariff.KTo;
        hotel2DayRate = Tariff.KTd;
        hotel2PeakRate = Tariff.KTp;
        hotel2FixedCharge = Tariff.Kf;
        hotel2MaxDemandRate = Tariff.Kmd;
        String[] Total = new String[3];
        String offPeakRate = String.format("%.2f", hotel2OffPeakRate);
        String offPeakCost = String.format("%.2f", hotel2OffPeakRate * offPeak);


        String dayRate = String.format("%.2f", hotel2DayRate);
        String dayCost = String.format("%.2f", hotel2DayRate * day);

        String peakRate = String.format("%.2f", hotel2PeakRate);
        String peakCost = String.format("%.2f", hotel2PeakRate * peak);

        String mDemandRate = String.format("%.2f", hotel2MaxDemandRate);
        String mDemandCost = String.format("%.2f", hotel2MaxDemandRate * mDemand);

        energyCost = "Off peak : " + offPeakRate + " x " + offPeak + " = " + offPeakCost +
                "\nDay : " + dayRate + " x " + day + " = " + dayCost + "\nPeak : " + peakRate +
                " x " + peak + " = " + peakCost + "\nMD :" + mDemandRate + " x " + mDemand + " = " + mDemandCost;
        fixedCost = "Fixed :" + String.format("%.2f", hotel2FixedCharge);

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = "0.00";

        return Total;
    }

    // *********** Time of Use Billing Calculations *************
    // *********** Hotels - Non Industrial Category 3 **************

    /**
     * Calculates hotel category 3 bills
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return Bill values as a list
     */
    private static double[] Hotel3(long offPeak, long day, long peak,long mDemand) {
        double energyCost;
        double fixedCost;
        double mDemandCost;

        double[] Total = {0, 0, 0,0};
        hotel3OffPeakRate = Tariff.LTo;
        hotel3DayRate = Tariff.LTd;
        hotel3PeakRate = Tariff.LTp;
        hotel3FixedCharge = Tariff.Lf;
        hotel3MaxDemandRate = Tariff.Lmd;
        fixedCost = hotel3FixedCharge ;
        mDemandCost= hotel3MaxDemandRate * mDemand;
        energyCost = hotel3OffPeakRate * offPeak + hotel3DayRate *
                day + hotel3PeakRate * peak;



        Total[0] = energyCost + mDemandCost;
        Total[1] = fixedCost;
        Total[2] = 0;
        Total[3] = energyCost + fixedCost + mDemandCost;

        return Total;
    }
    
    /**
     * Calculates hotel category 3 bill as a text
     * @param offPeak Number of units for calculating off peak time costs
     * @param day Number of units for calculating day time costs
     * @param peak Number of units for calculating peak time costs
     * @param mDemand Number of units for calculating Max Demand periods
     * @return text containing bill values
     */
    private static String[] Hotel3_Text(long offPeak, long day, long peak,long mDemand) {
        String energyCost;
        String fixedCost;

        hotel3OffPeakRate = Tariff.LTo;
        hotel3DayRate = Tariff.LTd;
        hotel3PeakRate = Tariff.LTp;
        hotel3FixedCharge = Tariff.Lf;
        hotel3MaxDemandRate = Tariff.Lmd;
        String[] Total = new String[3];
        String offPeakRate = String.format("%.2f", hotel3OffPeakRate);
        String offPeakCost = String.format("%.2f", hotel3OffPeakRate * offPeak);


        String dayRate = String.format("%.2f", hotel3DayRate);
        String dayCost = String.format("%.2f", hotel3DayRate * day);

        String peakRate = String.format("%.2f", hotel3PeakRate);
        String peakCost = String.format("%.2f", hotel3PeakRate * peak);

        String mDemandRate = String.format("%.2f", hotel3MaxDemandRate);
        String mDemandCost = String.format("%.2f", hotel3MaxDemandRate * mDemand);

        energyCost = "Off peak : " + offPeakRate + " x " + offPeak + " = " + offPeakCost +
                "\nDay : " + dayRate + " x " + day + " = " + dayCost + "\nPeak : " + peakRate +
                " x " + peak + " = " + peakCost + "\nMD :" + mDemandRate + " x " + mDemand + " = " + mDemandCost;
        fixedCost = "Fixed :" + String.format("%.2f", hotel3FixedCharge);

        Total[0] = energyCost;
        Total[1] = fixedCost;
        Total[2] = "0.00";

        return Total;
    }

    /**
     * Calculates the number of days as months of 31 days, rounded to the nearest month.
     * @param days Number of days to calculate allowances
     * @return Number of months in days, at least 1
     */
    private static double cfDaysOld(long days) {
        // Divides by 31 in double arithmetic and then rounds half up, so 46 days is 1.48 and gives
        // 1, while 47 days is 1.52 and gives 2.
        double daysTemp = days;

        double rounds = Math.round(daysTemp / 31);

        // Anything under 15.5 days rounds to 0 and is charged as one month.
        if (rounds == 0)
            rounds = 1;


        return rounds;

    }

    /**
     * Converts days to whole 30-day months, counting a partial month only when it exceeds 80% of a month.
     * @param days Number of days to convert to months
     * @return Number of months in days, at least 1
     */
    private static double cfDays(long days) {
        // Whole 30-day months, plus one more when the leftover days are above 0.8 of a month,
        // which means 25 to 29 days. For example, 54 days gives 1 because 24/30 is exactly 0.8 and
        // not above it, while 55 days gives 2. The cast applies to days before the division, so
        // this is integer division.
        int months = (int) days/30;
        // Days left over after the whole months, from 0 to 29 for a non-negative day count.
        double leftoverDays = (int) days % 30;
        if ((leftoverDays/30)>0.8)
            months++;

        // Fewer than 25 days, including 0, gives no whole month above, so it is raised to one
        // month's fixed charge.
        if (months == 0)
            months = 1;


        return months;

    }
  
}
