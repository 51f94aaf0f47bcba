/*
 * Asks for one boolean setting through a checkbox. show(boolean) stores the starting state, and
 * onStart applies it and focuses Cancel. OK reports the checkbox state to the OnSetListener before
 * closing, while Cancel closes without reporting.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.evdario.dirtag.App;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogStream extends DialogBase implements DialogInterface.OnClickListener {

	private OnSetListener _listener;
	private CheckBox _view_flag;
	private boolean _flag;

	public DialogStream(Context context) {

		super(context);
	}

	public void setOnSetListener(OnSetListener listener) {

		_listener = listener;
	}

	public void show(boolean flag) {

		_flag = flag;

		super.show();
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		try {
			setTitle(R.string.dialog_stream);

			setView(R.layout.dialog_stream);

			_view_flag = (CheckBox)findViewById(R.id.flag);

			setButton(DialogInterface.BUTTON_POSITIVE, DialogBase.TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, DialogBase.TEXT.CANCEL, this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

		try {
			// Reapplied on every start, so a change left unreported in an earlier showing is reset
			// to the value given to show.
			_view_flag.setChecked(_flag);

			Button view = getButton(DialogInterface.BUTTON_NEGATIVE);
			view.requestFocus();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int button) {

		try {
			try {
				if (button == DialogInterface.BUTTON_POSITIVE) {
					// With no listener, OK throws SkipException, which skips dismiss, so the
					// dialog stays open and nothing is logged.
					if (_listener == null)
						throw new App.SkipException();

					boolean flag = _view_flag.isChecked();

					_listener.onSet(flag);
				}

				dismiss();
			} catch (App.SkipException ignore) {
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public interface OnSetListener {

		public void onSet(boolean flag);
	}
}
