/*
 * Shows a fixed tool menu of six entries and turns each chosen entry into an event on one of three
 * event channels. The entries never change, so the adapter is built once in the constructor. show
 * only positions the popup. Click handling matches entries by their resource id, and errors are
 * logged rather than thrown.
 */
package com.evdario.dirtag.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.popup.PopupMenu;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.msg.event.EventMain;
import com.evdario.dirtag.msg.event.EventTool;
import com.evdario.dirtag.utility.UtilityLog;

public class PopupTool extends PopupMenu implements PopupMenu.OnItemClickListener
{
	public PopupTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built once here, unlike the per-show adapter of the item menu, since no entry depends on
		// current state.
		PopupMenu.Adapter adapter = new PopupMenu.Adapter(context);
		adapter.add(R.id.popup_tool_home, 0, R.string.popup_tool_home);
		adapter.add(R.id.popup_tool_set, 0, R.string.popup_tool_set);
		adapter.add(R.id.popup_tool_reset, 0, R.string.popup_tool_reset);
		adapter.add(R.id.popup_tool_order, 0, R.string.popup_tool_order);
		adapter.add(R.id.popup_tool_filter, 0, R.string.popup_tool_filter);
		adapter.add(R.id.popup_tool_more, 0, R.string.popup_tool_more);
		setAdapter(adapter);
		setChoiceMode(CHOICE_MODE.NONE);
		setOnItemClickListener(this);
	}

	/**
	 * Anchor, alignment and offsets go unchanged to showPopup; the trailing 0 is always passed.
	 */
	public void show(View anchor, int align, int x, int y) {
		try {
			showPopup(anchor, align, x, y, 0);
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemClick(int position, long id) {
		try {
			// The first three entries all send HOME, each on a different channel: item, tool and
			// main events.
			if(id == R.id.popup_tool_home) {
				EventItem.event(EventItem.VALUE.HOME);
			}
			else if(id == R.id.popup_tool_set) {
				EventTool.event(EventTool.VALUE.HOME);
			}
			else if(id == R.id.popup_tool_reset) {
				EventMain.event(EventMain.VALUE.HOME);
			}
			else if(id == R.id.popup_tool_order) {
				EventTool.event(EventTool.VALUE.ORDER);
			}
			else if(id == R.id.popup_tool_filter) {
				EventTool.event(EventTool.VALUE.FILTER);
			}
			else if(id == R.id.popup_tool_more) {
				EventTool.event(EventTool.VALUE.MORE);
			}
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}
}
