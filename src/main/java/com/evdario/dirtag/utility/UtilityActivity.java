package com.evdario.dirtag.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class UtilityActivity
{
//**************************************************
//メソッド
//**************************************************
	public static final boolean isStart(Context context,Intent intent)
	{
		boolean rtn = false;
		try
		{
			// The context must be a ContextWrapper; any other Context fails the cast and yields
			// false.
			ContextWrapper wrap = (ContextWrapper)context;
			PackageManager pkg = wrap.getPackageManager();
			List<ResolveInfo> list = pkg.queryIntentActivities(intent,0);
			// True once at least one activity can handle the intent; with flags 0 the query is not
			// limited to DEFAULT-category matches.
			if ((list != null) && (list.size() > 0))
				rtn = true;
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean isUIThread()
	{
		boolean rtn = false;
		try
		{
			Looper looper = Looper.getMainLooper();
			// myLooper is null on a thread without a Looper, so the comparison is unequal and the
			// result is false.
			rtn = (looper == Looper.myLooper());
		}
		catch (Exception e)
		{
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final <T extends Activity> T getActivity(Context context)
	{
		T rtn = null;
		try
		{
			Activity activity = null;
			// Unwraps only one level: a wrapper whose base is itself a wrapper around an Activity
			// yields null.
			if (context instanceof Activity)
				activity = (Activity)context;
			else if (context instanceof ContextWrapper)
			{
				ContextWrapper wrap = (ContextWrapper)context;
				Context base = wrap.getBaseContext();
				if (base instanceof Activity)
					activity = (Activity)base;
			}
			// The cast is unchecked here, so a wrong T fails with ClassCastException in the
			// caller, outside this try.
			rtn = UtilityActivity.cast(activity);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean open(Context context,String uri,String mime)
	{
		boolean rtn = false;
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(UtilityUri.parse(uri),UtilityActivity.getType(mime));
			// NEW_TASK lets this start from a non-Activity context; send does not add it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			boolean chooser = !UtilityActivity.isStart(context,intent);
			if (TextUtils.isEmpty(mime))
				chooser = true;
			if (chooser)
				intent = Intent.createChooser(intent,null);
			context.startActivity(intent);
			rtn = true;
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean send(Context context,String uri,String mime)
	{
		boolean rtn = false;
		try
		{
			Uri item = UtilityUri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(UtilityActivity.getType(mime));
			intent.putExtra(Intent.EXTRA_STREAM,item);
			// The Uri also goes in as text; if UtilityUri.parse returned null, toString throws and
			// the method returns false.
			intent.putExtra(Intent.EXTRA_TEXT,item.toString());
			boolean chooser = !UtilityActivity.isStart(context,intent);
			if (TextUtils.isEmpty(mime))
				chooser = true;
			if (chooser)
				intent = Intent.createChooser(intent,null);
			context.startActivity(intent);
			rtn = true;
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean result(Context context,String uri)
	{
		boolean rtn = false;
		try
		{
			Intent intent = new Intent();
			intent.setData(UtilityUri.parse(uri));
			Activity activity = UtilityActivity.getActivity(context);
			// Works only when getActivity finds an Activity; otherwise the call on null throws, is
			// logged and false is returned.
			activity.setResult(Activity.RESULT_OK,intent);
			activity.finish();
			rtn = true;
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	private static final String getType(String mime)
	{
		String rtn = null;
		try
		{
			if (!TextUtils.isEmpty(mime))
				rtn = mime;
			else
				rtn = "*/*";
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	private static final <T> T cast(Object object)
	{
		return (T)object;
	}
}
