/*
 * Adds a new tag row holding a server, name, connection parameters and path, and exposes the new
 * row id through getId. The id stays -1 if the insert fails.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.WorkThread;

public class WorkTagAdd extends WorkEvent {

   private final String _server;
   private final String _name;
   private final String _param;
   private final String _path;
   private long _id;

   public WorkTagAdd(String server, String name, PacketConnect param, String path) {
      super();
      _server = server;
      _name = name;
      // The parameters are held as a string and rebuilt into a new PacketConnect when the event
      // runs, so later changes to the caller's object do not reach the insert.
      _param = param.toString();
      _path = path;
      _id = -1;
   }

   public long getId() {
      return _id;
   }

   @Override
   protected void onExec(WorkThread thread) {
      try {
         _id = -1;
         PacketConnect param = new PacketConnect(_param);
         long id = DataResolverMainTag.insert(_server, _name, param, _path);
         if (id == -1) throw new RuntimeException();

         _id = id;

      } catch(Exception e) {
         setError(thread, R.string.work_event_err_1);
      }
   }
}
