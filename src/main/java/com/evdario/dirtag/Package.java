/*
 * Watches for packages being installed or removed and ends this app's process when the affected
 * package name starts with com.evdario.dirtag, so the app is started fresh against the changed set
 * of packages. init must be called with a context to register the receiver.
 */
package com.evdario.dirtag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPackage;

import java.util.regex.Pattern;

public class Package {

	public static final void init(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry the package name in a package: data URI, so without this
			// scheme the filter would match none of them.
			filter.addDataScheme("package");
			context.registerReceiver(onUpdate, filter);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	private static final class PATTERN {
		/**
		 * Matches any package name starting with com.evdario.dirtag, including this app itself.
		 */
		public static final Pattern FELLOWS = Pattern.compile("^com\\.evdario\\.dirtag.*");
	}

	private static final BroadcastReceiver onUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				boolean update = false;
				String pkg = UtilityPackage.getName(intent.getData());

				if(PATTERN.FELLOWS.matcher(pkg).matches()) {
					update = true;
				}
				if(update) {
					// Kills this app's own process.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};
}
