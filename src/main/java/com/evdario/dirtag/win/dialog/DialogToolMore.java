/*
 * Shows details for one path under a tag: the path, an item count and a filter indicator. It also
 * offers tools to copy the path's address to the clipboard or to add a directory or file.
 * show(long, String, int, int) stores these values and resolves the tag's server, which copy uses
 * to choose between a direct path and a stream URI. The add tools open a DialogItemAdd whose
 * result goes through onAdd to the OnMoreListener, which then closes this dialog. Each tool press
 * is ignored while Busy reports busy.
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
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.stream.StreamUri;
import com.evdario.dirtag.utility.UtilityClipboard;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.utility.UtilityUri;
import com.evdario.dirtag.view.TextPath;

public class DialogToolMore extends DialogBase implements DialogInterface.OnClickListener {

	private long _tag;
	private String _path;
	private int _items;
	private int _filter;
	private String _server;
	private OnMoreListener _listener;
	private HorizontalScrollView _view_scroll;
	private TextPath _view_path;
	private TextView _view_items;
	private View _view_filter;
	private View _view_copy;
	private View _view_dir;
	private View _view_file;

	public DialogToolMore(Context context) {

		super(context);

		requestTitle(false);
	}

	public void setOnMoreListener(OnMoreListener listener) {

		_listener = listener;
	}

	public void show(long tag, String path, int items, int filter) {

		_tag = tag;
		_path = path;
		_items = items;
		_filter = filter;

		// Resolved once per showing, so copy uses the server for the current tag without another
		// lookup.
		_server = DataResolverMainTag.getServer(_tag);

		super.show();
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		try {
			setView(R.layout.dialog_tool_more);

			_view_path = (TextPath)findViewById(R.id.path);

			_view_scroll = (HorizontalScrollView)findViewById(R.id.scroll);

			_view_items = (TextView)findViewById(R.id.items);

			_view_filter = findViewById(R.id.filter);

			_view_copy = findViewById(R.id.copy);
			_view_dir = findViewById(R.id.dir);
			_view_file = findViewById(R.id.file);
			_view_copy.setOnClickListener(onTool);
			_view_dir.setOnClickListener(onTool);
			_view_file.setOnClickListener(onTool);

			setButton(DialogInterface.BUTTON_POSITIVE, DialogBase.TEXT.CLOSE, this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

		try {
			_view_path.set(_path);
			// Resets the horizontal scroll to its start on each showing, since the same scroll
			// view is reused.
			_view_scroll.scrollTo(0, 0);

			_view_items.setText(String.valueOf(_items));

			// Any nonzero filter shows the indicator; 0 hides it.
			_view_filter.setVisibility(_filter != 0 ? View.VISIBLE : View.GONE);

			// The add tools appear only when a listener is set, which is how onAdd can call the
			// listener without a null check.
			_view_dir.setVisibility(_listener != null ? View.VISIBLE : View.GONE);
			_view_file.setVisibility(_listener != null ? View.VISIBLE : View.GONE);

			Button view = getButton(DialogInterface.BUTTON_POSITIVE);
			view.requestFocus();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int button) {

		try {
			dismiss();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private final View.OnClickListener onTool = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			try {
				try {
					// While busy, the press is dropped quietly through SkipException rather than
					// logged.
					if (Busy.isBusy())
						throw new App.SkipException();

					Context context = getContext();
					int id = view.getId();
					if (id == R.id.copy)
						copy(context, _tag, _server, _path);
					else if (id == R.id.dir) {
						DialogItemAdd dialog = new DialogItemAdd(context);
						dialog.setOnAddListener(onAdd);
						// The dir tool passes true and the file tool passes false; both report
						// through the same onAdd listener.
						dialog.show(true);
					}
					else if (id == R.id.file) {
						DialogItemAdd dialog = new DialogItemAdd(context);
						dialog.setOnAddListener(onAdd);
						dialog.show(false);
					}
				} catch (App.SkipException ignore) {
				}
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	private static final void copy(Context context, long tag, String server, String path) {

		try {
			String text;
			// With a Direct proxy active for the server, the copied text comes from the path
			// itself; otherwise it is a stream URI built from the tag and path.
			if (ProxyManager.isActive(server, Proxy.Direct.class))
				text = UtilityPath.parse(path, false);
			else
				text = StreamUri.getUri(tag, path);

			Uri uri = UtilityUri.parse(text);
			// The text goes through UtilityUri.parse and back to a string before copying; a
			// failure at any step is logged and skips the confirmation popup.
			UtilityClipboard.set(context, uri.toString());

			PopupMsg.notify(context, R.string.dialog_tool_more_copy, PopupMsg.ICON.INFO);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private final DialogItemAdd.OnAddListener onAdd = new DialogItemAdd.OnAddListener() {

		@Override
		public void onAdd(String path, boolean dir) {

			try {
				_listener.onAdd(path, dir);

				// This dismiss closes this dialog, not DialogItemAdd, since the anonymous listener
				// has no dismiss of its own.
				dismiss();
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	public interface OnMoreListener {

		public void onAdd(String path, boolean dir);
	}
}
