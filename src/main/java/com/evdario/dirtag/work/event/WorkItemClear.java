/*
 * Empties both the cart and the temporary item table without contacting any server. If clearing
 * the cart fails, the item table is left as it was and the generic event error is reported.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.WorkThread;

public class WorkItemClear extends WorkEvent {

   @Override
   protected void onExec(WorkThread thread) {
      try {
         if (!DataResolverTempCart.delete()) throw new RuntimeException();
         if (!DataResolverTempItem.delete()) throw new RuntimeException();

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
      }
   }
}
