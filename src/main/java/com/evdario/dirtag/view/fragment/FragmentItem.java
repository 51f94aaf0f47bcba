/*
 * Shows the file listing for the current tag and turns list events into folder navigation,
 * outside-app opening, sending and picking, and background work requests. onCreate loads the
 * animations and marks a first refresh as pending. onCreateView binds the list to the loader
 * manager. onStart and onStop register and unregister with Setting, NotifyProxy and EventItem, so
 * callbacks arrive only while the fragment is started. Navigation stores a new path for the tag in
 * DataResolverTempPath and then calls update, which sends a WorkItemUpdate or WorkItemClear to
 * WorkClient. Every item handler except onItemUpdate returns silently while Busy reports busy, and
 * failures are logged rather than thrown.
 */
package com.evdario.dirtag.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockFragment;
import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.msg.notify.NotifyProxy;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.setting.Setting;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.stream.StreamUri;
import com.evdario.dirtag.utility.UtilityActivity;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.view.ListItem;
import com.evdario.dirtag.win.dialog.DialogItemMore;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.event.WorkItemClear;
import com.evdario.dirtag.work.event.WorkItemDelete;
import com.evdario.dirtag.work.event.WorkItemFlag;
import com.evdario.dirtag.work.event.WorkItemRename;
import com.evdario.dirtag.work.event.WorkItemUpdate;
import com.evdario.dirtag.work.event.WorkServer;

