/*
 * Shows the details of one item (icon, name, time, size and path) with tools to copy its address,
 * rename it, change its flags and delete it, and forwards edits to an OnMoreListener. show(record,
 * path) snapshots the record fields and resolves the item's server from its tag, and onStart fills
 * the views from that snapshot. Rename and delete open DialogItemName and DialogItemDelete, whose
 * callbacks forward the request with this item's id and then close this dialog. A flag change is
 * started through ProxyManager and comes back later as a NotifyProxy event, which this dialog
 * listens for only between onStart and onStop.
 */
package com.evdario.dirtag.win.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.popup.PopupMsg;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.msg.notify.NotifyProxy;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.stream.StreamUri;
import com.evdario.dirtag.utility.UtilityActivity;
import com.evdario.dirtag.utility.UtilityClipboard;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.utility.UtilityUri;
import com.evdario.dirtag.view.IconItem;
import com.evdario.dirtag.view.TextPath;
import com.evdario.dirtag.view.TextSize;
import com.evdario.dirtag.view.TextTime;
import com.evdario.dirtag.work.event.WorkServer;

public class DialogItemMore extends DialogBase implements DialogInterface.OnClickListener
{
 private long _id;
 private long _tag;
 private String _name;
 private int _flag;
 private long _time;
 private long _size;
 private String _path;
 private String _mime;
 private String _server;

 private IconItem _view_icon;
 private TextView _view_name;
 private TextTime _view_time;
 private TextSize _view_size;
 private TextPath _view_path;
 private HorizontalScrollView _view_scroll_1;
 private HorizontalScrollView _view_scroll_2;
 private View _view_copy;
 private View _view_rename;
 private View _view_flag;
 private View _view_delete;

 private OnMoreListener _listener;

 public interface OnMoreListener
 {
  void onRename(long id, String name);

  void onFlag(long id, int flag, int mask, boolean bState);

  void onDelete(long id, boolean force);
 }

 public DialogItemMore(Context context)
 {
  super(context);

  requestTitle(false);
 }

 public void setOnMoreListener(OnMoreListener listener)
 {
  _listener = listener;
 }

 public void show(DataTemp.Item.Record record, String strPath)
 {
  _id = record.id;
  _tag = record.tag;
  _name = record.name;
  _flag = record.flag;
  _time = record.time;
  _size = record.size;
  _path = strPath;
  _mime = record.mime;
  // The server is resolved at show time, and onStart and the tools use this string for every proxy
  // lookup.
  _server = DataResolverMainTag.getServer(record.tag);

  super.show();
 }

