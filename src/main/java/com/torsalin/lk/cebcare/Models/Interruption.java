/*
 * Interruption record returned in lists by GetInterruptions; Subs holds the InterruptedSub
 * entries.
 */
package com.torsalin.lk.cebcare.Models;

import java.util.ArrayList;

public class Interruption {
    public String AcctNo;
    public String AcctName;
    public String InterruptionTypeName;
    public String StartTime;
    public String EndTime;
    public ArrayList<InterruptedSub> Subs;
}
