/*
 * Asks for a yes/no confirmation before a delete, with a force checkbox, and passes the choice to
 * OnDeleteListener. The dialog has no title, and the checkbox is reset on every showing.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogCartDelete extends DialogBase implements DialogInterface.OnClickListener {

	/**
	 * @see CheckBox
	 */
	private CheckBox _view_force;
	
	/**
	 * @see OnDeleteListener
	 */
	private OnDeleteListener _listener;

	public DialogCartDelete(Context context) {
		super(context);
		
		// Made here in the constructor, before onCreate has run.
		requestTitle(false);
	}
	
	public void setOnDeleteListener(OnDeleteListener listener) {
		_listener = listener;
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			setView(R.layout.dialog_cart_delete);
			
			_view_force = (CheckBox)findViewById(R.id.force);
			
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Unchecked on every start, so a forced choice from an earlier showing is not reused.
			_view_force.setChecked(false);
			
			// No takes focus as the default.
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
				// A busy state or a missing listener throws SkipException, which skips dismiss and
				// keeps the dialog open. No dismisses without calling the listener.
				if (id == DialogInterface.BUTTON_POSITIVE) {
					if (Busy.isBusy()) throw new App.SkipException();
					if (_listener == null) throw new App.SkipException();
					
					boolean force = _view_force.isChecked();
					
					_listener.onDelete(force);
				}
	
				dismiss();
			} catch (App.SkipException skip) {}
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	public interface OnDeleteListener {
	
		public void onDelete(boolean force);
		
	}
}
