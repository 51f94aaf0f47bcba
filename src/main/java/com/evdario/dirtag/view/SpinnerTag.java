/*
 * Spinner listing the tags from the main tag table, each shown with its name and an icon for its
 * server. Rows arrive through a CursorLoader ordered by a setting, and the selection stays in step
 * with the tag setting both ways: choosing a row writes the setting, and a "tag" setting change or
 * a finished load moves the selection to the row with the stored id. The inner Adapter caches one
 * icon per server name and falls back to an unknown icon.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.data.DataMain;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.msg.notify.NotifyLoader;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.Setting;
import com.evdario.dirtag.setting.SettingOrderTag;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashMap;

public class SpinnerTag extends IcsSpinner implements LoaderManager.LoaderCallbacks<Cursor>, 
													  Setting.OnNotifyListener,
													  IcsAdapterView.OnItemSelectedListener{

	private static final class TEXT {
		/**
		 * Projection for the tag query; bindView reads server and name from it by name, and the
		 * adapter takes the item id from _id.
		 */
		public static final String[] COLUMN = new String[] {
			"_id",
			"server", 
			"name"
		};
	}
	
	private final Adapter _adapter;

	public SpinnerTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        _adapter = new Adapter(context);

        setAdapter(_adapter);

        setOnItemSelectedListener(this);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		try {
			if (visibility == View.VISIBLE) {
				// The selection is brought up to date each time the spinner becomes visible, since
				// setting changes while hidden are not received.
				setView();
				
				Setting.register(this);
			}
			else if (visibility == View.GONE) {
				Setting.unregister(this);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
		CursorLoader rtn = null;
		
		try {
			// The order is read when the loader is created, so a new order takes effect only after
			// load() restarts it.
			final String ORDER = DataResolverMainTag.getOrderText(SettingOrderTag.getValue());
			
	        rtn = new CursorLoader(getContext(), DataMain.Tag.URI, TEXT.COLUMN, null, null, ORDER);
			
			if (rtn != null) {
				NotifyLoader.start(rtn);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		return rtn;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		try {
			NotifyLoader.end(loader);
			
			_adapter.swapCursor(cursor);
			
			// Once rows are present, the selection moves to the stored tag, as the search in
			// setView needs them.
			setView();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		try {
			NotifyLoader.end(loader);
			
			_adapter.swapCursor(null);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onSettingChanged(String key) {
		if ("tag".equals(key)) {
			setView();
		}
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		// Writes only a changed id, so moving the selection to match the setting in setView does
		// not write the same value back.
		if (SettingTag.getValue() != id) {
			SettingTag.setValue(id);
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}

	@Override
	public boolean performClick() {
		try {
			try {
				if (Busy.isBusy()) {
					throw new App.SkipException();
				}
				
				// The popup opens only when not busy, yet true is always returned, so a click made
				// while busy is still consumed.
				super.performClick();
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		return true;
	}
	
	public boolean load(LoaderManager manager) {
		boolean rtn = false;
		
		try {
			// hashCode() as the loader id keeps this spinner's loader apart from other views using
			// the same manager.
			manager.restartLoader(hashCode(), null, this);

			rtn = true;
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		return rtn;
	}
	
	public void update() {
		try {
			// Rebinds the rows without a new query, for example after server icons change.
			_adapter.notifyDataSetChanged();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private void setView() {
		try {
			final long ID = SettingTag.getValue();

			final int LEN = getCount();
			
		    // If no row has the stored id, the current selection stays unchanged.
		    for (int i = 0; i < LEN; i++) {
		    	if (getItemIdAtPosition(i) == ID) {
					setSelection(i);
					
					break;
				}
		    }
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
    private static final class Adapter extends CursorAdapter {

    	/**
    	 * Icons by server name. A server with no icon is not stored, so it is looked up again on
    	 * each bind.
    	 */
    	private final HashMap<String, Drawable> _icon_server = new HashMap<String, Drawable>();

		private final Drawable _icon_unknown;
		private final int _icon_size;

		public Adapter(Context context) {
			// Starts with no cursor and no automatic requery; rows come only through swapCursor.
			super(context, null, false);

			final Resources RES = context.getResources();
			
			_icon_size = RES.getDimensionPixelSize(R.dimen.action_bar_icon_size);

			_icon_unknown = RES.getDrawable(R.drawable.icon_unknown_1);
			// Bounds are needed because setCompoundDrawables draws a drawable at its own bounds.
			_icon_unknown.setBounds(0, 0, _icon_size, _icon_size);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The closed spinner and its drop-down list use different layouts; bindView casts both
			// to TextView.
			return View.inflate(context, R.layout.spinner_tag_1, null);
		}

		@Override
		public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
			return View.inflate(context, R.layout.spinner_tag_2, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try {
				final int SERVER = cursor.getColumnIndex("server");
				final int NAME = cursor.getColumnIndex("name");

				final String SERVER_TEXT = cursor.getString(SERVER);
				final String NAME_TEXT = cursor.getString(NAME);

				final Drawable ICON_IMAGE = getIcon(context, SERVER_TEXT);

				final TextView ITEM = (TextView)view;
				
				ITEM.setText(NAME_TEXT);
				ITEM.setCompoundDrawables(ICON_IMAGE, null, null, null);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}

		@Override
		public void notifyDataSetInvalidated() {
			try{
				super.notifyDataSetInvalidated();
			}catch(Exception e){
				
			}
		}
		
		private Drawable getIcon(Context context, String key) {
			Drawable rtn = _icon_unknown;
			
			try {
				if (!_icon_server.containsKey(key)) {
	    			// Fetched only on first use of a server name; bounds are set once before
	    			// caching so every bind reuses the sized drawable.
	    			final Drawable ICON = ProxyManager.getImage(key, context, 0);
	    			
	    			if (ICON != null) {
	    				ICON.setBounds(0, 0, _icon_size, _icon_size);

	    				_icon_server.put(key, ICON);
	    			}
				}
				
				if (_icon_server.containsKey(key)) {
					rtn = _icon_server.get(key);
				}
			} catch (Exception e) {
				UtilityLog.error(e);
			}
			
			return rtn;
		}

    }
    
}
