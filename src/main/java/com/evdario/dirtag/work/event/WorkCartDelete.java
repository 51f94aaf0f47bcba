/*
 * Deletes every cart entry's item on its server, in the order chosen by the item-order setting,
 * and removes each cart row once its item is gone. For each row it looks up the tag's server,
 * connects through WorkServer.connect, optionally refuses non-empty directories, and then deletes
 * through WorkItemDelete's shared static helpers. The first failure marks that row with the error
 * result and stops the whole run. Rows processed before it are already removed, and later rows
 * keep the cleared result.
 */
package com.evdario.dirtag.work.event;

import android.database.Cursor;

import com.evdario.dirtag.R;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.win.dialog.DialogProgress;
import com.evdario.dirtag.work.WorkThread;

public class WorkCartDelete extends WorkServer implements DialogProgress.Event {

   //////////////////////////////
   //  List columns
   //////////////////////////////
   private static final class TEXT {
      public static final String[] COLUMN = {
         "_id",
         "tag",
         "path",
         "name"
      };
   }

   /**
    * When true, directories with contents are deleted recursively; when false, any directory that
    * still holds items stops the run before that row's item is touched.
    */
   private final boolean _force;

   public WorkCartDelete(boolean force) {
      super();
      _force = force;
   }

   @Override
   protected void onExec(WorkThread thread) {
      Cursor cursor = null;
      try {
         // Clear result.
         if (!DataResolverTempCart.setResult(DataTemp.Cart.RESULT.NONE)) throw new RuntimeException();

         String order = DataResolverTempCart.getOrderText(SettingOrderItem.getValue());
         cursor = DataResolverTempCart.query(TEXT.COLUMN, null, order);
         if (cursor == null) throw new RuntimeException();

         int ID = cursor.getColumnIndex("_id");
         int TAG = cursor.getColumnIndex("tag");
         int PATH = cursor.getColumnIndex("path");
         int NAME = cursor.getColumnIndex("name");

         for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            long id = cursor.getLong(ID);
            long tag = cursor.getLong(TAG);
            String path = cursor.getString(PATH);
            String name = cursor.getString(NAME);

            // Each row carries its own tag, so one run can reach several servers and connects
            // again for every row.
            String server = DataResolverMainTag.getServer(tag);
            if (server == null) {
               DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
               throw new RuntimeException();
            }

            if (!connect(tag, server)) {
               DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
               throw new RuntimeException();
            }

            if (!_force && WorkItemDelete.hasItems(tag, server, path, name)) {
               setError(thread, R.string.work_cart_delete_err_1);
               DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
               throw new RuntimeException();
            }

            if (!WorkItemDelete.deleteItem(thread, tag, server, path, name, _force)) {
               setError(tag, server);
               DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
               throw new RuntimeException();
            }

            // deleteItem also returns true when a cancel request stopped it early, so the break
            // flag is checked here to mark the row as an error instead of removing it from the
            // cart.
            if (thread.isBreak()) {
               setError(thread, R.string.work_event_err_4);
               DataResolverTempCart.setResult(id, DataTemp.Cart.RESULT.ERR);
               throw new RuntimeException();
            }
            if (!DataResolverTempCart.delete(id)) throw new RuntimeException();
         }

      } catch(Exception e) {
         // Every failure ends here, including those above that already set a more specific
         // message, and the generic event error is also reported.
         setError(thread, R.string.work_event_err_1);
      } finally {
         // The cursor is closed on every path, including failures and cancellation.
         if (cursor != null) cursor.close();
      }
   }
}
