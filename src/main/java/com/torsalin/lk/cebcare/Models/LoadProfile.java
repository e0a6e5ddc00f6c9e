/*
 * Per-cycle energy and charge entry, as floats; GetLoadProfile returns a list of these.
 */
package com.torsalin.lk.cebcare.Models;

public class LoadProfile {
    public int BillCycle;
    public String Month;
    public float Energy;
    public float Charge;

}
