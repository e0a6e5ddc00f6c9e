/*
 * Holds process-wide static state that the screens and DbHandler read and replace directly: the
 * server address and app id, the signed-in token, the single DbHandler, cached lookup lists, the
 * customer map and shared date formats. Nothing is synchronized, and DbHandler relies on mToken
 * being set and refills mCustomers.
 */
package com.torsalin.lk.cebcare;

import com.torsalin.lk.cebcare.Models.ComplainType;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.Interruption;
import com.torsalin.lk.cebcare.Models.LoadProfile;
import com.torsalin.lk.cebcare.Models.Token;
import com.github.tibolte.agendacalendarview.AgendaCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Globals {

    public static String ServerUrl = "https://service.example";

    public static String APPID = "CEBCARE";
    public static String NetCategory;
    /**
     * Null until a login assigns it; DbHandler tags and filters every user-specific row with its
     * user_id.
     */
    public static Token mToken;
    public static Customer mCustomer;
    /**
     * Shared SimpleDateFormat instances keep internal state and are not thread-safe; timeFormat
     * produces the CreateTime stored with new complaints.
     */
    public static SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static SimpleDateFormat timeFormat2=new SimpleDateFormat("yy-MM-dd hh:mm a", Locale.US);
    /**
     * Parses timestamps with a literal T between date and time and no zone, read in the device's
     * default zone.
     */
    public static SimpleDateFormat timeFormat3=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    public static DbHandler dbHandler;
    public static List<String> StatusTypes = new ArrayList<>();
    public static ArrayList<ComplainType> ComplainTypesList= new ArrayList<>();
    public static ArrayList<ComplainType> ComplainTypesListShort= new ArrayList<>();
    public static AgendaCalendarView mAgendaCalendarView;
    /**
     * Keyed by AcctNo; LoadAccounts replaces the whole map.
     */
    public static HashMap<String,Customer> mCustomers = new HashMap<>();
    public static List<Interruption> Interruptions = new ArrayList<>();
    public static Boolean AssessValueReq =false ;
    public static List<LoadProfile> mLoadProfile =null ;



    public static boolean ServerConnected;

    public static String tariffCategory;
    public static List<String> NotificationImagesList  = new ArrayList<>();

}
