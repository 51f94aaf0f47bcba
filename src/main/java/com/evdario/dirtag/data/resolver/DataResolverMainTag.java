/*
 * Reads and writes rows of the tag table through the shared ContentResolver, and builds helper
 * text for it: a default name and an ORDER BY clause. Each method catches its own exceptions, logs
 * them and returns a fallback (-1, false, 0 or null) instead of throwing. Every write, including a
 * failed one, ends by notifying observers of the whole tag URI. Connection parameters are stored
 * as the text of PacketConnect.toString and rebuilt through its string constructor when read.
 */
package com.evdario.dirtag.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.DataMain;
import com.evdario.dirtag.setting.SettingOrderTag;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;

public class DataResolverMainTag {

    public static final long insert(String server, String name, PacketConnect param, String path){
        long rtn = -1;
        try{
            ContentValues values = new ContentValues();
            values.put("server", server);
            values.put("name", name);
            // A null param throws here, so nothing is inserted and -1 is returned.
            values.put("param", param.toString());
            values.put("path", UtilityPath.parse(path, true));
            Uri uri = DataResolver.resolver().insert(DataMain.Tag.URI, values);
            rtn = ContentUris.parseId(uri);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            // Runs in finally so observers are told even when the insert failed.
            DataResolver.resolver().notifyChange(DataMain.Tag.URI, null);
        }
        return rtn;
    }

    public static final boolean update(long id, String server, String name, PacketConnect param, String path){
        boolean rtn = false;
        try{
            Uri uri = ContentUris.withAppendedId(DataMain.Tag.URI, id);
            ContentValues values = new ContentValues();
            // Only non-null arguments are written, so passing null leaves that column unchanged.
            if(server != null) values.put("server", server);
            if(name != null) values.put("name", name);
            if(param != null) values.put("param", param.toString());
            if(path != null) values.put("path", UtilityPath.parse(path, true));
            // Exactly one row must change; zero rows, for an unknown id, counts as failure.
            if(DataResolver.resolver().update(uri, values, null, null) != 1) throw new RuntimeException();
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataMain.Tag.URI, null);
        }
        return rtn;
    }

    public static final boolean delete(long id){
        boolean rtn = false;
        try{
            Uri uri = ContentUris.withAppendedId(DataMain.Tag.URI, id);
            // Deleting an unknown id affects zero rows and returns false.
            if(DataResolver.resolver().delete(uri, null, null) != 1) throw new RuntimeException();
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataMain.Tag.URI, null);
        }
        return rtn;
    }

    public static final DataMain.Tag.Record query(long id){
        DataMain.Tag.Record rtn = null;
        Cursor c = null;
        try{
            Uri uri = ContentUris.withAppendedId(DataMain.Tag.URI, id);
            // A null projection returns every column, so indexes are looked up by name below
            // rather than assumed.
            c = DataResolver.resolver().query(uri,null,null,null,null);
            if(c.getCount() != 1) throw new RuntimeException();
            c.moveToFirst();
            final int ID         = c.getColumnIndex(BaseColumns._ID);
            final int SERVER     = c.getColumnIndex("server");
            final int NAME       = c.getColumnIndex("name");
            final int PARAM      = c.getColumnIndex("param");
            final int PATH       = c.getColumnIndex("path");
            DataMain.Tag.Record data = new DataMain.Tag.Record();
            data.id = c.getLong(ID);
            data.server = c.getString(SERVER);
            data.name = c.getString(NAME);
            data.param = new PacketConnect(c.getString(PARAM));
            data.path = c.getString(PATH);
            rtn = data;
        } catch (Exception e) {
            UtilityLog.error(e);
        } finally {
            // The cursor is closed on every path, including when the count check fails.
            if(c != null) c.close();
        }
        return rtn;
    }

    public static final int getCount(){
        int rtn = 0;
        try{
            // count(*) is passed as the projected column, so the single result row holds the row
            // count.
            Integer data = DataResolver.getData(Integer.class, DataMain.Tag.URI, "count(*)",null, null);
            rtn = data.intValue();
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final String getServer(long id){
        String rtn = null;
        try{
            // Each getter reads one column of the row with this id through DataResolver and
            // returns null when that row is missing.
            String data = DataResolver.getData(String.class, DataMain.Tag.URI, id, "server");
            rtn = data;
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final String getName(long id){
        String rtn = null;
        try{
            String data = DataResolver.getData(String.class, DataMain.Tag.URI, id, "name");
            rtn = data;
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final PacketConnect getParam(long id){
        PacketConnect rtn = null;
        try{
            String text = DataResolver.getData(String.class, DataMain.Tag.URI, id, "param");
            // getData returns null rather than throwing when the row is missing, so text can be
            // null here.
            rtn = new PacketConnect(text);
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final String getPath(long id){
        String rtn = null;
        try{
            String data = DataResolver.getData(String.class, DataMain.Tag.URI, id, "path");
            rtn = data;
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final long getLastId(){
        long rtn = -1;
        try{
            StringBuilder column = new StringBuilder();
            column.append("max(");
            column.append(BaseColumns._ID);
            column.append(")");
            // max(_id) yields one row even for an empty table; if that value comes back null,
            // unboxing below throws and -1 is kept.
            Long data = DataResolver.getData(Long.class, DataMain.Tag.URI, column.toString(), null, null);
            rtn = data;
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final String getDefaultName(String text){
        String rtn = null;
        try{
            // Uses one past the largest existing id, and ids up to 999 are zero-padded to three
            // digits. For example, text "Tag" after last id 41 gives "Tag 042", and id 1000 gives
            // "Tag 1000". If getLastId returned -1, the result is "Tag 000".
            long id = getLastId() + 1;
            StringBuilder name = new StringBuilder();
            name.append(text);
            name.append(' ');
            if(id <= 999) name.append(String.format("%03d", id));
            else name.append(id);
            rtn = name.toString();
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final String getOrderText(SettingOrderTag.VALUE value){
        String rtn = null;
        try{
            StringBuilder text = new StringBuilder();
            // Produces an ORDER BY clause such as "name asc" or "_id desc", where the ADD values
            // sort by _id. A null value throws at the switch, and null is returned.
            switch (value) {
                case NAME_ASC:
                    text.append("name");
                    text.append(" asc");
                    break;
                case NAME_DESC:
                    text.append("name");
                    text.append(" desc");
                    break;
                case ADD_ASC:
                    text.append(BaseColumns._ID);
                    text.append(" asc");
                    break;
                case ADD_DESC:
                    text.append(BaseColumns._ID);
                    text.append(" desc");
                    break;
            }
            rtn = text.toString();
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }
}
