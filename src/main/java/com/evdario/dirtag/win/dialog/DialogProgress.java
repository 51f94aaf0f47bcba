/*
 * Shows a modal progress bar with an optional message and an Abort button, and stays open until
 * the owner calls complete(), because dismiss() is overridden to do nothing. Abort is enabled only
 * when an OnBreakListener is set. Pressing it opens a yes/no DialogConfirm, and only Yes calls
 * onBreak and disables Abort. onStop clears the message, hides the bar and closes any open
 * confirmation, so each show(String) starts from a reset state.
 */
package com.evdario.dirtag.win.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogProgress extends DialogBase implements DialogInterface.OnClickListener {

	private OnBreakListener _listener;
	private ProgressBar _view_bar;
	private TextView _view_text;
	/**
	 * Message for the current showing; null hides the text view in onStart, and onStop resets it
	 * to null.
	 */
	private String _text;
	/**
	 * Created once in onCreate and reused for every Abort press; on Yes it calls back into onExec.
	 */
	private Dialog _dialog_confirm;

	public DialogProgress(Context context) {

		super(context);

		requestTitle(false);
	}

	public void setOnBreakListener(OnBreakListener listener) {

		_listener = listener;
	}

	public void show(String text) {

		_text = text;

		super.show();
	}

	public void complete() {

		// Calls super.dismiss directly since this class's own dismiss does nothing; the isShowing
		// check makes a call while not shown do nothing.
		if (this.isShowing())
			super.dismiss();
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		try {
			Context context = getContext();

			setView(R.layout.dialog_progress);

			_view_bar = (ProgressBar)findViewById(R.id.bar);

			_view_text = (TextView)findViewById(R.id.text);

			_dialog_confirm = new DialogConfirm(context, onExec);

			setButton(DialogInterface.BUTTON_POSITIVE, DialogBase.TEXT.ABORT, this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onStart() {

		super.onStart();

		try {
			_view_bar.setVisibility(View.VISIBLE);

			_view_text.setText(_text);
			_view_text.setVisibility(_text != null ? View.VISIBLE : View.GONE);

			Button view = getButton(DialogInterface.BUTTON_POSITIVE);
			// Without a listener Abort stays disabled, since onClick would have nothing to notify.
			view.setEnabled(_listener != null);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onStop() {

		try {
			_view_bar.setVisibility(View.INVISIBLE);

			_view_text.setText(null);

			if (_dialog_confirm.isShowing())
				_dialog_confirm.dismiss();

			_text = null;
		} catch (Exception e) {
			UtilityLog.error(e);
		}

		super.onStop();
	}

	// Only complete() closes this dialog.
	@Override
	public void dismiss() {

	}

	@Override
	public void onClick(DialogInterface dialog, int button) {

		try {
			// The confirmation is shown instead of breaking at once; the listener is checked here
			// because onExec calls it without a check.
			if (_listener != null)
				_dialog_confirm.show();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private final DialogInterface.OnClickListener onExec = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int button) {

			try {
				_listener.onBreak();

				Button view_exec = DialogProgress.this.getButton(DialogInterface.BUTTON_POSITIVE);
				// Disabling Abort after onBreak stops a second confirmation and repeated break
				// requests; onStart enables it again on the next showing.
				view_exec.setEnabled(false);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	private static final class DialogConfirm extends DialogBase implements DialogInterface.OnClickListener {

		private final DialogInterface.OnClickListener _listener;

		public DialogConfirm(Context context, DialogInterface.OnClickListener listener) {

			super(context);

			_listener = listener;

			requestTitle(false);
		}

		@Override
		protected void onCreate(Bundle state) {

			super.onCreate(state);

			try {
				setView(R.layout.common_dialog_msg);

				ImageView view_icon = (ImageView)findViewById(R.id.icon);
				view_icon.setImageResource(DialogBase.ICON.INFO);

				TextView view_text = (TextView)findViewById(R.id.text);
				view_text.setText(R.string.dialog_progress_msg_1);

				setButton(DialogInterface.BUTTON_POSITIVE, DialogBase.TEXT.YES, this);
				setButton(DialogInterface.BUTTON_NEGATIVE, DialogBase.TEXT.NO, this);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int button) {

			try {
				// Only Yes forwards to the outer listener; No and any other button just close the
				// confirmation.
				if (button == DialogInterface.BUTTON_POSITIVE)
					_listener.onClick(dialog, button);

				dismiss();
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	}

	public static interface Event {

	}

	public interface OnBreakListener {

		public void onBreak();
	}
}
