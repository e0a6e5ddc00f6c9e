/*
 * Fills shared Globals state when the app starts. It creates the database handler, reads the saved
 * login token from default shared preferences, then runs the Sync calls and builds fixed lookup
 * lists for complaint types and breakdown statuses. InitVariables sets the order: Globals.mToken
 * is assigned before Common.RenewToken, the Sync calls and the log lines that read its user_id.
 * The complaint loaders rebuild their lists on each call, whereas the status list is only ever
 * added to.
 */
package com.torsalin.lk.cebcare;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torsalin.lk.cebcare.Models.ComplainType;
import com.torsalin.lk.cebcare.Models.Token;
import com.torsalin.lk.cebcare.sync.Sync;

public class StartUpTasks
{

    /**
     * Each row holds four strings, but the loader copies only columns 1 to 3 (category id,
     * complaint type id, label); column 0 is never read. The ids are not in list order, so a
     * position is not an id: "One phase out" sits at position 3 but carries id "14". Row 0 is the
     * prompt entry with id "0".
     */
    private static String[][] ComplainTypeListData = new String[][] {
            {"0","0","0","Select complaint type"},
            {"1","1","1","Supply failed at premises"},
            {"2","1","2","Supply failed in area"},
            {"3","1","14","One phase out"},
            {"4","1","3","Broken service wire"},
            {"5","1","4","Abnormal/ low voltage"},
            {"6","1","5","Conductor burning"},
            {"7","1","16","Voltage flickering"},
            {"8","1","8","High voltage"},
            {"9","1","9","Meter burning"},
            {"10","1","7","Flashing insulators"},
            {"11","1","10","Road accident causing pole damage"},
            {"12","1","11","Road accident causing cable / conductor damage"},
            {"13","1","12","Tree/Other structure fallen on electricity line"},
            {"14","1","6","Flood"},
            {"16","1","13","Other"}
    };


    /**
     * Same row layout as the full table, with the prompt row first. Shared entries keep the same
     * type id in both tables, for example "Flood" is "6".
     */
    private static String[][] ComplainTypeListDataShort = new String[][] {
            {"0","0","0","Please select..."},
            {"2","1","5","Conductor Burning"},
            {"3","1","7","Flashing Insulators"},
            {"4","1","10","Road accident cause pole damage"},
            {"5","1","11","Road accident cause Cable / Conductor damage"},
            {"6","1","12","Tree/Other structure fallen to the line"},
            {"7","1","6","Flood"}
    };


    /**
     * Must run with a Context that can reach default shared preferences; ReadToken always returns
     * a new Token, so the log lines below can read user_id.
     */
    public static void InitVariables(Context context)
    {
        Globals.dbHandler = new DbHandler(context);
        Globals.mToken = StartUpTasks.ReadToken(context);

        Log.e("Globals.mToken.user_id", "1="+Globals.mToken.user_id);
        Common.RenewToken(context);
        Log.e("Globals.mToken.user_id", "1="+Globals.mToken.user_id);

        Sync.GetNotificationImagesList(context);
        Sync.GetAccounts(context);
        Log.e("Globals.mToken.user_id", "2="+Globals.mToken.user_id);
        Sync.GetInterruptions(context);
        Sync.GetBreakdownStatus(context);

        //Initialize Complain Types & Status List
        StartUpTasks.LoadComplainTypes();
        StartUpTasks.LoadComplainTypesShort();
        // Adds status labels without clearing the list first, so calling InitVariables twice
        // doubles the list, while the two complaint lists are cleared and rebuilt.
        StartUpTasks.SetStatesTypes();

        Log.e("Globals.mToken.user_id", "3="+Globals.mToken.user_id);

        Common.AddDummyNotifications();
        Log.e("Globals.mToken.user_id", "4="+Globals.mToken.user_id);
    }

    /**
     * Missing keys fall back to empty strings and an expire_time of 0, so before any login every
     * field is blank rather than null.
     */
    public static Token ReadToken(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Token mToken = new Token();

        mToken.user_id = preferences.getString("user_id", "");
        mToken.full_name = preferences.getString("full_name", "");
        mToken.user_name = preferences.getString("user_name", "");
        mToken.access_token = preferences.getString("access_token", "");
        mToken.expire_time = preferences.getLong("expire_time", 0);
        mToken.profile_image = preferences.getString("profile_image", "");
        mToken.email = preferences.getString("email", "");
        mToken.land = preferences.getString("land", "");
        mToken.mobile = preferences.getString("mobile", "");
        mToken.nid = preferences.getString("nid", "");

        return mToken;
    }

    /**
     * Appends fifteen labels in a fixed order. Some texts repeat, such as "Processing" at
     * positions 13 and 14, so entries are told apart only by position.
     */
    private static void SetStatesTypes()
    {
        Globals.StatusTypes.add("Waiting to assign");
        Globals.StatusTypes.add("Assigned to breakdown crew");
        Globals.StatusTypes.add("Withdrawn by customer");
        Globals.StatusTypes.add("Known breakdown, will be resolved soon");
        Globals.StatusTypes.add("Waiting to deliver breakdown crew");
        Globals.StatusTypes.add("Delivered to breakdown crew");
        Globals.StatusTypes.add("Breakdown crew acknowledged");
        Globals.StatusTypes.add("Breakdown crew visited");
        Globals.StatusTypes.add("Breakdown crew is attending");
        Globals.StatusTypes.add("Temporary completed");
        Globals.StatusTypes.add("Completed");
        Globals.StatusTypes.add("Withdrawn by customer");
        Globals.StatusTypes.add("Known breakdown, will be resolved soon");
        Globals.StatusTypes.add("Processing");
        Globals.StatusTypes.add("Processing");
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////ComplainTypes Loader//////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void LoadComplainTypes()
    {
        // Clearing first means repeated calls leave exactly one entry per table row.
        Globals.ComplainTypesList.clear();
        for (String[] item : ComplainTypeListData)
        {
            ComplainType mCat= new ComplainType();

            mCat.CategoryId = item[1];//CategoryId
            mCat.ComplainTypeId = item[2];//ComplainTypeId
            mCat.ComplainTypeName = item[3]; //CatName

            Globals.ComplainTypesList.add(mCat);
        }
    }

    public static void LoadComplainTypesShort()
    {
        Globals.ComplainTypesListShort.clear();
        for (String[] item : ComplainTypeListDataShort)
        {
            ComplainType mCat= new ComplainType();

            mCat.CategoryId = item[1];//CategoryId
            mCat.ComplainTypeId = item[2];//ComplainTypeId
            mCat.ComplainTypeName = item[3]; //CatName

            Globals.ComplainTypesListShort.add(mCat);
        }
    }



}
