/*
 * Account record posted to AddAccountNew and returned in lists by both AddAccountNew and
 * GetAccounts; its boxed Lat and Lon may be null.
 */
package com.torsalin.lk.cebcare.Models;

import java.util.ArrayList;

public class Customer {

    public String Sin;
    public String EcscId;
    public String AcctNo;
    public String AcctName;
    public String Address;
    public String Name;
    public String AccountType;
    public String NoOfMeters;
    public String AreaId;
    public String Tariff;
    public String WalkOrder;
    public Double Lat;
    public Double Lon;
    public String MobilePhNo;
    public String LandPhNo;
    public String GpsAccuracy;
    public String PremisesId;
    public ArrayList<String> LoadProfile;

    /**
     * String concatenation renders a null field as "null", so AcctName "Home" with AcctNo "123"
     * gives "Home (123)".
     */
    @Override
    public String toString() {
        return AcctName + " (" + AcctNo + ")";
    }
}
