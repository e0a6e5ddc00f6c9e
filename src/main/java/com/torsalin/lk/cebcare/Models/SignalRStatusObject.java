/*
 * Counterpart of SignalRIntObject whose list holds Status records instead of Interruption.
 */
package com.torsalin.lk.cebcare.Models;

import java.util.ArrayList;

public class SignalRStatusObject {
    public String M;
    public ArrayList<Status> A;
    public String H;
}
