/*
 * Shows the items of the temp item table as a scrolling list, loads them through a CursorLoader
 * and turns taps, long presses and right flicks into item events. The loader's query takes its
 * filter and order from settings when it is created, so load() must be called again for new
 * settings to take effect. Each finished load swaps the cursor into the inner Adapter, which binds
 * every row to an Item view. Successful work events record a row id in _select; the next finished
 * load scrolls to that row once and then clears it.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.msg.event.EventOverlay;
import com.evdario.dirtag.msg.notify.NotifyLoader;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.setting.SettingCart;
import com.evdario.dirtag.setting.SettingFilterItem;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.utility.UtilityCapture;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.view.flick.FlickObserver;
import com.evdario.dirtag.win.popup.PopupItem;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.event.WorkItemAdd;
import com.evdario.dirtag.work.event.WorkItemClear;
import com.evdario.dirtag.work.event.WorkItemFlag;
import com.evdario.dirtag.work.event.WorkItemRename;
import com.evdario.dirtag.work.event.WorkItemUpdate;

public class ListItem extends ListView implements LoaderManager.LoaderCallbacks<Cursor>, NotifyWork.OnNotifyListener,
											AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private static final class TEXT {
		/**
		 * Projection for the item query; bindView reads these same columns back by name, so both
		 * must change together.
		 */
		public static final String[] COLUMN = new String[] {
			"_id",
			"name",
			"flag",
			"time",
			"size",
			"mime"
		};
	}
	
	private final Adapter _adapter;
	
	private final FlickObserver _observer;
	
	/**
	 * Row id to scroll to after the next finished load, or null for none; -1 means go to the top.
	 * It is set by load() and by setSelection(WorkEvent), and onLoadFinished uses it once and then
	 * clears it.
	 */
	private Long _select;
	
	public ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);

        final Resources RES = context.getResources();
        // The flick time and distance thresholds come from resources and are handed to the
        // FlickObserver.
        final int FLICK_TIME = RES.getInteger(R.integer.flick_time);
        final float FLICK_MOVE = RES.getDimensionPixelSize(R.dimen.flick_move);

        _adapter = new Adapter(context);
        _observer = new FlickObserver(FLICK_TIME, FLICK_MOVE);
        
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		try {
			// The adapter is attached only while the view is in a window and is removed again in
			// onDetachedFromWindow.
			setAdapter(_adapter);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		try {
			setAdapter(null);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		try {
			// Work notifications are received only while visible; INVISIBLE leaves the
			// registration as it was.
			if (visibility == View.VISIBLE) {
				NotifyWork.register(this);
			}
			else if (visibility == View.GONE) {
				NotifyWork.unregister(this);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
		CursorLoader rtn = null;
		
		try {
			// Filter and order are read once, when the loader is created, so later setting changes
			// need a restart through load().
			final String WHERE = DataResolverTempItem.getWhereText(SettingFilterItem.getValue());
			final String ORDER = DataResolverTempItem.getOrderText(SettingOrderItem.getValue());
			
			rtn = new CursorLoader(getContext(), DataTemp.Item.URI, TEXT.COLUMN, WHERE, null, ORDER);

			if (rtn != null) {
				// Each start here is paired with NotifyLoader.end in onLoadFinished or
				// onLoaderReset.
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
			
			// swapCursor, not changeCursor, returns the old cursor without closing it, which
			// leaves closing it to the loader that owns it.
			_adapter.swapCursor(cursor);
			
			if(_select != null){
				// Calls the public setSelection(long), which looks the id up among the rows; a -1
				// moves to the first row.
				setSelection(_select.longValue());
				
				_select = null;
			}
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
	public void onWorkStart(WorkEvent e) {
	}
	
	@Override
	public void onWorkEnd(WorkEvent e) {
		try {
			if (!e.isError()) {
				// Failed work leaves the pending selection alone; successful work only records the
				// target row, which is applied when the next load finishes.
				setSelection(e);
			}
		} catch (Exception ex) {
			UtilityLog.error(ex);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
            // Every event goes to the observer so it can track the gesture; only a RIGHT result
            // starts a flick.
            final int direction = _observer.onTouchEvent(event);
            
            if (direction == FlickObserver.RIGHT) {
            	final int X = (int)event.getX();
        		final int Y = (int)event.getY();
        		
        		// a flicked item is handed to the overlay, so the list drops the touch
        		if (onItemFlick(X, Y)) {
        			event.setAction(MotionEvent.ACTION_CANCEL);
        		}
            }
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		// The super call always runs, so a cancelled event still resets the list's own touch
		// state.
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			try {
				// While busy the tap is ignored; SkipException only leaves the inner try and is
				// never logged.
				if (Busy.isBusy()) {
					throw new App.SkipException();
				}

				EventItem.event(EventItem.VALUE.OPEN, id);
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			try {
				if (Busy.isBusy()) {
					throw new App.SkipException();
				}

				EventItem.event(EventItem.VALUE.MORE, id);
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		// Returning true always consumes the long press, so no ordinary click follows it, even
		// when busy.
		return true;
	}
	
	public boolean onItemFlick(int x, int y) {
		boolean rtn = false;
		
		try {
			try {
				if (Busy.isBusy()) {
					throw new App.SkipException();
				}

				// Flicks do nothing unless the cart setting is on.
				if(!SettingCart.getValue()){
					throw new App.SkipException();
				}
				 
				final int POSITION = pointToPosition(x, y);
				if (POSITION == INVALID_POSITION) {
					throw new App.SkipException();
				}

            	// The flicked row is found from the touch point, then its id is read from the
            	// adapter.
            	final long ID = getItemIdAtPosition(POSITION);
				if (ID == ListView.INVALID_ROW_ID) {
					throw new App.SkipException();
				}

            	final View VIEW = getItemView(POSITION);

            	final Rect RECT = new Rect();
            	VIEW.getGlobalVisibleRect(RECT);
            	
            	// The row's top-left corner in screen coordinates and a bitmap of the row go to
            	// the overlay; this method returns whatever EventOverlay.flick returns.
            	final Point POINT = new Point(RECT.left, RECT.top);
            	final Bitmap BMP = UtilityCapture.capture(VIEW);
            	
				rtn = EventOverlay.flick(ID, POINT, BMP);
			} catch (App.SkipException e) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		return rtn;
	}
	
	public boolean load(LoaderManager manager) {
		boolean rtn = false;
		
		try {
			// hashCode() is the loader id, so each list instance restarts only its own loader and
			// does not collide with other views.
			manager.restartLoader(hashCode(), null, this);

			// After the restart the list goes back to the top once the new data arrives.
			_select = -1L;

			rtn = true;
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		return rtn;
	}
	
	/**
	 * Searches the rows one by one for the first row with this id; if there is none, or the id is
	 * -1, it moves to position 0. For example, with row ids 7, 3, 9, id 9 selects position 2 and
	 * id 5 selects position 0.
	 */
	public void setSelection(long id) {
		try {
			int pos = 0;
			
			if (id != -1L) {
				final int LEN = getCount();
				
			    for (int i = 0; i < LEN; i++) {
			    	if (getItemIdAtPosition(i) == id) {
						pos = i;
						
						break;
					}
			    }
			}

			setSelection(pos);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private void setSelection(WorkEvent e) {
		try {
			// Cleared first, so any other event type leaves no pending selection.
			_select = null;
			
			// Updates and clears go to the top; add, rename and flag events go to the row they
			// changed.
			if (e instanceof WorkItemUpdate) {
				_select = -1L;
			}
			else if (e instanceof WorkItemClear) {
				_select = -1L;
			}
			else if (e instanceof WorkItemAdd) {
				_select = ((WorkItemAdd)e).getId();
			}
			else if (e instanceof WorkItemRename) {
				_select = ((WorkItemRename)e).getId();
			}
			else if (e instanceof WorkItemFlag) {
				_select = ((WorkItemFlag)e).getId();
			}
		} catch (Exception ex) {
			UtilityLog.error(ex);
		}
	}
	
    /**
     * Turns an adapter position into a child index among the views on screen. For example, with
     * first visible position 10, position 12 is child 2. Rows off screen return null.
     */
    private View getItemView(int position) {
    	View rtn = null;
    	
    	final int FIRST = getFirstVisiblePosition();
        final int INDEX = position - FIRST;
        final int LEN = getChildCount();
     
        if (INDEX >= 0 && INDEX < LEN) {
        	rtn = getChildAt(INDEX);
        }
        
        return rtn;
    }
    
    private static final class Adapter extends CursorAdapter {

		public Adapter(Context context) {
			// Starts with no cursor and no automatic requery; data arrives only through
			// swapCursor.
			super(context, null, false);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return new Item(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try {
				// Column indexes are looked up by name on each bind, so the column order in
				// TEXT.COLUMN does not matter.
				final int _ID = cursor.getColumnIndex("_id");
				final int NAME = cursor.getColumnIndex("name");
				final int FLAG = cursor.getColumnIndex("flag");
				final int TIME = cursor.getColumnIndex("time");
				final int SIZE = cursor.getColumnIndex("size");
				final int MIME = cursor.getColumnIndex("mime");

				final long ID = cursor.getLong(_ID);
				final String NAME_TEXT = cursor.getString(NAME);
				final int FLAG_VALUE = cursor.getInt(FLAG);
				final long TIME_VALUE = cursor.getLong(TIME);
				final long SIZE_VALUE = cursor.getLong(SIZE);
				final String MIME_TEXT = cursor.getString(MIME);
				
				final Item ITEM = (Item)view;

				ITEM.setIcon(FLAG_VALUE, MIME_TEXT);
				ITEM.setName(NAME_TEXT);
				ITEM.setTime(TIME_VALUE);
				// The flag goes to both the icon and the size view.
				ITEM.setSize(SIZE_VALUE, FLAG_VALUE);
				
				// Stores the row id so the tool popup can act on this row.
				ITEM.setData(ID);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
    }
    
    static final class Item extends LinearLayout {

		private IconItem _view_icon;
		private TextView _view_name;
		private TextTime _view_time;
		private TextSize _view_size;
		private View _view_tool;

		/**
		 * Row id set by setData; package-private and read by the tool popup.
		 */
		long _id;
    	
		public Item(Context context) {
			super(context);
			
			// The layout is inflated into this LinearLayout itself, so the child lookups below
			// search this row only.
			inflate(context, R.layout.list_item, this);
			
            _view_icon = (IconItem)findViewById(R.id.icon);
            _view_name = (TextView)findViewById(R.id.name);
            _view_time = (TextTime)findViewById(R.id.time);
            _view_size = (TextSize)findViewById(R.id.size);
            _view_tool = findViewById(R.id.tool);

            _view_tool.setOnClickListener(onTool);
		}
		
		private final View.OnClickListener onTool = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					try {
						if (Busy.isBusy()) {
							throw new App.SkipException();
						}

                        final Rect TOOL = new Rect();
                        v.getGlobalVisibleRect(TOOL);

                        final Rect ROOT = new Rect();
                        Item.this.getRootView().getGlobalVisibleRect(ROOT);
                        
                        final int GRAVITY = Gravity.TOP | Gravity.RIGHT;
                        // With TOP|RIGHT gravity, X is the gap from the root's right edge to the
                        // tool's right edge, so the popup lines up with the tool's right side. For
                        // example, root right 1080 and tool right 1040 give X 40; Y is the tool's
                        // top.
                        final int X = ROOT.right - TOOL.right;
                        final int Y = TOOL.top;
                        
                        final PopupItem POPUP = new PopupItem(getContext(), null);
		            	
		            	POPUP.show(_id, v, GRAVITY, X, Y);
					} catch (App.SkipException e) {
					}
				} catch (Exception e) {
					UtilityLog.error(e);
				}
			}
		};

		public void setIcon(int flag, String mime) {
			_view_icon.set(flag, mime);
		}
		
		public void setName(String text) {
			_view_name.setText(text);
		}
		
		public void setTime(long time) {
			_view_time.set(time, TextTime.FORMAT.DATETIME_1);
		}
		
		public void setSize(long size, int flag){
			_view_size.set(size, flag, 0);
		}
		
		public void setData(long id) {
			_id = id;
		}
		
	}
	
}
