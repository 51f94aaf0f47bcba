/*
 * Bound service whose onBind returns a new ServerOperate binder over local storage.
 */
package com.evdario.dirtag.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Server extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ServerOperate(this);
    }
}
