/*
 * Picks one of three child views of the empty_item layout to show: the tag view when no tag is
 * chosen, the connect view when the chosen tag's server has an active connecter whose state is not
 * 2, and otherwise the item view. The choice is remade each time the view becomes visible and
 * whenever the temp item data changes while it is shown. The content observer is registered on
 * attach and removed on detach, so only windowed views react to data changes.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evdario.dirtag.App;
import com.evdario.dirtag.R;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolver;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.utility.UtilityLog;

public class EmptyItem extends FrameLayout
{
	//--------------------------------------------------

	private final View _view_tag;
	private final View _view_item;
	private final View _view_connect;

	/**
	 * Runs on a Handler made on the constructing thread; it skips work while hidden because
	 * onVisibilityChanged redoes the choice when the view shows again.
	 */
	private final ContentObserver onData = new ContentObserver (new Handler()) {
		@Override
		public void onChange (boolean selfChange)
		{
			if (EmptyItem.this.isShown())
			{
				setView();
			}
		}
	};

	//--------------------------------------------------

	public EmptyItem (Context context, AttributeSet attr)
	{
		super (context, attr);

		inflate (context, R.layout.empty_item, this);
		_view_tag     = findViewById (R.id.empty_tag);
		_view_item    = findViewById (R.id.empty_item);
		_view_connect = findViewById (R.id.empty_connect);
	}

	//--------------------------------------------------

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		try
		{
			// Registered on each attach and dropped in onDetachedFromWindow, so a detached view
			// gets no data callbacks.
			DataResolver.register (DataTemp.Item.URI, true, onData);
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
			DataResolver.unregister (onData);
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}

		super.onDetachedFromWindow();
	}

	//--------------------------------------------------

	@Override
	protected void onVisibilityChanged (View changedView, int visibility)
	{
		super.onVisibilityChanged (changedView, visibility);

		if (visibility == View.VISIBLE)
		{
			try
			{
				// isShown also checks every ancestor, so a visible view inside a hidden parent is
				// not refreshed until the whole chain is visible.
				if (isShown())
				{
					setView();
				}
			}
			catch (Exception e)
			{
				UtilityLog.error (e);
			}
		}
	}

	//--------------------------------------------------

	private void setView()
	{
		try
		{
			// All three are hidden first so that exactly one is visible after the branch below.
			_view_tag.setVisibility (View.GONE);
			_view_item.setVisibility (View.GONE);
			_view_connect.setVisibility (View.GONE);

			if (!isTag())
			{
				_view_tag.setVisibility (View.VISIBLE);
			}
			else if (!isConnect())
			{
				_view_connect.setVisibility (View.VISIBLE);
			}
			else
			{
				_view_item.setVisibility (View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------

	// タグ未選択は -1
	private static final boolean isTag()
	{
		return (SettingTag.getValue() != -1L);
	}

	/**
	 * Returns false when no tag is chosen or any lookup throws, and true when the server has no
	 * active connecter, so such servers count as connected.
	 */
	private static final boolean isConnect()
	{
		boolean rtn = false;

		try
		{
			long tag    = SettingTag.getValue();
			// Jumps straight to the empty catch, leaving rtn false.
			if (tag == -1L)                                          throw new App.SkipException();

			String server = DataResolverMainTag.getServer (tag);

			if (ProxyManager.isActive (server, Proxy.Connecter.class))
			{
				// Only state 2 counts as connected; any other state shows the connect view.
				if (ProxyManager.getState (server, tag) == 2)
				{
					rtn = true;
				}
				else
				{
					rtn = false;
				}
			}
			else
			{
				rtn = true;
			}
		}
		catch (Exception e)
		{
		}

		return rtn;
	}

	//--------------------------------------------------
}
