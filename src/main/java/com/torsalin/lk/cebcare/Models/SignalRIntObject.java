/*
 * Shaped like SignalRStatusObject, but its list holds Interruption instead of Status elements.
 */
package com.torsalin.lk.cebcare.Models;

import java.util.ArrayList;

public class SignalRIntObject {
    public String M;
    public ArrayList<Interruption> A;
    public String H;
}