 @Override
 protected void onCreate(Bundle state)
 {
  super.onCreate(state);

  try
  {
   setView(R.layout.dialog_item_more);

   _view_icon = (IconItem)findViewById(R.id.icon);
   _view_name = (TextView)findViewById(R.id.name);
   _view_time = (TextTime)findViewById(R.id.time);
   _view_size = (TextSize)findViewById(R.id.size);
   _view_path = (TextPath)findViewById(R.id.path);
   _view_scroll_1 = (HorizontalScrollView)findViewById(R.id.scroll_1);
   _view_scroll_2 = (HorizontalScrollView)findViewById(R.id.scroll_2);
   _view_copy = findViewById(R.id.copy);
   _view_rename = findViewById(R.id.rename);
   _view_flag = findViewById(R.id.flag);
   _view_delete = findViewById(R.id.delete);

   _view_copy.setOnClickListener(onTool);
   _view_rename.setOnClickListener(onTool);
   _view_flag.setOnClickListener(onTool);
   _view_delete.setOnClickListener(onTool);

   setButton(DialogInterface.BUTTON_POSITIVE, TEXT.CLOSE, this);
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }

 @Override
 protected void onStart()
 {
  super.onStart();

  try
  {
   // The flag tool is offered only when the server's proxy is active for Proxy.Flag.
   boolean bFlag = ProxyManager.isActive(_server, Proxy.Flag.class);

   _view_icon.set(_flag, _mime);
   _view_name.setText(_name);
   _view_time.set(_time, TextTime.FORMAT.DATETIME_1);
   _view_size.set(_size, _flag, R.string.empty);
   // TextPath receives the tag together with the path passed to show, not a path taken from the
   // record.
   _view_path.set(_tag, _path);
   _view_scroll_1.scrollTo(0, 0);
   _view_scroll_2.scrollTo(0, 0);
   // All editing tools start hidden and appear only when a listener is set, so the rename, flag
   // and delete paths that call _listener can be reached only when one exists. The copy tool's
   // visibility is not touched here.
   _view_rename.setVisibility(View.GONE);
   _view_flag.setVisibility(View.GONE);
   _view_delete.setVisibility(View.GONE);

   if(_listener != null)
   {
    _view_rename.setVisibility(View.VISIBLE);
    _view_flag.setVisibility(bFlag == false ? View.GONE : View.VISIBLE);
    _view_delete.setVisibility(View.VISIBLE);
   }

   Button view_no = getButton(DialogInterface.BUTTON_POSITIVE);

   view_no.requestFocus();

   // Registered on every start and paired with the unregister in onStop, so flag results are
   // received only while the dialog is started.
   NotifyProxy.register(onProxy);
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }

 @Override
 protected void onStop()
 {
  try
  {
   NotifyProxy.unregister(onProxy);
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }

  super.onStop();
 }

 @Override
 public void onClick(DialogInterface dialog, int which)
 {
  try
  {
   dismiss();
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }

 private final View.OnClickListener onTool = new View.OnClickListener()
 {
  @Override
  public void onClick(View view)
  {
   try
   {
    do
    {
     // While busy, every tool, including copy, is blocked without any message.
     if(Busy.isBusy() == true)
      throw new App.SkipException();

     Context context = getContext();
     int id = view.getId();

     if(id == R.id.copy)
     {
      copy(context, _tag, _server, _path, _name);
     }
     else
     if(id == R.id.rename)
     {
      DialogItemName dialog = new DialogItemName(context);

      dialog.setOnEditListener(onRename);
      dialog.show(_name, _flag, _mime);
     }
     else
     if(id == R.id.flag)
     {
      Activity activity = UtilityActivity.getActivity(context);

      // A false return means the flag change could not start. Otherwise the result arrives later
      // through onProxyFlag.
      if(ProxyManager.startFlag(_server, activity, _id, _flag) == false)
      {
       DialogMsg.notify(context, R.string.dialog_item_more_err_1, DialogMsg.ICON.ERROR, null);
      }
     }
     else
     if(id == R.id.delete)
     {
      DialogItemDelete dialog = new DialogItemDelete(context);

      dialog.setOnDeleteListener(onDelete);
      // The item flags decide whether the delete dialog offers the force option.
      dialog.show(_flag);
     }
    }
    while(false);
   }
   catch(App.SkipException e)
   {
   }
   catch(Exception e)
   {
    UtilityLog.error(e);
   }
  }
 };

 private final DialogItemName.OnEditListener onRename = new DialogItemName.OnEditListener()
 {
  @Override
  public void onEdit(String name)
  {
   try
   {
    // This dialog closes only after the listener call returns. An exception is logged and leaves
    // the dialog open.
    _listener.onRename(_id, name);

    dismiss();
   }
   catch(Exception e)
   {
    UtilityLog.error(e);
   }
  }
 };

 private final DialogItemDelete.OnDeleteListener onDelete = new DialogItemDelete.OnDeleteListener()
 {
  @Override
  public void onDelete(boolean bForce)
  {
   try
   {
    // As with rename, closing waits until the listener call has returned.
    _listener.onDelete(_id, bForce);

    dismiss();
   }
   catch(Exception e)
   {
    UtilityLog.error(e);
   }
  }
 };

 private final NotifyProxy.OnNotifyListener onProxy = new NotifyProxy.OnNotifyListener()
 {
  @Override
  public void onProxyBind()
  {
  }

  @Override
  public void onProxyAdd(String strServer, String strToken, PacketConnect param, String path)
  {
  }

  @Override
  public void onProxyEdit(String strServer, long id, String strToken, PacketConnect param, String path)
  {
  }

  @Override
  public void onProxyAuth(String strServer, long id, PacketConnect param, WorkServer event)
  {
  }

  @Override
  public void onProxyFlag(String strServer, long id, int flag, int mask, boolean bState)
  {
   try
   {
    // Forwards the id carried by the notification rather than _id, and closes the dialog on any
    // flag event received while registered.
    _listener.onFlag(id, flag, mask, bState);

    dismiss();
   }
   catch(Exception e)
   {
    UtilityLog.error(e);
   }
  }

  @Override
  public void onProxyError(String strServer, String strError)
  {
  }
 };

 private static final void copy(Context context, long tag, String strServer, String path, String name)
 {
  try
  {
   String uri_text;

   // With a Direct proxy, the clipboard gets the joined path itself. Otherwise StreamUri builds an
   // address from the tag, path and name. In both cases the text goes through UtilityUri.parse and
   // back to a string before it is copied.
   if(ProxyManager.isActive(strServer, Proxy.Direct.class) == true)
   {
    uri_text = UtilityPath.add(path, name, false);
   }
   else
   {
    uri_text = StreamUri.getUri(tag, path, name);
   }

   Uri uri = UtilityUri.parse(uri_text);

   UtilityClipboard.set(context, uri.toString());

   PopupMsg.notify(context, R.string.dialog_item_more_copy, PopupMsg.ICON.INFO);
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }
}
