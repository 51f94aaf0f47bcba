/*
 * Composite icon for a list entry: a base image for file, directory or unknown type, plus a link
 * badge and an ok or error result badge. set resets every layer on each call, so a view reused for
 * another row keeps nothing from its previous data, then turns on the layers that match the flag
 * bits and result. A theme colour is laid over the base images when the entry lacks the READ bit.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.utility.UtilityLog;

public class IconItem extends FrameLayout
{
	//--------------------------------------------------

	private final ImageView   _view_unknown;
	private final ImageView   _view_file;
	private final ImageView   _view_dir;
	private final ImageView   _view_link;
	private final ImageView   _view_ok;
	private final ImageView   _view_err;
	/**
	 * Built once per view from the theme and shared by the three base images.
	 */
	private final ColorFilter _filter_protect;

	//--------------------------------------------------

	public IconItem (Context context, AttributeSet attr)
	{
		super (context, attr);

		TypedArray typed = context.obtainStyledAttributes (R.styleable.Theme);

		// The theme's protect colour, or 0 if it is unset. With SRC_ATOP, a fully transparent colour
		// leaves the icons unchanged.
		int filter_protect = typed.getColor (R.styleable.Theme_mainThemeProtect, 0);

		typed.recycle();

		// SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon's shape is
		// kept.
		_filter_protect = new PorterDuffColorFilter (filter_protect, PorterDuff.Mode.SRC_ATOP);

		LayoutInflater.from (context).inflate (R.layout.icon_item, this, true);
		_view_unknown = (ImageView)findViewById (R.id.icon_unknown);
		_view_file    = (ImageView)findViewById (R.id.icon_file);
		_view_dir     = (ImageView)findViewById (R.id.icon_dir);
		_view_link    = (ImageView)findViewById (R.id.link);
		_view_ok      = (ImageView)findViewById (R.id.result_ok);
		_view_err     = (ImageView)findViewById (R.id.result_err);
	}

	//--------------------------------------------------

	// flag: 0x01 ファイル, 0x02 ディレクトリ, 0x04 リンク, 0x10 未設定なら色フィルタ
	// result: 1 成功, -1 失敗
	public void set (int flag, String mime, int result)
	{
		try
		{
			_view_unknown.setVisibility (View.INVISIBLE);
			_view_file.setVisibility (View.INVISIBLE);
			_view_dir.setVisibility (View.INVISIBLE);
			_view_link.setVisibility (View.INVISIBLE);
			_view_ok.setVisibility (View.INVISIBLE);
			_view_err.setVisibility (View.INVISIBLE);

			// Only the three base images are ever tinted; the badges keep their own colours.
			_view_unknown.clearColorFilter();
			_view_file.clearColorFilter();
			_view_dir.clearColorFilter();

			// FILE wins when both FILE and DIR bits are set; for example flag 0x03 shows only the
			// file image.
			if ((flag & PacketItem.FLAG.FILE) != 0)
			{
				_view_file.setVisibility (View.VISIBLE);
			}
			else if ((flag & PacketItem.FLAG.DIR) != 0)
			{
				_view_dir.setVisibility (View.VISIBLE);
			}
			else
			{
				_view_unknown.setVisibility (View.VISIBLE);
			}

			// The link badge is independent of the base image and can show over any of the three.
			if ((flag & PacketItem.FLAG.LINK) != 0)
			{
				_view_link.setVisibility (View.VISIBLE);
			}

			// A result matching neither constant leaves both result badges hidden.
			if (result == DataTemp.Cart.RESULT.OK)
			{
				_view_ok.setVisibility (View.VISIBLE);
			}
			else if (result == DataTemp.Cart.RESULT.ERR)
			{
				_view_err.setVisibility (View.VISIBLE);
			}

			// Applied after the base image is chosen, and to all three, so whichever one is
			// visible is tinted.
			if ((flag & PacketItem.FLAG.READ) == 0)
			{
				_view_unknown.setColorFilter (_filter_protect);
				_view_file.setColorFilter (_filter_protect);
				_view_dir.setColorFilter (_filter_protect);
			}
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	/**
	 * Passes result 0 for callers that have no result to show.
	 */
	public void set (int flag, String mime)
	{
		set (flag, mime, 0);
	}

	//--------------------------------------------------
}
