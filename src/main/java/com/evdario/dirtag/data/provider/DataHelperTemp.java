/*
 * Builds the "temp" schema in an in-memory SQLite database, which is why NAME is null. Since
 * nothing is stored on disk, onCreate runs whenever the helper opens a new database, and the
 * contents last only as long as that open database. onCreate calls four builders, one per DataTemp
 * table. Each builder catches and logs its own exceptions, so a failure in one does not stop the
 * later ones.
 */
package com.evdario.dirtag.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.utility.UtilityLog;

public class DataHelperTemp extends SQLiteOpenHelper {

    /**
     * A null name makes SQLiteOpenHelper open an in-memory database instead of a file.
     */
    private static final String NAME = null;    //in-memory database

    private static final int VERSION = DataTemp.VERSION;


    public DataHelperTemp(Context context) {
        super(context, NAME, null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        //path
        createPath(db);

        //param
        createParam(db);

        //item
        createItem(db);

        //cart
        createCart(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Table "path": _id as integer primary key plus a non-null path text, giving one row per id.
     * Because _id is also the SQLite row id, inserting an existing id fails.
     */
    private static final void createPath(SQLiteDatabase db) {
        try {

            StringBuilder table = new StringBuilder();
            table.append("create table ");
            table.append(DataTemp.Path.TABLE);
            table.append(" (");
            table.append(DataTemp.Path.COLUMN.TAG);
            table.append(" integer primary key");
            table.append(", ");
            table.append(DataTemp.Path.COLUMN.PATH);
            table.append(" text not null");
            table.append(");");

            db.execSQL(table.toString());

        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Table "param" follows the same layout as path: one non-null param text per _id.
     */
    private static final void createParam(SQLiteDatabase db) {
        try {

            StringBuilder table = new StringBuilder();
            table.append("create table ");
            table.append(DataTemp.Param.TABLE);
            table.append(" (");
            table.append(DataTemp.Param.COLUMN.TAG);
            table.append(" integer primary key");
            table.append(", ");
            table.append(DataTemp.Param.COLUMN.PARAM);
            table.append(" text not null");
            table.append(");");

            db.execSQL(table.toString());

        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Table "item": _id integer primary key plus eight not-null columns. Integers hold tag, flag,
     * time, size and group_; texts hold name, mime and link. Omitting any of these in an insert
     * makes it fail. The second statement, "create index item_name on item(name)", runs only if
     * the table was created.
     */
    private static final void createItem(SQLiteDatabase db) {
        try {

            StringBuilder table = new StringBuilder();
            table.append("create table ");
            table.append(DataTemp.Item.TABLE);
            table.append(" (");
            table.append(DataTemp.Item.COLUMN.ID);
            table.append(" integer primary key");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.TAG);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.NAME);
            table.append(" text not null");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.FLAG);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.TIME);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.SIZE);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.MIME);
            table.append(" text not null");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.LINK);
            table.append(" text not null");
            table.append(", ");
            table.append(DataTemp.Item.COLUMN.GROUP);
            table.append(" integer not null");
            table.append(");");

            db.execSQL(table.toString());


            StringBuilder index = new StringBuilder();
            index.append("create index ");
            index.append(DataTemp.Item.INDEX.NAME);
            index.append(" on ");
            index.append(DataTemp.Item.TABLE);
            index.append("(");
            index.append(DataTemp.Item.COLUMN.NAME);
            index.append(");");

            db.execSQL(index.toString());

        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Table "cart": like item, but with path in place of link, an added result column, and name
     * declared "not null unique". Inserting a second row with the same name fails; DataProvider
     * then returns null from insert and -1 from bulkInsert.
     */
    private static final void createCart(SQLiteDatabase db) {
        try {

            StringBuilder table = new StringBuilder();
            table.append("create table ");
            table.append(DataTemp.Cart.TABLE);
            table.append(" (");
            table.append(DataTemp.Cart.COLUMN.ID);
            table.append(" integer primary key");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.TAG);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.PATH);
            table.append(" text not null");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.NAME);
            table.append(" text not null unique");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.FLAG);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.TIME);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.SIZE);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.MIME);
            table.append(" text not null");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.GROUP);
            table.append(" integer not null");
            table.append(", ");
            table.append(DataTemp.Cart.COLUMN.RESULT);
            table.append(" integer not null");
            table.append(");");

            db.execSQL(table.toString());


            // Adds "cart_name" on cart(name), next to the unique constraint on that column.
            StringBuilder index = new StringBuilder();
            index.append("create index ");
            index.append(DataTemp.Cart.INDEX.NAME);
            index.append(" on ");
            index.append(DataTemp.Cart.TABLE);
            index.append("(");
            index.append(DataTemp.Cart.COLUMN.NAME);
            index.append(");");

            db.execSQL(index.toString());

        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }

}
