/*
 * Adds one temporary item to the cart. It reads the item's record, looks up the path for the
 * item's tag, and inserts a cart row built from both. The new row id is kept for the caller, with
 * -1 when the insert failed.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.WorkThread;

public class WorkCartAdd extends WorkEvent
{
	public WorkCartAdd(long item) {
		_item = item;
		_id = -1L;
	}

	public long getId() {
		return _id;
	}

	@Override
	protected void onExec(WorkThread context) {
		try {
			// Reset first, so a failed rerun never reports the id of an earlier run.
			_id = -1L;
			DataTemp.Item.Record data = DataResolverTempItem.query(_item);
			String path = DataResolverTempPath.get(data.tag);
			long id = DataResolverTempCart.insert(data.tag, path, data.name, data.flag, data.time, data.size, data.mime, data.group);
		    // An insert result of -1 is treated as failure.
		    if(id == -1L) throw new RuntimeException();
		    _id = id;
		}
		catch(Exception e) {
			setError(context, R.string.work_event_err_1);
		}
	}

	private final long _item;
	private long _id;
}
