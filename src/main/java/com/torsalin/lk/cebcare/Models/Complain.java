/*
 * Complaint record with public fields, used as the request body of CreateComplain and
 * SendSelfReading and as the element type of OutageCluster.Points.
 */
package com.torsalin.lk.cebcare.Models;

public class Complain {
    public String Sin;
    public String EcscId;
    public String ComplainId;
    public String UserId;
    public String TeamId;
    public String CreateTime;
    public String ReceivedTime;
    public String StatusTime;
    /**
     * Lat and Lon are primitive doubles, so an unset position reads as 0.0 rather than null,
     * unlike the boxed Double coordinates in Customer and Notification.
     */
    public double Lat;
    public double Lon;
    public String GpsAccuracy;
    public String Sub;
    public String Note;
    public String Name;
    public String NoPh;
    public String MobilePhNo;
    public String LandPhNo;
    public String Address;
    public String PremisesId;
    public String Priority;
    public String StatusId;
    public String StatusName;
    public String AcctNo;
    public String AcctName;
    public String Tariff;
    public String AreaId;
    public String WalkOrder;
    public String PicturePath;
    public String AttachmentUrl;
    public String Reading1;
    public String Reading2;
    public String Reading3;
    public String ReadingDate;
    public String ComplainTypeId;
    public String ComplainTypeName;
    public String CategoryId;
    public String AreaName;
    public String ReferenceId;
}
