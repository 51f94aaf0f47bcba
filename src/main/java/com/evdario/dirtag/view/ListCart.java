/*
 * List of cart entries backed by a CursorLoader over the temp cart URI, sorted by the saved item
 * order. The host calls load with its LoaderManager, which restarts the loader and sets a pending
 * selection of -1, so the first row is selected when data arrives. While the window is visible the
 * list listens for finished work; a successful WorkCartAdd replaces the pending selection with the
 * added entry's id, and a later onLoadFinished scrolls to it. Long-pressing a row and tapping a
 * row's release view each send a cart event with the entry id unless the app is busy.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.msg.event.EventCart;
import com.evdario.dirtag.msg.notify.NotifyLoader;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.event.WorkCartAdd;

public class ListCart extends ListView implements LoaderManager.LoaderCallbacks <Cursor>,
									NotifyWork.OnNotifyListener,
									AdapterView.OnItemLongClickListener
{
	//--------------------------------------------------

	private final Adapter    _adapter;
	/**
	 * Pending selection applied and cleared by the next onLoadFinished: -1 means the first row,
	 * null means leave the position alone.
	 */
	private       Long       _select;

	//--------------------------------------------------

	public ListCart (Context context, AttributeSet attr)
	{
		super (context, attr);

		// The adapter starts with no cursor and is attached to the list only while the view is in
		// a window.
		_adapter = new Adapter (context);

		setOnItemLongClickListener (this);
	}

	//--------------------------------------------------

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		try
		{
			setAdapter (_adapter);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		try
		{
			// Removing the adapter on detach stops the list observing the adapter while it is off
			// screen.
			setAdapter (null);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}

		super.onDetachedFromWindow();
	}

	//--------------------------------------------------

	@Override
	protected void onWindowVisibilityChanged (int visibility)
	{
		super.onWindowVisibilityChanged (visibility);

		try
		{
			// INVISIBLE leaves the registration unchanged; only GONE unregisters.
			if      (visibility == View.VISIBLE)
			{
				NotifyWork.register (this);
			}
			else if (visibility == View.GONE)
			{
				NotifyWork.unregister (this);
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------

	@Override
	public Loader<Cursor> onCreateLoader (int id, Bundle bundle)
	{
		Loader<Cursor> loader = null;

		try
		{
			// Builds the sort clause from the saved order setting; the query takes every row, with
			// no selection.
			String order = DataResolverTempCart.getOrderText (SettingOrderItem.getValue());

			loader = new CursorLoader (getContext(),
										DataTemp.Cart.URI,
										TEXT.COLUMN,
										null, null, order);

			if (loader != null)
			{
				// Paired with NotifyLoader.end in onLoadFinished and onLoaderReset.
				NotifyLoader.start (loader);
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}

		return loader;
	}

	@Override
	public void onLoadFinished (Loader<Cursor> loader, Cursor cursor)
	{
		try
		{
			NotifyLoader.end (loader);

			// swapCursor does not close the old cursor, which the loader owns.
			_adapter.swapCursor (cursor);

			// Applied after the swap so that the new rows are the ones searched.
			if (_select != null)
			{
				setSelection (_select.longValue());

				_select = null;
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	@Override
	public void onLoaderReset (Loader<Cursor> loader)
	{
		try
		{
			NotifyLoader.end (loader);

			// Drops the cursor the loader is about to release so the list no longer reads it.
			_adapter.swapCursor (null);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------

	@Override
	public void onWorkStart (WorkEvent event)
	{
	}

	@Override
	public void onWorkEnd (WorkEvent event)
	{
		try
		{
			// Failed work leaves the pending selection as it was.
			if (!event.isError())
			{
				setSelection (event);
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------

	@Override
	public boolean onItemLongClick (AdapterView<?> parent, View view, int pos, long id)
	{
		try
		{
			try
			{
				// SkipException only skips the event; any other exception is logged.
				if (Busy.isBusy())                                     throw new App.SkipException();

				EventCart.event (EventCart.VALUE.MORE, id);
			}
			catch (App.SkipException e)
			{
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}

		// The long press is consumed even when busy or after an error.
		return true;
	}

	//--------------------------------------------------

	public boolean load (LoaderManager manager)
	{
		boolean rtn = false;

		try
		{
			// The view's hash code is the loader id, so each list keeps its own loader in a shared
			// manager, and restarting replaces the previous query.
			manager.restartLoader (hashCode(), null, this);

			_select = -1L;

			rtn = true;
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}

		return rtn;
	}

	// id が -1 または見つからなければ先頭を選択
	public void setSelection (long id)
	{
		try
		{
			int pos = 0;
			// A -1 id skips the search and selects position 0; for example, with row ids 7, 9, 4,
			// id 9 selects position 1 and id 5 selects position 0.
			if (id != -1L)
			{
				int count = getCount();
				// Linear scan comparing each row's adapter id, taken from the _id column.
				for (int cnt = 0; cnt < count; cnt ++)
				{
					if (getItemIdAtPosition (cnt) == id)
					{
						pos = cnt;
						break;
					}
				}
			}

			// Resolves to the int overload from ListView, not to this method.
			setSelection (pos);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------

	private void setSelection (WorkEvent event)
	{
		try
		{
			// Any event other than WorkCartAdd clears the pending selection. An add stores the
			// new entry's id so the list moves to it after the reload.
			_select = null;

			if (event instanceof WorkCartAdd)
			{
				WorkCartAdd add = (WorkCartAdd)event;

				_select = add.getId();
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------

	private static final class Adapter extends CursorAdapter
	{
		public Adapter (Context context)
		{
			// No cursor and no auto-requery; the loader supplies cursors through swapCursor.
			super (context, null, false);
		}

		@Override
		public View newView (Context context, Cursor cursor, ViewGroup parent)
		{
			// Every new row view is an Item, so bindView can cast it without a check.
			return new Item (context);
		}

		@Override
		public void bindView (View view, Context context, Cursor cursor)
		{
			try
			{
				// Column indexes are looked up by name on each bind; the names match TEXT.COLUMN.
				final int ID     = cursor.getColumnIndex ("_id");
				final int NAME   = cursor.getColumnIndex ("name");
				final int FLAG   = cursor.getColumnIndex ("flag");
				final int TIME   = cursor.getColumnIndex ("time");
				final int SIZE   = cursor.getColumnIndex ("size");
				final int MIME   = cursor.getColumnIndex ("mime");
				final int RESULT = cursor.getColumnIndex ("result");

				long   id     = cursor.getLong   (ID);
				String name   = cursor.getString (NAME);
				int    flag   = cursor.getInt    (FLAG);
				long   time   = cursor.getLong   (TIME);
				long   size   = cursor.getLong   (SIZE);
				String mime   = cursor.getString (MIME);
				int    result = cursor.getInt    (RESULT);

				Item item = (Item)view;

				item.setIcon (flag, mime, result);
				item.setName (name);
				item.setTime (time);
				item.setSize (size, flag);
				// Stores the row id that the release click sends.
				item.setData (id);
			}
			catch (Exception e)
			{
				UtilityLog.error (e);
			}
		}
	}

	//--------------------------------------------------

	static final class Item extends LinearLayout
	{
		private IconItem     _view_icon;
		private TextView     _view_name;
		private TextTime     _view_time;
		private TextSize     _view_size;
		private View         _view_release;

		      /**
		       * Row id set by setData and read by the release listener.
		       */
		      long _id;

		//--------------------------------------------------

		public Item (Context context)
		{
			super (context);

			inflate (context, R.layout.list_cart, this);
			_view_icon    = (IconItem)    findViewById (R.id.icon);
			_view_name    = (TextView)    findViewById (R.id.name);
			_view_time    = (TextTime)    findViewById (R.id.time);
			_view_size    = (TextSize)    findViewById (R.id.size);
			_view_release =               findViewById (R.id.release);

			// The listener is bound once per row view and reads _id at click time, so a view
			// reused for another row sends the new id.
			_view_release.setOnClickListener (onRelease);
		}

		//--------------------------------------------------

		public void setIcon (int flag, String mime, int result)
		{
			_view_icon.set (flag, mime, result);
		}

		public void setName (String name)
		{
			_view_name.setText (name);
		}

		public void setTime (long time)
		{
			_view_time.set (time, TextTime.FORMAT.DATETIME_1);
		}

		public void setSize (long size, int flag)
		{
			_view_size.set (size, flag, 0);
		}

		public void setData (long id)
		{
			_id = id;
		}

		//--------------------------------------------------

		private final OnClickListener onRelease = new OnClickListener()
		{
			@Override
			public void onClick (View view)
			{
				try
				{
					try
					{
						// Busy taps are dropped silently; no event is sent.
						if (Busy.isBusy())                             throw new App.SkipException();

						EventCart.event (EventCart.VALUE.RELEASE_2, _id);
					}
					catch (App.SkipException skip)
					{
					}
				}
				catch (Exception e)
				{
					UtilityLog.error (e);
				}
			}
		};

		//--------------------------------------------------
	}

	//--------------------------------------------------

	private static final class TEXT
	{
		/**
		 * Projection for the loader; it includes _id, which CursorAdapter needs for row ids.
		 */
		public static final String[] COLUMN  = { "_id", "name", "flag", "time", "size", "mime", "result" };
	}

	//--------------------------------------------------
}
