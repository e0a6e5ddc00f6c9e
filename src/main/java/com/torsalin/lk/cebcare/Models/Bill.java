/*
 * Bill record of public String fields, returned by GetLastPrintedBill; amounts, balances and dates
 * are all held as text, not numbers.
 */
package com.torsalin.lk.cebcare.Models;

public class Bill {
    public String Prov_name;
    public String Area_name;
    public String Substn_code;
    public String Conect_type;
    public String Cus_name;
    public String Cus_address;
    public String Tariff_name;
    public String Proc_date;
    public String Crnt_depot;
    public String Bill_cycle;
    public String Prvs_balance;
    public String Balance;
    public String Kwh_charge;
    public String Duration;
}
