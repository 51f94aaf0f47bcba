/*
 * Names the "main" database's tag table: its URI, columns, index and row shape. DataHelperMain
 * builds the schema from these constants, and DataProvider resolves the URI segments back to the
 * database and table.
 */
package com.evdario.dirtag.data;

import android.net.Uri;

import com.evdario.dirtag.common.packet.PacketConnect;

public class DataMain {

    public static final String DATABASE = "main";

    public static final Uri URI = Uri.withAppendedPath(Data.URI, DATABASE);
        
    /**
     * Passed to DataHelperMain as the SQLite schema version.
     */
    public static final int VERSION = 1;


    public static final class Tag {

        public static final String TABLE = "tag";

        public static final Uri URI = Uri.withAppendedPath(DataMain.URI, TABLE);


        public static final class COLUMN {
            public static final String ID = Data.COLUMN.ID;
            public static final String NAME = "name";
            public static final String SERVER = "server";
            public static final String PARAM = "param";
            public static final String PATH = "path";
        }

        public static final class INDEX {
            private static final String PREFIX = Tag.TABLE + "_";
            /**
             * Evaluates to "tag_name", the index DataHelperMain creates on the name column.
             */
            public static final String NAME = PREFIX + COLUMN.NAME;
        }


        public static final class Record {

            public long id;
            public String name;
            public String server;
            public PacketConnect param;
            public String path;

        }

    }

}
