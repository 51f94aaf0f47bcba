/*
 * Drives the tool bar above the item list: it shows the current tag's path, an up button and a
 * pair of cart toggles, and it opens the home, order, filter and more dialogs. setView reads the
 * tag, its stored path and the cart setting and refreshes those views. It runs in onStart, when
 * the tag or cart setting changes, and when the temp-path content changes, watched by an observer
 * registered in onStart and removed in onStop. Clicks emit EventItem UP or set the cart setting,
 * and dialog results write settings, store the home path or send a WorkItemAdd request.
 */
package com.evdario.dirtag.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolver;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.msg.event.EventTool;
import com.evdario.dirtag.setting.Setting;
import com.evdario.dirtag.setting.SettingCart;
import com.evdario.dirtag.setting.SettingFilterItem;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.view.TextPath;
import com.evdario.dirtag.win.dialog.DialogFilterItem;
import com.evdario.dirtag.win.dialog.DialogOrderItem;
import com.evdario.dirtag.win.dialog.DialogToolMore;
import com.evdario.dirtag.win.popup.PopupTool;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.event.WorkItemAdd;

public class FragmentTool extends SherlockFragment
	implements Setting.OnNotifyListener, EventTool.OnEventListener,
	View.OnClickListener, View.OnLongClickListener {

	//Component
	private TextPath _view_path;
	private View _view_up;
	/**
	 * Only one of _view_cart_1 and _view_cart_2 is visible at a time, and each one sets the cart
	 * setting to the value that shows the other.
	 */
	private View _view_cart_1;
	private View _view_cart_2;

	//Override-Fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View rtn = null;
		try {
			//Create.
			rtn = inflater.inflate(R.layout.fragment_tool, container, false);

			//Load.
			{
				_view_path = (TextPath)rtn.findViewById(R.id.path);
				_view_up = rtn.findViewById(R.id.up);
				_view_cart_1 = rtn.findViewById(R.id.cart_1);
				_view_cart_2 = rtn.findViewById(R.id.cart_2);
			}

			//Listener.
			{
				// The path view takes both gestures: a tap opens the popup and a long press raises
				// the MORE tool event.
				_view_path.setOnClickListener(this);
				_view_path.setOnLongClickListener(this);

				_view_up.setOnClickListener(this);

				_view_cart_1.setOnClickListener(this);
				_view_cart_2.setOnClickListener(this);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	@Override
	public void onStart() {
		// setView runs before registering, so the views show the current state before any
		// notification comes in.
		super.onStart();
		try {
			//Initial.
			setView();

			//Register.
			{
				Setting.register(this);
				EventTool.register(this);
				// The observer's Handler is created with the fragment, so onChange is posted to
				// that thread's looper.
				DataResolver.register(DataTemp.Path.URI, true, onTempPath);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onStop() {
		try {
			//Unregister.
			{
				Setting.unregister(this);
				EventTool.unregister(this);
				DataResolver.unregister(onTempPath);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		super.onStop();
	}

	//Override-Setting
	@Override
	public void onSettingChanged(String key) {
		//Check.
		if(key == "tag") {
			setView();
		}
		else if(key == "cart") {
			setView();
		}
	}

	//Override-Event
	@Override
	public void onToolHome() {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Home.
			Context context = getSherlockActivity();
			{
				int message = R.string.fragment_tool_home;
				// onToolHome receives the confirmation; null is passed for the second listener.
				DialogMsg.confirm(context, message, DialogMsg.ICON.INFO, onToolHome, null);
			}
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onToolOrder() {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Dialog.
			{
				DialogOrderItem dialog = new DialogOrderItem(getSherlockActivity());
				dialog.setOnSetListener(onToolOrder);
				// The dialog opens with the current order selected, and its result arrives in
				// onToolOrder.
				dialog.show(SettingOrderItem.getValue());
			}
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onToolFilter() {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Dialog.
			{
				DialogFilterItem dialog = new DialogFilterItem(getSherlockActivity());
				dialog.setOnSetListener(onToolFilter);
				dialog.show(SettingFilterItem.getValue());
			}
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onToolMore() {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Item.
			long tag = SettingTag.getValue();
			String path = DataResolverTempPath.get(tag);
			int filter = SettingFilterItem.getValue();
			// The item count uses the current filter's where clause, so it matches the rows the
			// filtered list shows.
			String where = DataResolverTempItem.getWhereText(filter);
			int items = DataResolverTempItem.getCount(where);

			//Dialog.
			{
				DialogToolMore dialog = new DialogToolMore(getSherlockActivity());
				dialog.setOnMoreListener(onToolMore);
				dialog.show(tag, path, items, filter);
			}
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//Override-Listener
	@Override
	public void onClick(View view) {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			int id = view.getId();
			Context context = getSherlockActivity();
			// A tap on the path opens PopupTool anchored below the view and centred on it.
			if(id == R.id.path) {
				PopupTool popup = new PopupTool(context, null);
				popup.show(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else if(id == R.id.up)
				EventItem.event(EventItem.VALUE.UP);
			else if(id == R.id.cart_1)
				SettingCart.setValue(true);
			else if(id == R.id.cart_2)
				SettingCart.setValue(false);
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			int id = view.getId();
			if(id == R.id.path)
				EventTool.event(EventTool.VALUE.MORE);
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		// Returns true in every case, so the long press is consumed even when skipped.
		return true;
	}

	//Function
	private void setView() {
		try {
			//Getting.
			long tag = SettingTag.getValue();
			String path = DataResolverTempPath.get(tag);
			boolean cart = SettingCart.getValue();

			//Enable.
			boolean enable = !TextUtils.isEmpty(path);
			
			//Setting.
			_view_path.set(path);
			_view_path.setEnabled(enable);
			_view_up.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
			// For example, with cart true, _view_cart_2 is shown, and tapping it sets cart to
			// false, which shows _view_cart_1.
			_view_cart_1.setVisibility(!cart ? View.VISIBLE : View.GONE);
			_view_cart_2.setVisibility(cart ? View.VISIBLE : View.GONE);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}
	
	//Listener
	private final ContentObserver onTempPath = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			setView();
		}
	};
	
	private final DialogInterface.OnClickListener onToolHome = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				//Check.
				if(Busy.isBusy())
					throw new App.SkipException();

				//Home.
				long tag = SettingTag.getValue();
				String path = DataResolverTempPath.get(tag);
				// Saves the current browsing path as the tag's home path and passes null for the
				// three other fields.
				if(!DataResolverMainTag.update(tag, null, null, null, path))
					throw new RuntimeException();
			} catch(App.SkipException e) {
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	private final DialogOrderItem.OnSetListener onToolOrder = new DialogOrderItem.OnSetListener() {
		@Override
		public void onSet(SettingOrderItem.VALUE order_item) {
			try {
				//Check.
				if(Busy.isBusy())
					throw new App.SkipException();

				//Order.
				SettingOrderItem.setValue(order_item);
			} catch(App.SkipException e) {
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	private final DialogFilterItem.OnSetListener onToolFilter = new DialogFilterItem.OnSetListener() {
		@Override
		public void onSet(int filter_item) {
			try {
				//Check.
				if(Busy.isBusy())
					throw new App.SkipException();

				//Filter.
				SettingFilterItem.setValue(filter_item);
			} catch(App.SkipException e) {
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	private final DialogToolMore.OnMoreListener onToolMore = new DialogToolMore.OnMoreListener() {
		@Override
		public void onAdd(String name, boolean directory) {
			try {
				//Check.
				if(Busy.isBusy())
					throw new App.SkipException();

				//Add.
				{
					//Event.
					Context context = getSherlockActivity();
					long tag = SettingTag.getValue();
					String path = DataResolverTempPath.get(tag);
					// Asks the worker to create a file or directory with this name under the
					// current path.
					WorkItemAdd event = new WorkItemAdd(tag, path, name, directory);
					if(!WorkClient.request(context, event))
						throw new RuntimeException();
				}
			} catch(App.SkipException e) {
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

}
