/*
 * Status record returned by GetBreakdownStatus and carried in SignalRStatusObject lists.
 */
package com.torsalin.lk.cebcare.Models;

public class Status {
    public String ComplainId;
    public String BreakdownId;
    public String StatusId;
    public String Note;
    public String StatusTime;
}
