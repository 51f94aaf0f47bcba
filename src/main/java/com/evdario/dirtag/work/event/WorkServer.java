/*
 * Base class for work events that talk to a tag's server through ProxyManager. connect opens a
 * session with the tag's stored parameters and remembers the tag when the server asks for
 * authentication; callers read this back through isAuth and getAuthTag. When the server's proxy is
 * not a connecter, no session is needed, so connect and disconnect report success. The server's
 * error text is copied into this event's error by setError.
 */
package com.evdario.dirtag.work.event;

import android.text.TextUtils;

import com.evdario.dirtag.App;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.resolver.DataResolverTempParam;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.WorkEvent;

public abstract class WorkServer extends WorkEvent {

   /**
    * -1 means the latest connect call did not ask for authentication.
    */
   private long _tag;

   public WorkServer() {
      super();
      _tag = -1;
   }

   public boolean isAuth() {
      return (_tag != -1);
   }

   public long getAuthTag() {
      return _tag;
   }

   protected boolean connect(long tag, String server) {
      boolean rtn = false;
      try {
         // Reset on every call, so isAuth reflects only the latest connect; in WorkCartDelete that
         // is the last row tried.
         _tag = -1;
         clearError();

         if (!ProxyManager.isActive(server, Proxy.Connecter.class)) throw new App.SkipException();

         PacketConnect param = DataResolverTempParam.get(tag);

         int state = ProxyManager.connect(server, tag, param);
         // State 1 returns false but keeps the tag for isAuth, state 2 is success, and any other
         // state is a failure carrying the server's error text.
         switch(state) {
         case 1:
            // Authentication is required for this tag.
            _tag = tag;
            setError(tag, server);
            break;
         case 2:
            rtn = true;
            break;
         default:
            setError(tag, server);
            break;
         }

      } catch(App.SkipException e) {
         rtn = true;

      } catch (Exception e) {
         UtilityLog.error(e);
      }
      return rtn;
   }

   protected boolean disconnect(long tag, String server) {
      boolean rtn = false;
      try {
         if (!ProxyManager.isActive(server, Proxy.Connecter.class)) throw new App.SkipException();

         // Any nonzero result counts as a failure.
         if (ProxyManager.disconnect(server, tag) != 0) {
            setError(tag, server);
            throw new RuntimeException();
         }

         rtn = true;

      } catch(App.SkipException e) {
         rtn = true;

      } catch (Exception e) {
         UtilityLog.error(e);
      }
      return rtn;
   }

   protected void setError(long tag, String server) {
      try {
         String text = ProxyManager.getError(server);
         // A null or empty server message leaves the event's existing error unchanged.
         if (!TextUtils.isEmpty(text)) setError(text);

      } catch (Exception e) {
         UtilityLog.error(e);
      }
   }
}
