/*
 * Keeps user-added azkar in the app's writable Zaker.db, one table where each row holds the text,
 * a count stored as text that defaults to '1', and a note. The zekr text is the key: delete and
 * update match on it, so every row with the same text is affected together.
 */
package com.VelriRen.azkar.muslim.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.VelriRen.azkar.muslim.Adapters.ListAzkaryAdapter;

import java.util.ArrayList;

public class DbConnection extends SQLiteOpenHelper {
    final static String name = "Zaker.db";
    final static int version = 1;

    public DbConnection(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE `addZekr` ( `zekr` TEXT, `count` TEXT DEFAULT '1', `note` TEXT )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so all user rows are lost.
        db.execSQL("DROP table if exists `addZekr` ");
        onCreate(db);
    }

    public void InsertRow(String zekr, String note, String count) {
        SQLiteDatabase mydb = getWritableDatabase();
        // Values are passed as bind arguments, so quotes in the text do not break the statement.
        mydb.execSQL("insert into addZekr (zekr , note , count) " + "values (?, ?, ?)", new Object[]{zekr, note, count});
    }

    public void DeleteRow(String oldZekr) {
        SQLiteDatabase mydb = getWritableDatabase();
        mydb.execSQL("delete from addZekr where zekr = ? ", new Object[]{oldZekr});
    }

    /**
     * Rewrites every row whose zekr equals oldZekr, then closes the database; the next
     * getWritableDatabase call reopens it.
     */
    public void UpdateRow(String zekr, String note, String count, String oldZekr) {
        SQLiteDatabase mydb = getWritableDatabase();
        mydb.execSQL("update addZekr set zekr = ?, note = ? , count = ? where zekr = ?", new Object[]{zekr, note, count, oldZekr});
        mydb.close();
    }

    /**
     * Returns all rows in cursor order, or an empty list when the table is empty.
     */
    public ArrayList<ListAzkaryAdapter.ListItems> getAllR() {
        ArrayList<ListAzkaryAdapter.ListItems> rows = new ArrayList<>();
        SQLiteDatabase mydb = this.getWritableDatabase();
        Cursor rs = mydb.rawQuery("select * from addZekr", null);
        rs.moveToFirst();
        while (!rs.isAfterLast()) {
            String zekr = rs.getString(rs.getColumnIndex("zekr"));
            String note = rs.getString(rs.getColumnIndex("note"));
            String count = rs.getString(rs.getColumnIndex("count"));
            rows.add(new ListAzkaryAdapter.ListItems(zekr, note, count));
            rs.moveToNext();
        }
        rs.close();
        return rows;
    }
}
