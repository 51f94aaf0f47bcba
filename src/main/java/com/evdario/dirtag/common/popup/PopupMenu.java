package com.evdario.dirtag.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdario.dirtag.utility.UtilityLog;

import java.util.ArrayList;

/**
 * A popup list of menu entries. It closes itself after a click on an entry, on a touch outside
 * and on Back.
 */
public class PopupMenu extends PopupWindow
{
//**************************************************
//定数値
//**************************************************
	public static class CHOICE_MODE
	{
		public static final int NONE = ListView.CHOICE_MODE_NONE;
		public static final int SINGLE = ListView.CHOICE_MODE_SINGLE;
		public static final int MULTIPLE = ListView.CHOICE_MODE_MULTIPLE;
	}


//**************************************************
//変数
//**************************************************
	private final ListView _view_list;
	private OnItemClickListener _listener;


//**************************************************
//コンストラクタ
//**************************************************
	public PopupMenu(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		// The list is made from the caller's context, so getContentView().getContext() is it.
		_view_list = new ListView(context);
		_view_list.setOnItemClickListener(onItem);
		setContentView(_view_list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Without a background the popup would not close on an outside touch or Back.
		if (getBackground() == null)
			setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * mode is a CHOICE_MODE value.
	 */
	public void setChoiceMode(int mode)
	{
		try
		{
			_view_list.setChoiceMode(mode);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		_listener = listener;
	}


//**************************************************
//メソッド
//**************************************************
	public void setAdapter(Adapter adapter)
	{
		try
		{
			_view_list.setAdapter(adapter);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * Shows the popup at x, y of the anchor's window, placed by gravity as showAtLocation does.
	 * extra is not used.
	 */
	public void showPopup(View anchor, int gravity, int x, int y, int extra)
	{
		try
		{
			setWidth(measureWidth());
			showAtLocation(anchor,gravity,x,y);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * The width of the widest entry, plus the list's and background's padding. A list of
	 * WRAP_CONTENT width would otherwise fill the screen.
	 */
	private final int measureWidth()
	{
		int rtn = ViewGroup.LayoutParams.WRAP_CONTENT;
		try
		{
			ListAdapter adapter = _view_list.getAdapter();
			if (adapter != null)
			{
				int spec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				int width = 0;
				for (int ii = 0; ii < adapter.getCount(); ++ii)
				{
					View view = adapter.getView(ii,null,_view_list);
					view.measure(spec,spec);
					width = Math.max(width,view.getMeasuredWidth());
				}
				width += _view_list.getPaddingLeft() + _view_list.getPaddingRight();
				Drawable background = getBackground();
				Rect padding = new Rect();
				if ((background != null) && background.getPadding(padding))
					width += padding.left + padding.right;
				rtn = width;
			}
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//リスナー
//**************************************************
	private final AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				dismiss();
				if (_listener != null)
					_listener.onItemClick(position,id);
			}
			catch (Exception e)
			{
				UtilityLog.error(e);
			}
		}
	};


//**************************************************
//インターフェース
//**************************************************
	public interface OnItemClickListener
	{
		void onItemClick(int position, long id);
	}


//**************************************************
//アダプター
//**************************************************
	/**
	 * Menu entries: an id (reported by the click), an icon (0 = none) and a text.
	 */
	public static class Adapter extends BaseAdapter
	{
		private final Context _context;
		private final ArrayList<Item> _items = new ArrayList<Item>();

		public Adapter(Context context)
		{
			_context = context;
		}

		public void add(int id, int icon, int text)
		{
			_items.add(new Item(id,icon,text));
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return _items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return _items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return _items.get(position)._id;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			View rtn = view;
			try
			{
				if (rtn == null)
					rtn = LayoutInflater.from(_context).inflate(android.R.layout.simple_list_item_1,parent,false);
				Item item = _items.get(position);
				TextView text = (TextView)rtn;
				text.setText(item._text);
				text.setCompoundDrawablesWithIntrinsicBounds(item._icon,0,0,0);
			}
			catch (Exception e)
			{
				UtilityLog.error(e);
			}
			return rtn;
		}

		private static final class Item
		{
			public final int _id;
			public final int _icon;
			public final int _text;

			public Item(int id, int icon, int text)
			{
				_id = id;
				_icon = icon;
				_text = text;
			}
		}
	}
}
