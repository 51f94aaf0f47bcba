/*
 * Stores one path per tag in the temporary path table, keyed by the tag as _id, in the same way
 * the param store works. set normalizes the path with UtilityPath.parse, then inserts or updates
 * depending on a prior count. delete removes the row, and get returns the stored path or, when
 * that is empty, the path from DataResolverMainTag. set and delete end with a change notification
 * on the path URI, and failures are logged and turned into false or null.
 */
package com.evdario.dirtag.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;

public class DataResolverTempPath
{
    //=========================================================================
    // Public Method (Static)
    //=========================================================================
    public static final boolean set(long tag,String path)
    {
        boolean rtn = false;

        try
        {
            ContentValues values = new ContentValues();
            {
                values.put("_id",tag);
                // The path is stored only after UtilityPath.parse, so get returns the parsed form.
                // The fallback path from the main tag is returned exactly as that method gives it.
                values.put("path", UtilityPath.parse(path,true));
            }

            // As with params, a count of 0 (also the result on a lookup error) leads to an insert,
            // and anything else leads to an update.
            int count = getCount(tag);
            if(count == 0)
            {
                final Uri uri = DataResolver.resolver().insert(DataTemp.Path.URI,values);
                // The insert sets _id explicitly, so the returned id must equal the tag.
                if(ContentUris.parseId(uri) != tag)
                {
                    throw new RuntimeException();
                }
            }
            else
            {
                final Uri uri = ContentUris.withAppendedId(DataTemp.Path.URI,tag);
                // The update through the id URI must change exactly one row.
                if(DataResolver.resolver().update(uri,values,null,null) != 1)
                {
                    throw new RuntimeException();
                }
            }
            rtn = true;
        }
        catch(Exception e)
        {
            UtilityLog.error(e);
        }
        finally
        {
            // Observers of the path URI are notified after both success and failure.
            DataResolver.resolver().notifyChange(DataTemp.Path.URI,null);
        }
        return rtn;
    }

    public static final boolean delete(long tag)
    {
        boolean rtn = false;

        try
        {
            final Uri uri = ContentUris.withAppendedId(DataTemp.Path.URI,tag);
            // Removing zero rows, when the tag has no temp path, still counts as success.
            if(DataResolver.resolver().delete(uri,null,null) < 0)
            {
                throw new RuntimeException();
            }
            rtn = true;
        }
        catch(Exception e)
        {
            UtilityLog.error(e);
        }
        finally
        {
            DataResolver.resolver().notifyChange(DataTemp.Path.URI,null);
        }
        return rtn;
    }

    public static final String get(long tag)
    {
        String rtn = null;
        try
        {
            String path = DataResolver.getData(String.class, DataTemp.Path.URI,tag,"path");
            // An empty or missing temp path falls back to the tag's main path.
            if(TextUtils.isEmpty(path))
            {
                path = DataResolverMainTag.getPath(tag);
            }
            rtn = path;
        }
        catch(Exception e)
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
            rtn = DataResolver.getData(Integer.class,DataTemp.Path.URI,tag,"count(*)");
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }
}
