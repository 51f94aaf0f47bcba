/*
 * Hosts the main screen: a tag spinner in a custom action bar above an item fragment and a cart
 * fragment, whose visibility follows the cart setting and the screen orientation. While started,
 * it listens for setting changes, busy state, background work, proxy callbacks and main-menu
 * events; it registers in onStart and unregisters in onStop. User commands go through a confirm or
 * choice dialog, then become work requests to WorkClient, and each is refused while Busy reports
 * busy. Finished work closes the progress dialog, may hand off to a proxy for authentication,
 * shows errors, and updates the selected tag or item list.
 */
package com.evdario.dirtag;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.DataMain;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempParam;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.msg.event.EventMain;
import com.evdario.dirtag.msg.notify.NotifyActivity;
import com.evdario.dirtag.msg.notify.NotifyBusy;
import com.evdario.dirtag.msg.notify.NotifyProxy;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.Setting;
import com.evdario.dirtag.setting.SettingCart;
import com.evdario.dirtag.setting.SettingOrderTag;
import com.evdario.dirtag.setting.SettingStream;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.setting.SettingTheme;
import com.evdario.dirtag.utility.UtilityDisplay;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPackage;
import com.evdario.dirtag.utility.UtilityTime;
import com.evdario.dirtag.view.SpinnerTag;
import com.evdario.dirtag.view.action.ActionMain;
import com.evdario.dirtag.win.dialog.DialogAbout;
import com.evdario.dirtag.win.dialog.DialogGuidePlugin;
import com.evdario.dirtag.win.dialog.DialogGuidePromote;
import com.evdario.dirtag.win.dialog.DialogGuideReview;
import com.evdario.dirtag.win.dialog.DialogOrderTag;
import com.evdario.dirtag.win.dialog.DialogProgress;
import com.evdario.dirtag.win.dialog.DialogStream;
import com.evdario.dirtag.win.dialog.DialogTheme;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.event.WorkDisconnect;
import com.evdario.dirtag.work.event.WorkServer;
import com.evdario.dirtag.work.event.WorkTagAdd;
import com.evdario.dirtag.work.event.WorkTagDelete;
import com.evdario.dirtag.work.event.WorkTagEdit;
import com.evdario.dirtag.work.event.WorkTagHome;

