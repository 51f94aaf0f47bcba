/*
 * Holds shared provider constants: sentinels for an absent id, value and text, common column
 * names, and the root content URI that DataMain and DataTemp extend.
 */
package com.evdario.dirtag.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class Data {

    /**
     * DataProvider.getParam leaves the id at this value when a URI has no id segment.
     */
    public static final long NOID = -1;
    public static final long NOVALUE = 0;
    public static final String NOTEXT = "";

    public static final class COLUMN {
        public static final String ID = BaseColumns._ID;
        public static final String COUNT = "count(*)";
    }

    public static final Uri URI =
        Uri.parse("content://com.evdario.dirtag.data");

}
