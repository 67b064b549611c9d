/*
 * Provides a prebuilt SQLite database of dua groups and dua texts that ships in the app assets,
 * copying it into the app's databases directory on first use. createDataBase must run before the
 * query methods. It probes the file by opening it read-only and copies from assets only when that
 * open fails. onCreate and onUpgrade are empty, so the schema comes only from the copied file.
 * DB_PATH is static and set in the constructor, so all instances share one path.
 */
package com.VelriRen.azkar.muslim.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.VelriRen.azkar.muslim.Adapters.ListHesnAdapter;
import com.VelriRen.azkar.muslim.ListDua;
import com.VelriRen.azkar.muslim.UTils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static String TAG = "zxcDataBaseHelper";
    /**
     * Filled in by the constructor; it stays empty until an instance has been built.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "hisnul.sqlite3";
    private SQLiteDatabase myDataBase;
    private final Context myContext;


    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);// 1 is the database version
        // From API 17 the path comes from the application's dataDir; older builds assemble it from
        // the package name.
        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The DatabaseIsCreated flag is saved only on a call that finds the file already present, so
     * after a first copy it stays unset until a later call.
     */
    public void createDataBase() {
        boolean dbExist = checkDataBase();
        if (dbExist) {
            Log.d(TAG, "exist  " + dbExist);
            UTils.saveBooleanInSharedPreferences(myContext, UTils.DatabaseIsCreated, true);
        } else {
            Log.d(TAG, "Notexist  " + dbExist);
            // Opening the helper first creates the databases directory and an empty file, so
            // FileOutputStream can open the path. It is closed again, so no handle stays open on
            // the file that the copy then overwrites.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // The IOException is rethrown as an unchecked Error, so callers are not forced to
                // handle it and a failed copy ends the calling thread.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Returns true only if the file opens read-only; a missing or unreadable file raises
     * SQLiteException and yields false. Parent directories are created first when the file is
     * absent, and a successful probe handle is closed at once.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            File file = new File(myPath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.d(TAG, "SQLiteException  " + e);
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the length
        // bytes actually read into the 1024-byte buffer.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * The handle is kept in myDataBase so close() can release it.
     */
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Closes the handle from openDataBase first, then any handle the helper opened itself.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
        Log.d(TAG, "close");
    }

    /**
     * Returns every ar_title in dua_group in cursor order; on an empty table moveToFirst leaves
     * the cursor after the end, so the list is empty.
     */
    public ArrayList<ListHesnAdapter.ListItems> getDuaGroup() {
        ArrayList<ListHesnAdapter.ListItems> groups = new ArrayList<>();
        SQLiteDatabase mydb = this.getWritableDatabase();
        Cursor rsGroup = mydb.rawQuery("select * from dua_group", null);
        rsGroup.moveToFirst();
        while (!rsGroup.isAfterLast()) {
            String title = rsGroup.getString(rsGroup.getColumnIndex("ar_title"));
            groups.add(new ListHesnAdapter.ListItems(title));
            rsGroup.moveToNext();
        }
        rsGroup.close();
        return groups;
    }

    /**
     * Returns the ar_title of the last row matching group_id, or "no Value" when no row matches.
     */
    public String getSpecificDuaTitle(int group_id) {
        SQLiteDatabase mydb = this.getWritableDatabase();
        Cursor rsTitle = mydb.rawQuery("select * from dua_group where _id ='" + group_id + "' ", null);
        rsTitle.moveToFirst();
        String title = "no Value";
        while (!rsTitle.isAfterLast()) {
            title = rsTitle.getString(rsTitle.getColumnIndex("ar_title"));
            rsTitle.moveToNext();
        }
        rsTitle.close();
        return title;
    }

    public ArrayList<ListDua> getDua(int group_id) {
        ArrayList<ListDua> duas = new ArrayList<>();
        SQLiteDatabase mydb = this.getWritableDatabase();
        Cursor rsDua = mydb.rawQuery("select * from dua where group_id ='" + group_id + "' ", null);
        rsDua.moveToFirst();
        while (!rsDua.isAfterLast()) {
            // Html.fromHtml turns the stored markup into plain text before it is listed.
            String dua = Html.fromHtml(rsDua.getString(rsDua.getColumnIndex("ar_dua"))).toString();
            duas.add(new ListDua(dua));
            rsDua.moveToNext();
        }
        rsDua.close();
        return duas;
    }
}
