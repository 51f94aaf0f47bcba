/*
 * Names the "temp" database's four tables (path, param, item and cart), each with its URI, column
 * names, value codes and row shape. DataHelperTemp builds these tables in an in-memory SQLite
 * database, so their rows do not outlive that database. DataProvider maps each URI's segments back
 * to the database name and table. Item and Cart share the group codes and both extend
 * PacketItem.FLAG.
 */
package com.evdario.dirtag.data;

import android.net.Uri;

import com.evdario.dirtag.common.packet.PacketItem;

public class DataTemp {

    public static final String DATABASE = "temp";

    public static final Uri URI = Uri.withAppendedPath(Data.URI, DATABASE);
        
    public static final int VERSION = 1;


    public static final class Path {

        public static final String TABLE = "path";

        public static final Uri URI = Uri.withAppendedPath(DataTemp.URI, TABLE);


        public static final class COLUMN {
            /**
             * The constant is named TAG, but it resolves to the _id column, which DataHelperTemp
             * makes the integer primary key. So the table holds one path per id, and a second
             * insert with the same id fails.
             */
            public static final String TAG = Data.COLUMN.ID;
            public static final String PATH = "path";
        }

    }


    public static final class Param {

        public static final String TABLE = "param";

        public static final Uri URI = Uri.withAppendedPath(DataTemp.URI, TABLE);


        public static final class COLUMN {
            /**
             * As in Path, TAG is the _id primary key, so each id maps to a single param string.
             */
            public static final String TAG = Data.COLUMN.ID;
            public static final String PARAM = "param";
        }

    }


    public static final class Item {

        public static final String TABLE = "item";

        public static final Uri URI = Uri.withAppendedPath(DataTemp.URI, TABLE);


        public static final class COLUMN {
            public static final String ID = Data.COLUMN.ID;
            /**
             * A plain integer column, "tag", separate from this table's own _id key.
             */
            public static final String TAG = "tag";
            public static final String NAME = "name";
            public static final String FLAG = "flag";
            public static final String TIME = "time";
            public static final String SIZE = "size";
            public static final String MIME = "mime";
            public static final String LINK = "link";
            /**
             * The trailing underscore keeps the column name off the SQL keyword GROUP, so the
             * DataHelperTemp statements can use it unquoted.
             */
            public static final String GROUP = "group_";
        }

        /**
         * Adds nothing; it exposes the PacketItem.FLAG values under the item table's name for the
         * flag column.
         */
        public static class FLAG extends PacketItem.FLAG {
        }

        /**
         * Codes stored in the group column; Cart.GROUP inherits these same three values.
         */
        public static class GROUP {

            public static final int NONE = 0;
            public static final int FILE = 1;
            public static final int DIR = 2;

        }

        public static final class INDEX {
            private static final String PREFIX = Item.TABLE + "_";
            /**
             * Evaluates to "item_name", the index created on the name column.
             */
            public static final String NAME = PREFIX + COLUMN.NAME;
        }


        public static final class Record {

            public long id;
            public long tag;
            public String name;
            public int flag;
            public long time;
            public long size;
            public String mime;
            public String link;
            public int group;

        }

    }


    public static final class Cart {

        public static final String TABLE = "cart";

        public static final Uri URI = Uri.withAppendedPath(DataTemp.URI, TABLE);


        public static final class COLUMN {
            public static final String ID = Data.COLUMN.ID;
            public static final String TAG = "tag";
            public static final String PATH = "path";
            public static final String NAME = "name";
            public static final String FLAG = "flag";
            public static final String TIME = "time";
            public static final String SIZE = "size";
            public static final String MIME = "mime";
            /**
             * Same "group_" name as in Item, for the same keyword reason.
             */
            public static final String GROUP = "group_";
            public static final String RESULT = "result";
        }

        public static class FLAG extends PacketItem.FLAG {
        }

        public static class GROUP extends Item.GROUP {
        }

        /**
         * Codes for the result column: 0 for NONE, 1 for OK and -1 for ERR.
         */
        public static class RESULT {

            public static final int NONE = 0;
            public static final int OK = 1;
            public static final int ERR = -1;

        }

        public static final class INDEX {
            private static final String PREFIX = Cart.TABLE + "_";
            /**
             * Evaluates to "cart_name". The name column is also declared unique in DataHelperTemp,
             * so two cart rows cannot share a name.
             */
            public static final String NAME = PREFIX + COLUMN.NAME;
        }


        public static final class Record {

            public long id;
            public long tag;
            public String path;
            public String name;
            public int flag;
            public long time;
            public long size;
            public String mime;
            public int group;
            public int result;

        }

    }

}