public class FragmentItem extends SherlockFragment
	implements Setting.OnNotifyListener, NotifyProxy.OnNotifyListener, EventItem.OnEventListener {

	//Local
	private Animation _anim_enter;
	private Animation _anim_exit;
	/**
	 * Set in onCreate and cleared by the first of onResume or onProxyBind that calls update(true),
	 * so only that first refresh passes clear as true.
	 */
	private boolean _update;

	//Component
	private ListItem _view_list;
	private View _view_empty;

	//Override-Fragment
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			//Load.
			Context context = getSherlockActivity();
			{
				// Loaded once here and reused on every hide or show, rather than loaded on each
				// change.
				_anim_enter = AnimationUtils.loadAnimation(context, R.anim.fragment_item_enter);
				_anim_exit = AnimationUtils.loadAnimation(context, R.anim.fragment_item_exit);
			}
			_update = true;
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View rtn = null;
		try {
			//Create.
			rtn = inflater.inflate(R.layout.fragment_item, container, false);

			//Load.
			{
				// The list shows _view_empty whenever it has no rows.
				_view_list = (ListItem)rtn.findViewById(R.id.list);
				_view_empty = rtn.findViewById(R.id.empty);
			}

			//Setting.
			{
				_view_list.setEmptyView(_view_empty);
			}

			//Init.
			{
				// Starts the list's loader; onSettingChanged calls load again when the order or
				// filter setting changes.
				_view_list.load(getLoaderManager());
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			//Register.
			Setting.register(this);
			// Registered in onStart and removed in onStop, so setting, proxy and item events reach
			// this fragment only while it is started.
			NotifyProxy.register(this);
			EventItem.register(this);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onStop() {
		try {
			//Unregister.
			{
				Setting.unregister(this);
				NotifyProxy.unregister(this);
				EventItem.unregister(this);
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first refresh needs both a pending flag and a bound proxy; if the proxy is not bound
		// yet, onProxyBind does the refresh once binding happens.
		try {
			//Update.
			if((_update) && (ProxyManager.isBind())) {
				update(true);
				_update = false;
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// If getView fails here, the error is caught and logged and no animation runs.
		try {
			//Alloc.
			View view = getView();

			//Enter-Exit.
			view.startAnimation(hidden ? _anim_exit : _anim_enter);
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//Override-Setting
	@Override
	public void onSettingChanged(String key) {
		// A tag change asks the worker to list the new tag's path with clear false; order and
		// filter changes only rerun the local list loader, with no work request.
		try {
			//Check.
			if(key == "tag") {
				update(false);
			}
			else if(key == "order_item") {
				_view_list.load(getLoaderManager());
			}
			else if(key == "filter_item") {
				_view_list.load(getLoaderManager());
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//Override-Proxy
	@Override
	public void onProxyBind() {
		try {
			//Update.
			if(_update) {
				update(true);
				_update = false;
			}
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * The add, edit, auth, flag and error proxy notifications are not used here.
	 */
	@Override
	public void onProxyAdd(String server, String name, PacketConnect param, String path) {
	}

	@Override
	public void onProxyEdit(String server, long id, String name, PacketConnect param, String path) {
	}

	@Override
	public void onProxyAuth(String server, long id, PacketConnect param, WorkServer event) {
	}

	@Override
	public void onProxyFlag(String server, long id, int flag, int value, boolean descend) {
	}

	@Override
	public void onProxyError(String server, String message) {
	}

	//Override-Event
	@Override
	public void onItemUpdate(boolean clear) {
		// Unlike the other item events, this one has no Busy check, and update applies only the
		// WorkClient busy check.
		update(clear);
	}

	@Override
	public void onItemUp() {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Parent.
			long tag = SettingTag.getValue();
			// UtilityPath.cat derives path_parent from the stored path, and it replaces that path
			// for the tag; if storing fails, the RuntimeException is logged and no update is sent.
			String path = DataResolverTempPath.get(tag);
			String path_parent = UtilityPath.cat(path, true);
			if(!DataResolverTempPath.set(tag, path_parent))
				throw new RuntimeException();
			update(false);
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemHome() {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Home.
			long tag = SettingTag.getValue();
			// The home path comes from the tag's own row and replaces the current browsing path.
			String path_home = DataResolverMainTag.getPath(tag);
			if(!DataResolverTempPath.set(tag, path_home))
				throw new RuntimeException();
			update(false);
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemPick(long id) {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Pick.
			Context context = getSherlockActivity();
			// Picking does anything only when the hosting Main activity is in pick mode; otherwise
			// it is skipped quietly.
			if(!FragmentItem.isPick(context))
				throw new App.SkipException();

			//Alloc.
			DataTemp.Item.Record data = DataResolverTempItem.query(id);

			//Strategy.
			{
				// For a direct proxy the URI is the current path joined with the file name;
				// otherwise StreamUri builds a stream URI from tag, path and name. onItemOpen and
				// onItemSend build the URI the same way.
				String server = DataResolverMainTag.getServer(data.tag);
				boolean direct = ProxyManager.isActive(server, Proxy.Direct.class);

				//Uri.
				String path = DataResolverTempPath.get(data.tag);
				String uri;
				if(direct)
					uri = UtilityPath.add(path, data.name, false);
				else
					uri = StreamUri.getUri(data.tag, path, data.name);

				//Result.
				if(!UtilityActivity.result(context, uri))
					throw new RuntimeException();
			}
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemOpen(long id) {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			// Exactly one row must match the id; for example a count of 0, after the row is gone,
			// skips the open.
			int count = DataResolverTempItem.getCount(id);
			if(count != 1)
				throw new App.SkipException();

			//Alloc.
			Context context = getSherlockActivity();
			DataTemp.Item.Record data = DataResolverTempItem.query(id);

			//File - Directory.
			if((data.flag & DataTemp.Item.FLAG.DIR) != 0) {
				//Child.
				String path_child = null;
				// A linked directory is entered at the parsed link target; a plain one at the
				// current path joined with its name. For example, a flag with the DIR and LINK
				// bits both set takes the link branch.
				if((data.flag & DataTemp.Item.FLAG.LINK) != 0)
					path_child = UtilityPath.parse(data.link, true);
				else {
					String path = DataResolverTempPath.get(data.tag);
					path_child = UtilityPath.add(path, data.name, true);
				}

				//Update.
				if(!DataResolverTempPath.set(data.tag, path_child))
					throw new RuntimeException();
				// Requests the listing for the directory just stored as the current path.
				update(false);
			}
			//Other.
			else {
				//Strategy.
				String server = DataResolverMainTag.getServer(data.tag);
				boolean direct = ProxyManager.isActive(server, Proxy.Direct.class);

				//Uri.
				String path = DataResolverTempPath.get(data.tag);
				// A non-directory is opened with its mime type in normal mode, or returned as the
				// activity result in pick mode.
				String uri;
				if(direct)
					uri = UtilityPath.add(path, data.name, false);
				else
					uri = StreamUri.getUri(data.tag, path, data.name);

				//Pick.
				if(!FragmentItem.isPick(context)) {
					//Open.
					if(!UtilityActivity.open(context, uri, data.mime))
						throw new RuntimeException();
				} else {
					//Result.
					if(!UtilityActivity.result(context, uri))
						throw new RuntimeException();
				}
			}
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemSend(long id) {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Alloc.
			DataTemp.Item.Record data = DataResolverTempItem.query(id);

			//Strategy.
			{
				String server = DataResolverMainTag.getServer(data.tag);
				boolean direct = ProxyManager.isActive(server, Proxy.Direct.class);

				//Uri.
				String path = DataResolverTempPath.get(data.tag);
				String uri;
				if(direct)
					uri = UtilityPath.add(path, data.name, false);
				else
					uri = StreamUri.getUri(data.tag, path, data.name);

				//Send.
				if(!UtilityActivity.send(getSherlockActivity(), uri, data.mime))
					throw new RuntimeException();
			}
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemMore(long id) {
		try {
			//Check.
			if(Busy.isBusy())
				throw new App.SkipException();

			//Alloc.
			DataTemp.Item.Record item = DataResolverTempItem.query(id);
			// The dialog gets the item and the current path; rename, flag and delete choices come
			// back through the onItemMore listener.
			String path = DataResolverTempPath.get(item.tag);

			//Dialog.
			DialogItemMore dialog = new DialogItemMore(getSherlockActivity());
			dialog.setOnMoreListener(onItemMore);
			dialog.show(item, path);
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	//Function
	private void update(boolean clear) {
		// Skips if a work request is already running. A tag of -1 means no tag is selected, so a
		// WorkItemClear is sent; for example tag 5 sends WorkItemUpdate(5, its stored path,
		// clear).
		try {
			//Check.
			if(WorkClient.isBusy())
				throw new App.SkipException();

			//Event.
			Context context = getSherlockActivity();
			WorkEvent event;
			long tag = SettingTag.getValue();
			if(tag != -1) {
				String path = DataResolverTempPath.get(tag);
				event = new WorkItemUpdate(tag, path, clear);
			}
			else
				event = new WorkItemClear();
			if(!WorkClient.request(context, event))
				throw new RuntimeException();
		} catch(App.SkipException e) {
		} catch(Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns false on any failure, including a host activity that is not Main.
	 */
	private final static boolean isPick(Context context) {
		boolean rtn = false;
		try {
			//Check.
			Main main = (Main)UtilityActivity.getActivity(context);
			rtn = main.isPick();
		} catch(Exception e) {
		}
		return rtn;
	}
	
	//Listener
	private final DialogItemMore.OnMoreListener onItemMore = new DialogItemMore.OnMoreListener() {
		// Each callback rebuilds the request from the current tag and path and looks up the item's
		// name by id. Rename sends that name as the source and the new name as the target.
		@Override
		public void onRename(long id, String name) {
			try {
				//Check.
				if(Busy.isBusy())
					throw new App.SkipException();

				//Rename.
				{
					//Event.
					Context context = getSherlockActivity();
					long tag = SettingTag.getValue();
					String path = DataResolverTempPath.get(tag);
					String name_src = DataResolverTempItem.getName(id);
					WorkItemRename event = new WorkItemRename(tag, path, name_src, name);
					if(!WorkClient.request(context, event))
						throw new RuntimeException();
				}
			} catch(App.SkipException e) {
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}

		@Override
		public void onFlag(long id, int flag, int value, boolean descend) {
			try {
				//Check.
				if(Busy.isBusy())
					throw new App.SkipException();

				//Flag.
				{
					//Event.
					Context context = getSherlockActivity();
					long tag = SettingTag.getValue();
					String path = DataResolverTempPath.get(tag);
					String name = DataResolverTempItem.getName(id);
					// Flag, value and descend are passed through unchanged from the dialog.
					WorkItemFlag event = new WorkItemFlag(tag, path, name, flag, value, descend);
					if(!WorkClient.request(context, event))
						throw new RuntimeException();
				}
			} catch(App.SkipException e) {
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}

		@Override
		public void onDelete(long id, boolean force) {
			try {
				//Check.
				if(Busy.isBusy())
					throw new App.SkipException();

				//Delete.
				{
					//Event.
					Context context = getSherlockActivity();
					long tag = SettingTag.getValue();
					String path = DataResolverTempPath.get(tag);
					String name = DataResolverTempItem.getName(id);
					// The force flag from the dialog goes into the delete request unchanged.
					WorkItemDelete event = new WorkItemDelete(tag, path, name, force);
					if(!WorkClient.request(context, event))
						throw new RuntimeException();
				}
			} catch(App.SkipException e) {
			} catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

}
