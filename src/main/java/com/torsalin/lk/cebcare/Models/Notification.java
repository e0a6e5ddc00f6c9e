/*
 * Notification record whose four boolean flags start false and stay off unless set; Lat and Lon
 * are boxed Doubles and may be null.
 */
package com.torsalin.lk.cebcare.Models;

public class Notification {
    public String Id;
    public String TypeId;
    public String StatusId;
    public String Title;
    public String MainDescription;
    public String SubDescription;
    public Double Lat;
    public Double Lon;
    public String Time;
    public boolean MapEnabled = false;
    public boolean ImageEnabled = false;
    public boolean Btn1Enabled = false;
    public boolean Btn2Enabled = false;
}
