/*
 * Creates the persistent "main" SQLite database and its tag table when the database is first
 * opened. SQLiteOpenHelper calls onCreate only when no database file exists at VERSION. createTag
 * then builds the table and name index from DataMain.Tag's constants.
 */
package com.evdario.dirtag.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.dirtag.data.DataMain;
import com.evdario.dirtag.utility.UtilityLog;

public class DataHelperMain extends SQLiteOpenHelper {

    private static final String NAME = DataMain.DATABASE;

    private static final int VERSION = DataMain.VERSION;
    

    public DataHelperMain(Context context) {
        super(context, NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        //tag
        createTag(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Builds "create table tag (_id integer primary key, server, name, param, path as text not
     * null)" and then "create index tag_name on tag(name)". Because _id is an integer primary key,
     * SQLite assigns it when an insert omits it. Errors are only logged, so onCreate returns
     * normally even if a statement fails, and the index step is skipped if the table statement
     * throws.
     */
    private static final void createTag(SQLiteDatabase db) {
        try {

            StringBuilder table = new StringBuilder();
            table.append("create table ");
            table.append(DataMain.Tag.TABLE);
            table.append(" (");
            table.append(DataMain.Tag.COLUMN.ID);
            table.append(" integer primary key");
            table.append(", ");
            table.append(DataMain.Tag.COLUMN.SERVER);
            table.append(" text not null");
            table.append(", ");
            table.append(DataMain.Tag.COLUMN.NAME);
            table.append(" text not null");
            table.append(", ");
            table.append(DataMain.Tag.COLUMN.PARAM);
            table.append(" text not null");
            table.append(", ");
            table.append(DataMain.Tag.COLUMN.PATH);
            table.append(" text not null");
            table.append(");");

            db.execSQL(table.toString());


            StringBuilder index = new StringBuilder();
            index.append("create index ");
            index.append(DataMain.Tag.INDEX.NAME);
            index.append(" on ");
            index.append(DataMain.Tag.TABLE);
            index.append("(");
            index.append(DataMain.Tag.COLUMN.NAME);
            index.append(");");

            db.execSQL(index.toString());

        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
