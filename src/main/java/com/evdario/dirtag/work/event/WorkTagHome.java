/*
 * Moves a tag to its server's home path: it looks up the tag's server, connects, asks ProxyManager
 * for the home path, then writes that path into both the tag row and the current-path table. A
 * null server or any false result throws, and the catch reports every failure with one generic
 * error.
 */
package com.evdario.dirtag.work.event;

import android.text.TextUtils;

import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.work.WorkThread;

public class WorkTagHome extends WorkServer {
	private final long _tag;

	public WorkTagHome(final long tag) {
		_tag = tag;
	}

	@Override
	protected void onExec(final WorkThread workThread) {
		try {
			// タグ設定情報を取得
			final String server = DataResolverMainTag.getServer(_tag);
			if (null == server) {
				throw new RuntimeException();
			}

			// 接続処理
			if (false == connect(_tag, server)) {
				throw new RuntimeException();
			}

			// ホームパスを取得
			String path = ProxyManager.getHome(server, _tag);
			// A null or empty home becomes an empty string, so both tables get the same non-null
			// value.
			if (TextUtils.isEmpty(path)) {
				path = "";
			}

			// タグテーブルを更新
			if (false == DataResolverMainTag.update(_tag, null, null, null, path)) {
				throw new RuntimeException();
			}

			// カレントパステーブルを更新
			if (false == DataResolverTempPath.set(_tag, path)) {
				throw new RuntimeException();
			}
		}
		catch (final Exception e) {
			setError(workThread, R.string.work_event_err_1);
		}
	}
}
