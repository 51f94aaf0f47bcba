/*
 * Confirms copying a tagged path and lets the user pick an overwrite mode before the copy is
 * handed to a listener. Callers pass the tag, path and initial mode through show, which stores
 * them before the dialog starts. onStart then fills the path view and the overwrite panel from
 * those fields each time. On OK, the panel's current mode, not the initial one, goes to
 * OnCopyListener together with the stored tag and path.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.setting.SettingOverwrite;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.view.PanelOverwrite;
import com.evdario.dirtag.view.TextPath;

public class DialogCartCopy extends DialogBase implements DialogInterface.OnClickListener {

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
	 * @see PanelOverwrite
	 */
	private PanelOverwrite _view_overwrite;
	
	/**
	 * @see OnCopyListener
	 */
	private OnCopyListener _listener;

	private long _tag;
	
	private String _path;
	
	private SettingOverwrite.VALUE _overwrite;

	public DialogCartCopy(Context context) {
		super(context);
	}
	
	public void setOnCopyListener(OnCopyListener listener) {
		_listener = listener;
	}
	
	/**
	 * Call this rather than the plain show(), because onStart reads these fields. Without it, the
	 * views show default values or the values from the previous call.
	 */
	public void show(
		long tag,
		String path,
		SettingOverwrite.VALUE overwrite
	) {
		_tag = tag;
		_path = path;
		_overwrite = overwrite;
		
		super.show();
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			setIcon(R.drawable.icon_tool_copy);
			setTitle(R.string.dialog_cart_copy);
			setView(R.layout.dialog_cart_copy);
			
			_view_scroll_1 = (HorizontalScrollView)findViewById(R.id.scroll_1);
			_view_path = (TextPath)findViewById(R.id.path);
			_view_scroll_2 = (HorizontalScrollView)findViewById(R.id.scroll_2);
			_view_overwrite = (PanelOverwrite)findViewById(R.id.overwrite);
			
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Both scroll views go back to their left edge on every showing, so a view scrolled
			// during an earlier showing does not stay scrolled.
			_view_scroll_1.scrollTo(0, 0);
			_view_path.set(_tag, _path);
			_view_scroll_2.scrollTo(0, 0);
			_view_overwrite.set(_overwrite);
			
			// Cancel takes focus, making it the default.
			Button buttonCancel = getButton(DialogInterface.BUTTON_NEGATIVE);
			buttonCancel.requestFocus();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			try {
				// SkipException jumps past dismiss. While Busy reports busy or no listener is set,
				// OK leaves the dialog open and nothing is copied. Cancel always dismisses. Any
				// other exception reaches the outer handler and is logged.
				if (id == DialogInterface.BUTTON_POSITIVE) {
					if (Busy.isBusy()) throw new App.SkipException();
					if (_listener == null) throw new App.SkipException();
					
					SettingOverwrite.VALUE overwrite = _view_overwrite.get();
					
					_listener.onCopy(
						_tag,
						_path,
						overwrite
					);
				}
	
				dismiss();
			} catch (App.SkipException skip) {}
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	public interface OnCopyListener {
	
		public void onCopy(
			long tag,
			String path,
			SettingOverwrite.VALUE overwrite
		);
		
	}
}
