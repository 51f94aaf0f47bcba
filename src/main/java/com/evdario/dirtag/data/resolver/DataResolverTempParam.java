/*
 * Stores one serialized PacketConnect per tag in the temporary param table, using the tag itself
 * as the row's _id. set inserts or updates that row depending on a prior count, delete removes it,
 * and get reads it back. When the temp row gives an empty value, get falls back to the tag's main
 * record through DataResolverMainTag. set and delete end with a change notification on the param
 * URI, and every public method logs failures and returns false or null.
 */
package com.evdario.dirtag.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.utility.UtilityLog;

public class DataResolverTempParam
{
    //=========================================================================
    // Public Method (Static)
    //=========================================================================
    public static final boolean set(long tag,PacketConnect param)
    {
        boolean rtn = false;
        try
        {
            ContentValues values = new ContentValues();
            {
                values.put("_id",tag);
                // The connection is stored as its toString text, which get later passes back to
                // the PacketConnect constructor.
                values.put("param",param.toString());
            }
            // This is an upsert. A count of 0 means there is no row for this tag yet; a lookup
            // error also gives 0, so an insert is then tried.
            int count = getCount(tag);
            if(count == 0)
            {
                final Uri uri = DataResolver.resolver().insert(DataTemp.Param.URI,values);
                // The insert sets _id explicitly, so the returned URI must end in the tag, and any
                // other id is a failure.
                if(ContentUris.parseId(uri) != tag)
                {
                    throw new RuntimeException();
                }
            }
            else
            {
                final Uri uri = ContentUris.withAppendedId(DataTemp.Param.URI,tag);
                // The update goes through the id URI and must touch exactly one row.
                if(DataResolver.resolver().update(uri,values,null,null) != 1)
                {
                    throw new RuntimeException();
                }
            }
            rtn = true;
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        finally
        {
            // Observers of the param URI are notified whether the write succeeded or failed.
            DataResolver.resolver().notifyChange(DataTemp.Param.URI,null);
        }
        return rtn;
    }

    public static final boolean delete(long tag)
    {
        boolean rtn = false;

        try
        {
            final Uri uri = ContentUris.withAppendedId(DataTemp.Param.URI,tag);
            // Deleting a tag that has no temp row returns 0 and still counts as success.
            if(DataResolver.resolver().delete(uri,null,null) < 0)
            {
                throw new RuntimeException();
            }
            rtn = true;
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        finally
        {
            DataResolver.resolver().notifyChange(DataTemp.Param.URI,null);
        }
        return rtn;
    }

    public static final PacketConnect get(long tag)
    {
        PacketConnect rtn = null;
        try
        {
            String param = DataResolver.getData(String.class,DataTemp.Param.URI,tag,"param");
            // An empty or missing stored value falls back to the main tag's parameters, so a temp
            // value takes precedence only while its row exists. The fallback result may itself be
            // null.
            if(!TextUtils.isEmpty(param))
            {
                rtn = new PacketConnect(param);
            }
            else
            {
                rtn = DataResolverMainTag.getParam(tag);
            }
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }

    //=========================================================================
    // Private Method
    //=========================================================================
    private static final int getCount(long tag)
    {
        int rtn = 0;
        try
        {
            // Errors give 0, which makes set take the insert branch.
            rtn = DataResolver.getData(Integer.class,DataTemp.Param.URI,tag,"count(*)");
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }
}
