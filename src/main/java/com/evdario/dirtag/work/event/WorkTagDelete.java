/*
 * Deletes one tag: reads its server, disconnects, then removes the tag's temp cart rows, the temp
 * items, its temp params, its current path rows and last the tag row. Each false return becomes an
 * exception, so any failure ends in the generic error and the later steps are skipped.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.data.resolver.DataResolverTempParam;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.work.WorkThread;

/**
 * Deletes one tag and its session data. On success, getId returns the tag to select next.
 */
public class WorkTagDelete extends WorkServer {
	/**
	 * The tag to delete; onExec replaces it with the next tag only after every delete has
	 * succeeded, so a failure leaves the original id.
	 */
	private long _id;

	public WorkTagDelete(final long id) {
		_id = id;
	}

	public long getId() {
		return _id;
	}

	@Override
	protected void onExec(final WorkThread workThread) {
		try {
			// タグ設定情報を取得
			final String server = DataResolverMainTag.getServer(_id);

			// 切断処理
			if (false == disconnect(_id, server)) {
				throw new RuntimeException();
			}

			// 一時カートの削除
			if (false == DataResolverTempCart.delete(_id, null, null)) {
				throw new RuntimeException();
			}

			// 一時アイテムの削除
			if (false == DataResolverTempItem.delete()) {
				throw new RuntimeException();
			}

			// 一時サーバ設定情報の削除
			if (false == DataResolverTempParam.delete(_id)) {
				throw new RuntimeException();
			}

			// カレントパステーブルの削除
			if (false == DataResolverTempPath.delete(_id)) {
				throw new RuntimeException();
			}

			// タグテーブルの削除
			if (false == DataResolverMainTag.delete(_id)) {
				throw new RuntimeException();
			}

			// 次のIDを決定
			if (DataResolverMainTag.getCount() > 0) {
				_id = DataResolverMainTag.getLastId();
			}
			else {
				_id = -1L;
			}
		}
		catch (final Exception e) {
			setError(workThread, R.string.work_event_err_1);
		}
	}
}