public class Main
	extends SherlockFragmentActivity
	implements Setting.OnNotifyListener, NotifyBusy.OnNotifyListener,
		NotifyWork.OnNotifyListener, NotifyProxy.OnNotifyListener,
		EventMain.OnEventListener {

	/**
	 * Intent extra keys; TAG holds a long tag id, and -1 is read as "no tag given".
	 */
	public static final class EXTRA {
		public static final String TAG = "tag";
	}

	@Override
	public void onCreate(Bundle state) {
		// The theme must be set before super.onCreate so that views built from here on use it; a
		// theme change therefore needs the activity restarted, as onTheme does.
		setTheme(this, SettingTheme.getValue());
		super.onCreate(state);
		try {
			Intent intent = getIntent();
			setExtraTag(intent);
			FragmentManager fm = this.getSupportFragmentManager();
			// Window features must be requested before setContentView adds content, so this call
			// stays above it.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			ActionBar bar = this.getSupportActionBar();
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayShowTitleEnabled(false);
			bar.setDisplayShowCustomEnabled(true);
			bar.setCustomView(R.layout.panel_tag);
			setContentView(R.layout.main_1);
			_view_tag = (SpinnerTag)bar.getCustomView().findViewById(R.id.tag);
			View view_empty = bar.getCustomView().findViewById(R.id.empty);
			_view_divider = findViewById(R.id.divider);
			_fragment_item = fm.findFragmentById(R.id.item);
			_fragment_cart = fm.findFragmentById(R.id.cart);
			_dialog_progress = new DialogProgress(this);
			_view_tag.setEmptyView(view_empty);
			_view_tag.load(this.getSupportLoaderManager());
			_dialog_progress.setOnBreakListener(onBreak);
			// In pick mode (ACTION_GET_CONTENT) no guide is shown; otherwise at most one guide
			// fires, checked in the order plugin, promote, review, each judged from the app's
			// update time and the current time.
			if(!isPick()) {
				long base = UtilityPackage.getUpdateTime(this);
				long time = System.currentTimeMillis();
				if(DialogGuidePlugin.isLaunch(base, time)) {
					EventMain.guide("plugin");
				} else if(DialogGuidePromote.isLaunch(base, time)) {
					EventMain.guide("promote");
				} else if(DialogGuideReview.isLaunch(base, time)) {
					EventMain.guide("review");
				}
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Busy and work state may have changed while the activity was stopped, so the progress
			// indicators are restored here before the listeners are registered.
			UtilityTime.update(this);
			this.supportInvalidateOptionsMenu();
			if(Busy.isBusy()) {
				this.setSupportProgressBarIndeterminateVisibility(true);
			}
			if(WorkClient.isBusy()) {
				_dialog_progress.show(null);
			}
			setView();
			Setting.register(this);
			NotifyBusy.register(this);
			NotifyWork.register(this);
			NotifyProxy.register(this);
			EventMain.register(this);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onStop() {
		// Unregisters the same five listeners that onStart registered, so callbacks never reach a
		// stopped activity.
		try {
			Setting.unregister(this);
			NotifyBusy.unregister(this);
			NotifyWork.unregister(this);
			NotifyProxy.unregister(this);
			EventMain.unregister(this);
			this.setSupportProgressBarIndeterminateVisibility(false);
			if(_dialog_progress.isShowing()) {
				_dialog_progress.complete();
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			setExtraTag(intent);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Requests started from support-library fragments carry the fragment index in the
			// upper 16 bits (for example 0x10005 >> 16 = 1), so those go to super for routing;
			// plain requests go to NotifyActivity.
			int value = requestCode >> 16;
			if(value != 0) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				NotifyActivity.result(requestCode, resultCode, data);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = this.getSupportMenuInflater();
			inflater.inflate(R.menu.action_main, menu);
			// Items backed by an ActionMain.Item provider take visibility and enabled state from
			// it; all other items are forced visible and enabled. onBusy and onStart invalidate
			// the menu so this runs again when busy state changes.
			for(int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				ActionProvider provider = item.getActionProvider();
				boolean visible = true;
				boolean enabled = true;
				if(provider instanceof ActionMain.Item) {
					ActionMain.Item value = (ActionMain.Item)provider;
					visible = value.isVisible();
					enabled = value.isEnabled();
				}
				item.setVisible(visible);
				item.setEnabled(enabled);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		setView();
	}

	@Override
	public boolean onKeyUp(int code, KeyEvent event) {
		boolean rtn = false;
		try {
			if(super.onKeyUp(code, event)) {
				rtn = true;
			} else if(code == KeyEvent.KEYCODE_DEL) {
				rtn = EventItem.event(EventItem.VALUE.UP);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	@Override
	public void onSettingChanged(String key) {
		try {
			// The "cart" key changes which fragments are shown; "order_tag" reloads the spinner so
			// tags appear in the new order.
			if(key == "cart") {
				setView();
			} else if(key == "order_tag") {
				_view_tag.load(this.getSupportLoaderManager());
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onBusy(boolean busy) {
		try {
			this.supportInvalidateOptionsMenu();
			this.setSupportProgressBarIndeterminateVisibility(busy);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onWorkStart(WorkEvent work) {
		try {
			if(work instanceof DialogProgress.Event) {
				_dialog_progress.show(null);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onWorkEnd(WorkEvent work) {
		try {
			// The do/while(false) is a breakable block: when authentication is handed to a proxy,
			// error reporting and item updates are skipped, because the work is re-requested later
			// through onProxyAuth.
			do {
				if(_dialog_progress.isShowing()) {
					_dialog_progress.complete();
				}
				if((work instanceof WorkServer) && startAuth(this, (WorkServer)work)) {
					break;
				}
				if(work.isError()) {
					DialogMsg.notify(this, work.getMessage(), DialogMsg.ICON.ERROR, null);
				}
				updateItem(work);
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onProxyBind() {
		try {
			_view_tag.update();
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onProxyAdd(String server, String name, PacketConnect param, String path) {
		try {
			// Both refusal cases, busy and a rejected request, fall into the catch and show the
			// same error message.
			if(Busy.isBusy()) {
				throw new RuntimeException();
			}
			if(!WorkClient.request(this, new WorkTagAdd(server, name, param, path))) {
				throw new RuntimeException();
			}
		} catch(Exception e) {
			DialogMsg.notify(this, R.string.main_err_1, DialogMsg.ICON.ERROR, null);
		}
	}

	@Override
	public void onProxyEdit(String server, long id, String name, PacketConnect param, String path) {
		try {
			if(Busy.isBusy()) {
				throw new RuntimeException();
			}
			if(!WorkClient.request(this, new WorkTagEdit(server, id, name, param, path))) {
				throw new RuntimeException();
			}
		} catch(Exception e) {
			DialogMsg.notify(this, R.string.main_err_1, DialogMsg.ICON.ERROR, null);
		}
	}

	@Override
	public void onProxyAuth(String server, long id, PacketConnect param, WorkServer work) {
		try {
			// The connection parameters are stored for the tag id before the work is requested
			// again; if storing fails, the work is not sent.
			if(!DataResolverTempParam.set(id, param)) {
				throw new RuntimeException();
			}
			if(!WorkClient.request(this, work)) {
				throw new RuntimeException();
			}
		} catch(Exception e) {
			DialogMsg.notify(this, R.string.main_err_1, DialogMsg.ICON.ERROR, null);
		}
	}

	@Override
	public void onProxyFlag(String server, long id, int flag, int value, boolean gid) {
	}

	@Override
	public void onProxyError(String server, String driver) {
		// Shows the driver's text when one is given and a generic error message when it is null or
		// empty.
		if(!TextUtils.isEmpty(driver)) {
			DialogMsg.notify(this, driver, DialogMsg.ICON.ERROR, null);
		} else {
			DialogMsg.notify(this, R.string.main_err_2, DialogMsg.ICON.ERROR, null);
		}
	}

	@Override
	public void onMainAbout() {
		try {
			DialogAbout dialog = new DialogAbout(this);
			dialog.show();
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainGuide(String type) {
		try {
			if(type == "plugin") {
				DialogGuidePlugin dialog = new DialogGuidePlugin(this);
				dialog.show();
			} else if(type == "promote") {
				DialogGuidePromote dialog = new DialogGuidePromote(this);
				dialog.show();
			} else if(type == "review") {
				DialogGuideReview dialog = new DialogGuideReview(this);
				dialog.show();
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainTheme() {
		try {
			do {
				// Refused while busy; the dialog opens on the current theme and onTheme applies
				// the choice.
				if(Busy.isBusy()) {
					break;
				}
				DialogTheme dialog = new DialogTheme(this);
				dialog.setOnSetListener(onTheme);
				dialog.show(SettingTheme.getValue());
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainHome() {
		try {
			do {
				if(Busy.isBusy()) {
					break;
				}
				DialogMsg.confirm(this, R.string.main_msg_3, DialogMsg.ICON.INFO, onHome, null);
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainUpdate() {
		try {
			do {
				if(Busy.isBusy()) {
					break;
				}
				_view_tag.update();
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainDisconnect() {
		try {
			do {
				if(Busy.isBusy()) {
					break;
				}
				DialogMsg.confirm(this, R.string.main_msg_2, R.drawable.icon_tool_disconn, onDisconnect, null);
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainTagDelete() {
		try {
			do {
				if(Busy.isBusy()) {
					break;
				}
				DialogMsg.confirm(this, R.string.main_msg_1, DialogMsg.ICON.ALERT, onTagDelete, null);
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainOrderTag() {
		try {
			do {
				if(Busy.isBusy()) {
					break;
				}
				DialogOrderTag dialog = new DialogOrderTag(this);
				dialog.setOnSetListener(onOrderTag);
				dialog.show(SettingOrderTag.getValue());
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onMainStream() {
		try {
			do {
				if(Busy.isBusy()) {
					break;
				}
				DialogStream dialog = new DialogStream(this);
				dialog.setOnSetListener(onStream);
				dialog.show(SettingStream.getValue());
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns true only when the launching intent's action is ACTION_GET_CONTENT; any exception
	 * leaves the result false.
	 */
	public boolean isPick() {
		boolean rtn = false;
		try {
			Intent intent = getIntent();
			String action = intent.getAction();
			rtn = Intent.ACTION_GET_CONTENT.equals(action);
		} catch(Exception e) {
		}
		return rtn;
	}

	/**
	 * Runs when the user confirms the home prompt. Busy is checked again because work may have
	 * started while the dialog was open; a tag value of -1 means no tag is selected, and nothing
	 * is sent.
	 */
	private final DialogInterface.OnClickListener onHome = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				do {
					if(Busy.isBusy()) {
						break;
					}
					long tag = SettingTag.getValue();
					if(tag == -1L) {
						break;
					}
					if(!WorkClient.request(Main.this, new WorkTagHome(tag))) {
						throw new RuntimeException();
					}
				} while(false);
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	/**
	 * Same checks as onHome, then asks WorkClient to disconnect the selected tag; a rejected
	 * request is logged.
	 */
	private final DialogInterface.OnClickListener onDisconnect = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				do {
					if(Busy.isBusy()) {
						break;
					}
					long tag = SettingTag.getValue();
					if(tag == -1L) {
						break;
					}
					if(!WorkClient.request(Main.this, new WorkDisconnect(tag))) {
						throw new RuntimeException();
					}
				} while(false);
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	/**
	 * Same checks as onHome, then requests deletion of the selected tag.
	 */
	private final DialogInterface.OnClickListener onTagDelete = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				do {
					if(Busy.isBusy()) {
						break;
					}
					long tag = SettingTag.getValue();
					if(tag == -1L) {
						break;
					}
					if(!WorkClient.request(Main.this, new WorkTagDelete(tag))) {
						throw new RuntimeException();
					}
				} while(false);
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	/**
	 * Saves the chosen tag order unless busy; the setting change then reaches onSettingChanged
	 * with "order_tag", which reloads the spinner.
	 */
	private final DialogOrderTag.OnSetListener onOrderTag = new DialogOrderTag.OnSetListener() {

		@Override
		public void onSet(SettingOrderTag.VALUE value) {
			try {
				do {
					if(Busy.isBusy()) {
						break;
					}
					SettingOrderTag.setValue(value);
				} while(false);
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	private final DialogStream.OnSetListener onStream = new DialogStream.OnSetListener() {

		@Override
		public void onSet(boolean value) {
			try {
				do {
					if(Busy.isBusy()) {
						break;
					}
					SettingStream.setValue(value);
				} while(false);
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	/**
	 * Choosing the current theme does nothing; otherwise the new value is saved and the activity
	 * restarts, because setTheme is only applied in onCreate.
	 */
	private final DialogTheme.OnSetListener onTheme = new DialogTheme.OnSetListener() {

		@Override
		public void onSet(SettingTheme.VALUE value) {
			try {
				do {
					if(Busy.isBusy()) {
						break;
					}
					if(SettingTheme.getValue() == value) {
						break;
					}
					SettingTheme.setValue(value);
					startActivity(new Intent(Main.this, Main.class));
					finish();
				} while(false);
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	/**
	 * Cancelling the progress dialog asks WorkClient to break the running work.
	 */
	private final DialogProgress.OnBreakListener onBreak = new DialogProgress.OnBreakListener() {

		@Override
		public void onBreak() {
			WorkClient.break_(Main.this);
		}
	};

	/**
	 * Cart off shows only the item fragment; cart on in portrait shows only the cart; cart on in
	 * landscape shows both, split by the divider.
	 */
	private void setView() {
		try {
			boolean cart = SettingCart.getValue();
			boolean item;
			boolean divider;
			if(cart) {
				item = false;
				divider = false;
				if(UtilityDisplay.isLandscape(this)) {
					item = true;
					divider = true;
				}
			} else {
				item = true;
				divider = false;
			}
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if(item) {
				transaction.show(_fragment_item);
			} else {
				transaction.hide(_fragment_item);
			}
			if(cart) {
				transaction.show(_fragment_cart);
			} else {
				transaction.hide(_fragment_cart);
			}
			// A failed commit is caught separately so the divider visibility is still set below.
			try {
				transaction.commit();
			} catch(Exception e) {
			}
			_view_divider.setVisibility(divider ? View.VISIBLE : View.GONE);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	private static final void setTheme(Context context, SettingTheme.VALUE value) {
		try {
			// Dark is the default for any value other than LIGHT.
			int id = R.style.Main_Theme_Dark;
			switch(value) {
			case DARK:
				id = R.style.Main_Theme_Dark;
				break;
			case LIGHT:
				id = R.style.Main_Theme_Light;
				break;
			}
			context.setTheme(id);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Selects the tag named in the intent only when the extra is present, differs from the current
	 * tag, and the resolver returns a name for it; otherwise the current selection stays.
	 */
	private static final void setExtraTag(Intent intent) {
		try {
			do {
				long index = intent.getLongExtra(EXTRA.TAG, -1L);
				if(index == -1L) {
					break;
				}
				if(SettingTag.getValue() == index) {
					break;
				}
				if(DataResolverMainTag.getName(index) == null) {
					break;
				}
				SettingTag.setValue(index);
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns true only when the work needs authentication and the proxy for the tag's server
	 * started it; any other outcome, including an exception, returns false so onWorkEnd carries on
	 * as for normal work.
	 */
	private static final boolean startAuth(Activity self, WorkServer work) {
		boolean rtn = false;
		try {
			do {
				if(!work.isAuth()) {
					break;
				}
				long id = work.getAuthTag();
				DataMain.Tag.Record data = DataResolverMainTag.query(id);
				if(!ProxyManager.startAuth(data.server, self, id, data.param, work)) {
					throw new RuntimeException();
				}
				rtn = true;
			} while(false);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	/**
	 * Called only after any error has been shown: a successful add selects the new tag, while a
	 * successful edit or home refreshes the item list without a full reload.
	 */
	private static final void updateItem(WorkEvent work) {
		try {
			if(work instanceof WorkTagAdd) {
				if(!work.isError()) {
					SettingTag.setValue(((WorkTagAdd)work).getId());
				}
			} else if(work instanceof WorkTagEdit) {
				if(!work.isError()) {
					EventItem.update(false);
				}
			} else if(work instanceof WorkTagHome) {
				if(!work.isError()) {
					EventItem.update(false);
				}
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Views and fragments looked up once in onCreate and used by setView, the listeners and the
	 * work callbacks.
	 */
	private SpinnerTag _view_tag;
	private View _view_divider;
	private Fragment _fragment_item;
	private Fragment _fragment_cart;
	private DialogProgress _dialog_progress;
}
