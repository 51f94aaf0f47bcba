/*
 * Applies an edit to a stored tag by disconnecting its server, rewriting the tag row with the new
 * server, name, connection parameters and path, then deleting temporary cart, item, parameter and
 * path data. Steps run in a fixed order, and the first one that returns false throws and skips the
 * rest. Any failure ends in one generic error through setError, and earlier steps are not undone.
 */
package com.evdario.dirtag.work.event;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.data.resolver.DataResolverTempParam;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.work.WorkThread;

public class WorkTagEdit extends WorkServer {
	private final String _server;
	private final long _id;
	private final String _name;
	private final String _param;
	private final String _path;

	public WorkTagEdit(final String server, final long id, final String name, final PacketConnect param, final String path) {
		_server = server;
		_id = id;
		_name = name;
		// Connection parameters are held as their string form and parsed back into a PacketConnect
		// when the work runs.
		_param = param.toString();
		_path = path;
	}

	public long getId() {
		return _id;
	}

	@Override
	protected void onExec(final WorkThread workThread) {
		try {
			// 新しいサーバ情報のパケット化
			final PacketConnect param = new PacketConnect(_param);

			// 切断処理
			if (false == disconnect(_id, _server)) {
				// Throwing here jumps to the catch below, so the table update and deletes never
				// run.
				throw new RuntimeException();
			}

			// タグテーブルを更新
			if (false == DataResolverMainTag.update(_id, _server, _name, param, _path)) {
				throw new RuntimeException();
			}

			// 一時カートの削除
			if (false == DataResolverTempCart.delete(_id, null, null)) {
				throw new RuntimeException();
			}

			// 一時アイテムの削除
			if (false == DataResolverTempItem.delete()) {
				// Unlike the other deletes, this call takes no tag id.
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
		}
		catch (final Exception e) {
			setError(workThread, R.string.work_event_err_1);
		}
	}
}
