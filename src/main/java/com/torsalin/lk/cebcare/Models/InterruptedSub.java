/*
 * One element of Interruption.Subs, carrying its own InterruptionId field.
 */
package com.torsalin.lk.cebcare.Models;

public class InterruptedSub {
    public String Sin;
    public String EcscId;
    public String SubId;
    public String InterruptionId;
    public String AreaId;
}
