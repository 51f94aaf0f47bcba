/*
 * Shows a single-choice list of four tag sort orders and reports the tapped one to the
 * OnSetListener. show(VALUE) stores the current order, and onStart checks and scrolls to its row.
 * A tap posts an Exec that calls the listener and then dismisses. The list text comes from
 * R.array.dialog_order_tag while the reported value comes from _values by position, so the two
 * must stay in the same order. Closing with the button reports nothing.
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
import com.evdario.dirtag.setting.SettingOrderTag;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogOrderTag extends DialogBase implements DialogInterface.OnClickListener,
													  	  AdapterView.OnItemClickListener {

	/**
	 * Four entries indexed by list position; a position of 4 or more would throw
	 * ArrayIndexOutOfBoundsException, which onItemClick catches and only logs.
	 */
	private static final SettingOrderTag.VALUE[] _values =
		new SettingOrderTag.VALUE[] { SettingOrderTag.VALUE.NAME_ASC, SettingOrderTag.VALUE.NAME_DESC,
									  SettingOrderTag.VALUE.ADD_ASC, SettingOrderTag.VALUE.ADD_DESC };

	private SettingOrderTag.VALUE _value;
	private OnSetListener _listener;
	private ListView _view_list;

	public DialogOrderTag(Context context) {

		super(context);
	}

	public void setOnSetListener(OnSetListener listener) {

		_listener = listener;
	}

	public void show(SettingOrderTag.VALUE value) {

		_value = value;

		super.show();
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		try {
			Context context = getContext();

			setTitle(R.string.dialog_order_tag);

			setView(R.layout.dialog_order_tag);

			_view_list = (ListView)findViewById(R.id.list);

			String[] texts = context.getResources().getStringArray(R.array.dialog_order_tag);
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
			// Default row when no entry matches, including a null _value; with _value ADD_ASC the
			// loop stops at ii = 2.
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
			SettingOrderTag.VALUE value = _values[position];
			Window window = getWindow();
			View decor = window.getDecorView();
			// Posting to the decor view runs Exec.onExec on a later UI-thread pass, after this
			// click callback returns.
			decor.post(new Exec(value));
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private final class Exec extends UtilityMsg.Event1<SettingOrderTag.VALUE> {

		public Exec(SettingOrderTag.VALUE value) {

			super(value);
		}

		@Override
		protected void onExec(SettingOrderTag.VALUE value) {

			try {
				// No listener means the tap just closes the dialog without reporting.
				if (_listener != null)
					_listener.onSet(value);

				dismiss();
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	}

	public interface OnSetListener {

		public void onSet(SettingOrderTag.VALUE value);
	}
}
