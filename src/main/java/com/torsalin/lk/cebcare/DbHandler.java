/*
 * Keeps the signed-in user's accounts, complaints, complaint status history and notifications in a
 * local SQLite database, tagging each row with the user id from Globals.mToken. The constructor
 * opens one writable handle that every method shares; reads either build model lists or refill the
 * Globals.mCustomers map. Most methods read Globals.mToken.user_id without a check, so a token
 * must be set before calling them; only InsertNotification and LoadAccounts return early when it
 * is null. A status update appends a row to ComplainStatus and then overwrites the status and note
 * on the matching Complains row.
 */
package com.torsalin.lk.cebcare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.Models.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DbHandler  extends SQLiteOpenHelper {

    /**
     * Shared handle opened once in the constructor and used by every query and write below.
     */
    SQLiteDatabase db;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * rebuilds every table.
     */
    private static final int DatabaseVersion = 28;

    private static final String DatabaseName = "CebCare.db";

    public DbHandler(Context context)
    {
        super(context, DatabaseName, null, DatabaseVersion);
        Log.d("DbHandler","0");
        // Opening here runs onCreate on a fresh install or onUpgrade after a version bump, so the
        // tables exist before any other method touches db.
        db = getWritableDatabase();

    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column except id is TEXT, including Lon, Lat and all ids, so comparisons and
        // ordering on them are string comparisons; the tab characters are only whitespace.
        db.execSQL("CREATE TABLE Accounts (id\t                INTEGER PRIMARY KEY AUTOINCREMENT, UserId\t            TEXT,AreaId\t            TEXT,AcctNo\t            TEXT,AccountType\t    TEXT,NoOfMeters\t    TEXT,AcctName\t        TEXT,Name\t            TEXT,Address            TEXT,Lon                TEXT,Lat\t            TEXT" +
                ");");
        db.execSQL("CREATE TABLE Complains (id\t                INTEGER PRIMARY KEY AUTOINCREMENT, UserId\t            TEXT,CategoryId\t        TEXT,ComplainId\t        TEXT,AcctNo\t            TEXT,AcctName\t        TEXT,ComplainTypeId\t    TEXT,ReferenceId        TEXT,Note               TEXT,CreateTime\t        TEXT,StatusId \t        TEXT);");

        db.execSQL("CREATE TABLE ComplainStatus (id\t                INTEGER PRIMARY KEY AUTOINCREMENT, UserId\t            TEXT,ComplainId\t        TEXT,StatusId \t        TEXT,StatusTime\t        TEXT);");
        db.execSQL("CREATE TABLE Notifications (id\t                INTEGER PRIMARY KEY AUTOINCREMENT, UserId\t            TEXT,Title\t            TEXT,MainDescription \tTEXT,SubDescription \tTEXT,TypeId \t        TEXT,StatusId \t        TEXT,Time\t            TEXT);");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Upgrading keeps no data: all four tables are dropped and recreated empty, so every
        // stored account, complaint, status and notification is lost.
        db.execSQL("DROP TABLE IF EXISTS Accounts" );
        db.execSQL("DROP TABLE IF EXISTS Complains" );
        db.execSQL("DROP TABLE IF EXISTS ComplainStatus" );
        db.execSQL("DROP TABLE IF EXISTS Notifications" );
        onCreate(db);


    }

    public void InsertOrUpdateAccounts(List<Customer> CustomersList)
    {



        // Removing all of the current user's accounts first means any account absent from
        // CustomersList is gone after the loop, and an empty list leaves the user with none.
        db.delete("Accounts","UserId=?",new String[]{String.valueOf(Globals.mToken.user_id)});

        for(Customer cust : CustomersList)
        {

            ContentValues values = new ContentValues();
            values.put("AcctName", cust.AcctName);
            values.put("Name", cust.Name);
            values.put("Address", cust.Address);
            values.put("Lon", cust.Lon);
            values.put("Lat", cust.Lat);
            values.put("AreaId", cust.AreaId);
            values.put("AccountType", cust.AccountType);
            values.put("NoOfMeters", cust.NoOfMeters);
            values.put("UserId", Globals.mToken.user_id);
            Log.e("InsertOrUpdateAccounts","AccountType="+cust.AccountType);
            // update returns the number of rows changed and matches on AcctNo alone; when it
            // changes none, AcctNo is added to the same values and a new row is inserted.
            if (db.update("Accounts", values, "AcctNo = ?", new String[]{String.valueOf(cust.AcctNo)}) < 1) {
                values.put("AcctNo", cust.AcctNo);
                db.insert("Accounts", null, values);

            }

        }




    }

    /**
     * Matches on AcctNo only, so rows with that number are removed whatever their UserId.
     */
    public void DeleteAccount(String AcctNo)
    {
        db.delete("Accounts","AcctNo=?",new String[]{String.valueOf(AcctNo)});
    }


    public void InsertComplain(Complain complain)
    {
        ContentValues values = new ContentValues();
        values.put("CategoryId", complain .CategoryId);
        values.put("ComplainId", complain.ComplainId);
        values.put("AcctNo", complain.AcctNo);
        values.put("AcctName", complain.AcctName);
        values.put("ReferenceId", complain.ReferenceId);
        values.put("ComplainTypeId", complain.ComplainTypeId);
        values.put("Note", complain.Note);
        // CreateTime is the device's current time in the pattern yyyy-MM-dd HH:mm:ss, and every
        // new complaint starts with StatusId "0" until UpdateStatus changes it.
        values.put("CreateTime", Globals.timeFormat.format(new Date()));
        values.put("StatusId", "0");
        values.put("UserId", Globals.mToken.user_id);
        db.insert("Complains", null, values);
    }

    /**
     * Returns true when the count query yields no row, a zero count, or a null cursor, and false
     * only for a positive count for the current user.
     */
    public boolean IsNotificationsEmpty()
    {

        String selectQueryAll = "SELECT COUNT(*) FROM Notifications  where UserId=?";

        Cursor cursor = db.rawQuery(selectQueryAll, new String[]{String.valueOf(Globals.mToken.user_id)});


        boolean empty=true;

        if (cursor != null) {

            if(cursor.moveToFirst())
                if(cursor.getInt(0)!=0)
                    empty=false;

            cursor.close();

        }




        return empty;



    }

    public void InsertNotification(Notification notification)
    {
        if(Globals.mToken==null)return;

        Log.e("Globals.mToken.user_id","125="+Globals.mToken.user_id);
        Log.e("InsertNotification","111");
        ContentValues values = new ContentValues();
        values.put("Title", notification.Title);
        values.put("MainDescription", notification.MainDescription);
        values.put("SubDescription", notification.SubDescription);
        values.put("TypeId", notification.TypeId);
        // Every new notification gets StatusId "1", the only value GetAllNotifications lists, so
        // UpdateNotification with any other value hides it from that list.
        values.put("StatusId", "1");
        values.put("Time", notification.Time);
        values.put("UserId", Globals.mToken.user_id);
        db.insert("Notifications", null, values);
    }
    /**
     * id is the table's autoincrement key, the same value GetAllNotifications puts in
     * Notification.Id.
     */
    public void UpdateNotification(String id, String statusId)
    {
        ContentValues values = new ContentValues();

        values.put("StatusId", statusId);

        db.update("Notifications", values, "id=?", new String[]{String.valueOf(id)});
    }

    public void UpdateStatus(Status status)
    {
        // Breakdown updates are stored under the breakdown id with their status shifted by 4
        if(TextUtils.isEmpty(status.ComplainId)&!TextUtils.isEmpty(status.BreakdownId))
        {
            // The caller's Status object is changed in place, so after this call it carries the
            // breakdown id and the shifted status.
            status.ComplainId = status.BreakdownId;

            if(!TextUtils.isEmpty(status.StatusId))
            status.StatusId = String.valueOf(Integer.parseInt(status.StatusId)+4);
        }


        ContentValues values = new ContentValues();
        values.put("ComplainId", status .ComplainId);
        values.put("StatusId", status.StatusId);
        values.put("StatusTime", status.StatusTime);
        values.put("UserId", Globals.mToken.user_id);
        // Every call adds a new history row; earlier ones are never updated, so ComplainStatus
        // holds the full sequence for a complaint.
        db.insert("ComplainStatus", null, values);

        ContentValues values2 = new ContentValues();
        values2.put("StatusId", status.StatusId);
        values2.put("Note", status.Note);
        // Copies the latest status and note onto every Complains row with this ComplainId, of any
        // user; a null Note in ContentValues sets the column to NULL.
        db.update("Complains",values2,"ComplainId=?",new String[]{String.valueOf(status.ComplainId)}) ;
    }

    /**
     * Rebuilds Globals.mCustomers from the Accounts rows of the current user, keyed by AcctNo.
     */
    public void LoadAccounts()
    {

        if(Globals.mToken==null)return;

        String selectQuery = "SELECT * FROM Accounts WHERE UserId = ?;";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Globals.mToken.user_id)});

        // The map is replaced even when the query returns no rows. With no token the early return
        // leaves the old map untouched.
        // PremisesId has no column; keep the one the server last sent, the edit screen needs it.
        HashMap<String,Customer> previous = Globals.mCustomers;
        Globals.mCustomers = new HashMap<>();

        if (cursor != null)
        {

            // moveToFirst is only called when rows exist, so the do-while body never runs on an
            // empty cursor.
            if  (cursor.getCount()>0){

                cursor.moveToFirst();

                do {



                    Customer acc = new Customer();
                    acc.AcctNo = cursor.getString(cursor.getColumnIndex("AcctNo"));
                    acc.AreaId = cursor.getString(cursor.getColumnIndex("AreaId"));
                    acc.AcctName= cursor.getString(cursor.getColumnIndex("AcctName"));
                    acc.Name = cursor.getString(cursor.getColumnIndex("Name"));
                    acc.Address = cursor.getString(cursor.getColumnIndex("Address"));
                    acc.Lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
                    acc.Lat= cursor.getDouble(cursor.getColumnIndex("Lat"));
                    acc.AccountType= cursor.getString(cursor.getColumnIndex("AccountType"));
                    Customer last = previous.get(acc.AcctNo);
                    if (last != null) acc.PremisesId = last.PremisesId;



                    // A later row with the same AcctNo replaces an earlier one in the map.
                    Globals.mCustomers.put(acc.AcctNo,acc);



                } while (cursor.moveToNext());


            }

            cursor.close();

        }




    }
    public ArrayList<Notification> GetAllNotifications()
    {

        ArrayList<Notification> notifications;

        // Only StatusId '1' rows are returned, newest first because id grows with each insert.
        String selectQueryAll = "SELECT * FROM Notifications WHERE StatusId = '1' and UserId = ? order by id desc";

        Cursor cursor = db.rawQuery(selectQueryAll, new String[]{String.valueOf(Globals.mToken.user_id)});

        notifications = new ArrayList<Notification>();

        if (cursor != null) {


            if(cursor.getCount()>0){

                cursor.moveToFirst();

                do {

                    Notification notification = new Notification();
                    notification.Id = cursor.getString(cursor.getColumnIndex("id"));
                    notification.Title = cursor.getString(cursor.getColumnIndex("Title"));
                    notification.MainDescription = cursor.getString(cursor.getColumnIndex("MainDescription"));
                    notification.SubDescription = cursor.getString(cursor.getColumnIndex("SubDescription"));
                    notification.TypeId = cursor.getString(cursor.getColumnIndex("TypeId"));
                    notification.StatusId = cursor.getString(cursor.getColumnIndex("StatusId"));
                    notification.Time = cursor.getString(cursor.getColumnIndex("Time"));


                    // TypeId chooses the display: "1" enables only the second button, "2" and "4"
                    // show only the image, and any other value enables only the first button.
                    if(notification.TypeId.equals("1"))
                    {
                        notification.Btn1Enabled =false ;
                        notification.Btn2Enabled =true ;
                        notification.ImageEnabled =false ;
                    }
                    else if(notification.TypeId.equals("2"))
                    {
                        notification.Btn1Enabled =false ;
                        notification.Btn2Enabled =false ;
                        notification.ImageEnabled =true ;
                    }

                    else if(notification.TypeId.equals("4"))
                    {
                        notification.Btn1Enabled =false ;
                        notification.Btn2Enabled =false ;
                        notification.ImageEnabled =true ;
                    }
                    else{
                        notification.Btn1Enabled =true ;
                        notification.Btn2Enabled =false ;
                        notification.ImageEnabled =false ;
                    }



                    notifications.add(notification);





                } while (cursor.moveToNext());

            }



            cursor.close();


        }

        return notifications;




    }

    /**
     * Removes the complaint and its whole status history by ComplainId, without filtering on
     * UserId.
     */
    public void DeleteComplain(String complainId)
    {
        db.delete("Complains","ComplainId=?",new String[]{String.valueOf(complainId)});
        db.delete("ComplainStatus","ComplainId=?",new String[]{String.valueOf(complainId)});
    }

    public ArrayList<Complain> GetAllComplains()
    {

        ArrayList<Complain> complains;

        // ComplainId is TEXT, so the descending order is by string: "9" comes before "10".
        String selectQueryAll = "SELECT * FROM Complains where UserId = ?  order by ComplainId desc";

        Cursor cursor = db.rawQuery(selectQueryAll, new String[]{String.valueOf(Globals.mToken.user_id)});

        complains = new ArrayList<>();

        if (cursor != null) {

            if(cursor.getCount()>0){

                cursor.moveToFirst();

                do {

                    Complain complain = new Complain();
                    complain.CategoryId = cursor.getString(cursor.getColumnIndex("CategoryId"));
                    complain.ComplainId = cursor.getString(cursor.getColumnIndex("ComplainId"));
                    complain.AcctNo = cursor.getString(cursor.getColumnIndex("AcctNo"));
                    complain.AcctName = cursor.getString(cursor.getColumnIndex("AcctName"));
                    complain.StatusId =cursor.getString(cursor.getColumnIndex("StatusId"));
                    complain.ComplainTypeId = cursor.getString(cursor.getColumnIndex("ComplainTypeId"));
                    complain.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                    complains.add(complain);


                } while (cursor.moveToNext());

            }


            cursor.close();


        }

        return complains;




    }





    public boolean CheckForIncompleteComplains() {

        // Counts the current user's rows only. Rows whose StatusId is NULL never match, because
        // != against NULL is not true in SQL.
        String countQuery = "SELECT * FROM Complains where  StatusId != '2' and StatusId != '3' and StatusId != '9'  and StatusId != '10' and StatusId != '11' and StatusId != '12' and  UserId = ?";

        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(Globals.mToken.user_id)});

        int cnt;
        if (cursor != null){
            // Only the row count matters; with a null cursor the count is taken as zero and the
            // result is false.
            cnt = cursor.getCount();
            cursor.close();
        }
        else
            cnt=0;
        return cnt>0;
    }

    public ArrayList<Complain> GetIncompleteComplains()
    {
        // Uses the same status filter as CheckForIncompleteComplains, so a true result there means
        // this list is non-empty.
        String selectQueryAll = "SELECT * FROM Complains where  StatusId != '2' and StatusId != '3' and StatusId != '9'  and StatusId != '10' and StatusId != '11' and StatusId != '12' and  UserId = ?;";

        Cursor cursor = db.rawQuery(selectQueryAll, new String[]{String.valueOf(Globals.mToken.user_id)});

        ArrayList<Complain> complains = new ArrayList<Complain>();

        if (cursor != null) {

            if(cursor.getCount()>0){

                cursor.moveToFirst();

                do {

                    // Unlike GetAllComplains, AcctName is not copied into these objects.
                    Complain complain = new Complain();
                    complain.CategoryId = cursor.getString(cursor.getColumnIndex("CategoryId"));
                    complain.ComplainId = cursor.getString(cursor.getColumnIndex("ComplainId"));
                    complain.AcctNo = cursor.getString(cursor.getColumnIndex("AcctNo"));
                    complain.StatusId = cursor.getString(cursor.getColumnIndex("StatusId"));
                    complain.ComplainTypeId = cursor.getString(cursor.getColumnIndex("ComplainTypeId"));
                    complain.CreateTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                    complains.add(complain);


                } while (cursor.moveToNext());

            }


            cursor.close();


        }

        return complains;
    }


}
