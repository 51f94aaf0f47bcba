/*
 * Shows an about box with the app version, a web link, a mail link and a row of info icons.
 * onCreate builds the view and both intents once, reading the package info to fill the version
 * label and the mail subject. onStart runs on every showing: it decides again whether each link
 * gets its intent, then focuses OK. The OK button only dismisses. Each step catches and logs its
 * own exceptions, so a failure leaves a partly filled dialog rather than a crash.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.utility.UtilityActivity;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.view.IconInfoApp;
import com.evdario.dirtag.view.IconInfoServer;
import com.evdario.dirtag.view.TextLink;

public class DialogAbout extends DialogBase implements DialogInterface.OnClickListener {

	/**
	 * @see TextView
	 */
	private TextView _view_version;
	
	/**
	 * @see TextLink
	 */
	private TextLink _view_web;
	
	/**
	 * @see TextLink
	 */
	private TextLink _view_mail;
	
	/**
	 * @see LinearLayout
	 */
	private LinearLayout _view_info;
	
	/**
	 * @see Intent
	 */
	private Intent _intent_web;
	
	/**
	 * @see Intent
	 */
	private Intent _intent_mail;
	
	public DialogAbout(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			// The package info can be null when the lookup fails; the version label and the mail
			// subject both fall back to R.string.unknown in that case.
			Context context = getContext();
			PackageInfo info = getPackageInfo(context);
			
			String web = context.getString(R.string.dialog_about_web_url);
			// The address gets a mailto: scheme so the ACTION_SENDTO intent below addresses a mail
			// recipient, with the subject carried in EXTRA_SUBJECT.
			String mail = "mailto:" + context.getString(R.string.dialog_about_mail_address);
			String subject = getSubject(context, info);
			
			_intent_web = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
			_intent_mail = new Intent(Intent.ACTION_SENDTO, Uri.parse(mail));
			_intent_mail.putExtra(Intent.EXTRA_SUBJECT, subject);
			
			setIcon(R.drawable.ic_launcher);
			setTitle(R.string.app_name);
			setView(R.layout.dialog_about);
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			
			_view_version = (TextView)findViewById(R.id.version);
			_view_web = (TextLink)findViewById(R.id.web);
			_view_mail = (TextLink)findViewById(R.id.mail);
			_view_info = (LinearLayout)findViewById(R.id.info);
			
			if (info != null) {
				_view_version.setText(info.versionName);
			} else {
				_view_version.setText(R.string.unknown);
			}
			
			_view_web.setText(context.getString(R.string.dialog_about_web));
			_view_mail.setText(context.getString(R.string.dialog_about_mail));
			
			setInfoIcon(_view_info);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// This check repeats on each start. A link gets its intent only while
			// UtilityActivity.isStart accepts it and is otherwise set to null. The intents
			// themselves are built once, in onCreate.
			Context context = getContext();
			
			if (UtilityActivity.isStart(context, _intent_web)) {
				_view_web.setIntent(_intent_web);
			} else {
				_view_web.setIntent(null);
			}
			
			if (UtilityActivity.isStart(context, _intent_mail)) {
				_view_mail.setIntent(_intent_mail);
			} else {
				_view_mail.setIntent(null);
			}
			
			// Makes OK the focused default button.
			Button buttonOK = getButton(DialogInterface.BUTTON_POSITIVE);
			buttonOK.requestFocus();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			dismiss();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}

	/**
	 * Looks up this app's own package with GET_META_DATA. If the lookup throws, it logs the error
	 * and returns null, so callers must handle null.
	 */
	private static final PackageInfo getPackageInfo(Context context) {
		PackageInfo rtn = null;
		
		try {
			PackageManager manager = context.getPackageManager();
			String name = context.getPackageName();
			
			rtn = manager.getPackageInfo(name, PackageManager.GET_META_DATA);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		
		return rtn;
	}
	
	/**
	 * Builds the subject, for example "<subject> (<version label> 1.4)", from the two string
	 * resources and versionName, or from the unknown string when info is null. Returns null if
	 * building throws.
	 */
	private static final String getSubject(Context context, PackageInfo info) {
		String rtn = null;
		
		try {
			StringBuilder text = new StringBuilder();
			
			text.append(context.getString(R.string.dialog_about_mail_subject));
			text.append(" (");
			text.append(context.getString(R.string.dialog_about_version));
			text.append(' ');
			
			if (info != null) {
				text.append(info.versionName);
			} else {
				text.append(context.getString(R.string.unknown));
			}
			
			text.append(')');
			
			rtn = text.toString();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
		
		return rtn;
	}
	
	/**
	 * Clears the row first so repeated calls do not stack icons. Then adds one IconInfoApp, followed
	 * by one IconInfoServer per active server in ProxyManager.getServer() order.
	 */
	private static final void setInfoIcon(LinearLayout view) {
		try {
			Context context = view.getContext();
			
			view.removeAllViews();
			
			IconInfoApp infoApp = new IconInfoApp(context, null);
			view.addView(infoApp, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			));
			
			for (String server: ProxyManager.getServer()) {
				if (ProxyManager.isActive(server)) {
					IconInfoServer infoServer = new IconInfoServer(context, null);
					infoServer.set(server);
					
					view.addView(infoServer, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
					));
				}
			}
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
}
