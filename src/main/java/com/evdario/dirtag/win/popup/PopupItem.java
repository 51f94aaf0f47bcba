/*
 * Shows a context menu for one item and turns the chosen entry into an event that carries that
 * item's id. The menu is rebuilt on every show, and the pick entry is added only while the hosting
 * Main activity reports pick mode. A click is matched by entry id, not position, and the id stored
 * by the last show travels with the event. Failures are logged, not thrown.
 */
package com.evdario.dirtag.win.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.popup.PopupMenu;
import com.evdario.dirtag.msg.event.EventCart;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.utility.UtilityActivity;
import com.evdario.dirtag.utility.UtilityLog;

public class PopupItem extends PopupMenu implements PopupMenu.OnItemClickListener
{
	/**
	 * Id of the item from the most recent show; onItemClick reads it, so a click always reports
	 * that item.
	 */
	private long _id;

	public PopupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE.NONE);
		setOnItemClickListener(this);
	}

	public void show(long id, View anchor, int align, int x, int y) {
		try {
			_id = id;
			// Casting assumes the host activity is Main; any other host throws, the exception is
			// logged below and no menu appears.
			Main context = (Main)UtilityActivity.getActivity(getContentView().getContext());
			boolean pick = context.isPick();
			// A fresh adapter each time, because whether the pick entry exists can change between
			// shows.
			PopupMenu.Adapter adapter = new PopupMenu.Adapter(context);
			adapter.add(R.id.popup_item_cart, 0, R.string.popup_item_cart);
			if(pick) adapter.add(R.id.popup_item_pick, 0, R.string.popup_item_pick);
			adapter.add(R.id.popup_item_open, 0, R.string.popup_item_open);
			adapter.add(R.id.popup_item_send, 0, R.string.popup_item_send);
			adapter.add(R.id.popup_item_more, 0, R.string.popup_item_more);
			setAdapter(adapter);
			showPopup(anchor, align, x, y, 0);
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemClick(int position, long id) {
		try {
			// Entries are told apart by the id given to adapter.add, so the optional pick entry
			// shifting later positions does not change the result.
			if(id == R.id.popup_item_cart) {
				EventCart.event(EventCart.VALUE.ADD, _id);
			}
			else if(id == R.id.popup_item_pick) {
				EventItem.event(EventItem.VALUE.PICK, _id);
			}
			else if(id == R.id.popup_item_open) {
				EventItem.event(EventItem.VALUE.OPEN, _id);
			}
			else if(id == R.id.popup_item_send) {
				EventItem.event(EventItem.VALUE.SEND, _id);
			}
			else if(id == R.id.popup_item_more) {
				EventItem.event(EventItem.VALUE.MORE, _id);
			}
		}
		catch(Exception e) {
			UtilityLog.error(e);
		}
	}
}
