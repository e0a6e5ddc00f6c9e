/*
 * One payment entry from GetPayments; amount and date are kept as Strings.
 */
package com.torsalin.lk.cebcare.Models;

public class Transaction {
    public String Transac_desc;
    public String Transac_date;
    public String Transac_amt;
    public String Crdt_code;
}
