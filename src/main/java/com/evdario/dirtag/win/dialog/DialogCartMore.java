/*
 * Shows the details of one cart record (icon, name, time, size and path) and offers a copy action
 * that puts a link to the item on the clipboard. show copies the record into fields and resolves
 * its server from the tag. onStart fills the views from those fields on each showing. A click on
 * the copy view runs copy with the stored values. Close only dismisses.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.common.popup.PopupMsg;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.stream.StreamUri;
import com.evdario.dirtag.utility.UtilityClipboard;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.utility.UtilityUri;
import com.evdario.dirtag.view.IconItem;
import com.evdario.dirtag.view.TextPath;
import com.evdario.dirtag.view.TextSize;
import com.evdario.dirtag.view.TextTime;

public class DialogCartMore extends DialogBase implements DialogInterface.OnClickListener {

	/**
	 * @see IconItem
	 */
	private IconItem _view_icon;
	
	/**
	 * @see TextView
	 */
	private TextView _view_name;
	
	/**
	 * @see TextTime
	 */
	private TextTime _view_time;
	
	/**
	 * @see TextSize
	 */
	private TextSize _view_size;
	
	/**
	 * @see TextPath
	 */
	private TextPath _view_path;
	
	/**
	 * @see HorizontalScrollView
	 */
	private HorizontalScrollView _view_scroll_1;
	
	/**
	 * @see HorizontalScrollView
	 */
	private HorizontalScrollView _view_scroll_2;
	
	/**
	 * @see View
	 */
	private View _view_copy;
	
	/**
	 * Snapshot of the record taken by show. onStart and the copy action read only these fields,
	 * never the record itself.
	 */
	private long _tag;
	private String _server;
	private String _name;
	private int _flag;
	private long _time;
	private long _size;
	private String _path;
	private String _mime;
	
	public DialogCartMore(Context context) {
		super(context);
		
		requestTitle(false);
	}
	
	public void show(DataTemp.Cart.Record item) {
		_tag = item.tag;
		_name = item.name;
		_flag = item.flag;
		_time = item.time;
		_size = item.size;
		_path = item.path;
		_mime = item.mime;
		
		// The server is looked up from the tag at show time and is used later to choose which kind
		// of link copy builds.
		_server = DataResolverMainTag.getServer(item.tag);
		
		super.show();
	}
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			setView(R.layout.dialog_cart_more);
			
			_view_icon = (IconItem)findViewById(R.id.icon);
			_view_name = (TextView)findViewById(R.id.name);
			_view_time = (TextTime)findViewById(R.id.time);
			_view_size = (TextSize)findViewById(R.id.size);
			_view_path = (TextPath)findViewById(R.id.path);
			_view_scroll_1 = (HorizontalScrollView)findViewById(R.id.scroll_1);
			_view_scroll_2 = (HorizontalScrollView)findViewById(R.id.scroll_2);
			_view_copy = findViewById(R.id.copy);
			
			_view_copy.setOnClickListener(onTool);
			
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.CLOSE, this);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Runs on every showing, so the views reflect the record passed to the latest show
			// call.
			_view_icon.set(_flag, _mime);
			_view_name.setText(_name);
			_view_time.set(_time, TextTime.FORMAT.DATETIME_1);
			_view_size.set(_size, _flag, R.string.empty);
			_view_path.set(_tag, _path);
			_view_scroll_1.scrollTo(0, 0);
			_view_scroll_2.scrollTo(0, 0);
			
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
	 * When a Direct proxy is active for the server, the text is the path joined with the name by
	 * UtilityPath.add. Otherwise it is StreamUri's uri for the tag, path and name. The text goes
	 * through UtilityUri.parse, and its string form is placed on the clipboard, followed by an
	 * info popup. On an error, it is logged and no popup appears.
	 */
	private static final void copy(
		Context context,
		long tag,
		String server,
		String path,
		String name
	) {
		try {
			String text;
			
			if (ProxyManager.isActive(server, Proxy.Direct.class)) {
				text = UtilityPath.add(path, name, false);
			} else {
				text = StreamUri.getUri(tag, path, name);
			}
			
			Uri uri = UtilityUri.parse(text);
			
			UtilityClipboard.set(context, uri.toString());
			PopupMsg.notify(context, R.string.dialog_cart_more_copy, PopupMsg.ICON.INFO);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	/**
	 * One listener serves the tool views. It ignores clicks while Busy reports busy and dispatches
	 * on the view id; only R.id.copy is handled.
	 */
	private final View.OnClickListener onTool = new View.OnClickListener() {
	
		@Override
		public void onClick(View view) {
			try {
				try {
					if (Busy.isBusy()) throw new App.SkipException();
					
					Context context = getContext();
					
					if (view.getId() == R.id.copy) {
						copy(
							context,
							_tag,
							_server,
							_path,
							_name
						);
					}
				} catch (App.SkipException skip) {}
			} catch (Exception error) {
				UtilityLog.error(error);
			}
		}
		
	};
}
