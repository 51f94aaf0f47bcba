/*
 * Lets the user pick between the dark and light themes from a single-choice list, preselecting the
 * theme passed to show(VALUE). A tapped row is turned into a SettingTheme.VALUE by its position in
 * _values. That value is posted as an Exec on the decor view, so the OnSetListener call and
 * dismiss happen after the click callback returns. The Close button dismisses without reporting.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.common.utility.UtilityMsg;
import com.evdario.dirtag.setting.SettingTheme;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogTheme extends DialogBase implements DialogInterface.OnClickListener,
													   AdapterView.OnItemClickListener {

	/**
	 * Position 0 is DARK and 1 is LIGHT; R.array.dialog_theme must list its labels in this order,
	 * or the wrong theme is reported.
	 */
	private static final SettingTheme.VALUE[] _values =
		new SettingTheme.VALUE[] { SettingTheme.VALUE.DARK, SettingTheme.VALUE.LIGHT };

	private SettingTheme.VALUE _value;
	private OnSetListener _listener;
	private ListView _view_list;

	public DialogTheme(Context context) {

		super(context);
	}

	public void setOnSetListener(OnSetListener listener) {

		_listener = listener;
	}

	public void show(SettingTheme.VALUE value) {

		_value = value;

		super.show();
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		try {
			Context context = getContext();

			setTitle(R.string.dialog_theme);

			setView(R.layout.dialog_theme);

			_view_list = (ListView)findViewById(R.id.list);

			String[] texts = context.getResources().getStringArray(R.array.dialog_theme);
			ListAdapter items = new ArrayAdapter(context, R.layout.common_list_item_single_choice, android.R.id.text1, texts);
			_view_list.setAdapter(items);
			_view_list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			_view_list.setOnItemClickListener(this);

			setButton(DialogInterface.BUTTON_POSITIVE, DialogBase.TEXT.CLOSE, this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

		try {
			// If _value is null or not found, row 0 (DARK) is checked; LIGHT stops the loop at ii
			// = 1.
			int index = 0;
			for (int ii = 0; ii < _values.length; ++ii)
				if (_values[ii] == _value) {
					index = ii;

					break;
				}

			_view_list.setItemChecked(index, true);
			_view_list.setSelection(index);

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

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		try {
			// A position outside 0..1 throws here and is only logged, so nothing is posted and the
			// dialog stays open.
			SettingTheme.VALUE value = _values[position];
			Window window = getWindow();
			View decor = window.getDecorView();
			decor.post(new Exec(value));
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private final class Exec extends UtilityMsg.Event1<SettingTheme.VALUE> {

		public Exec(SettingTheme.VALUE value) {

			super(value);
		}

		@Override
		protected void onExec(SettingTheme.VALUE value) {

			try {
				// The listener may be null; the dialog still closes.
				if (_listener != null)
					_listener.onSet(value);

				dismiss();
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	}

	public interface OnSetListener {

		public void onSet(SettingTheme.VALUE value);
	}
}
