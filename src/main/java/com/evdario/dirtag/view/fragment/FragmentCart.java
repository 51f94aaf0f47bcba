/*
 * Shows the cart list and turns cart events into dialogs, background work requests and direct
 * edits of temporary cart data. The list loads through the loader manager and reloads when the
 * item order setting changes. Cart listeners are registered between onStart and onStop. Every user
 * action returns early while Busy reports work in progress. Copy and delete run as requests to
 * WorkClient; when they end, the item list is told to update.
 */
package com.evdario.dirtag.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockFragment;
import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.data.resolver.DataResolverTempPath;
import com.evdario.dirtag.msg.event.EventCart;
import com.evdario.dirtag.msg.event.EventItem;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.setting.Setting;
import com.evdario.dirtag.setting.SettingOverwrite;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.view.ListCart;
import com.evdario.dirtag.win.dialog.DialogCartCopy;
import com.evdario.dirtag.win.dialog.DialogCartDelete;
import com.evdario.dirtag.win.dialog.DialogCartMore;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.event.WorkCartAdd;
import com.evdario.dirtag.work.event.WorkCartCopy;
import com.evdario.dirtag.work.event.WorkCartDelete;

public class FragmentCart extends SherlockFragment implements
        Setting.OnNotifyListener, NotifyWork.OnNotifyListener, EventCart.OnEventListener {
    private ListCart _view_list;
    private View _view_empty;
    private Animation _anim_enter;
    private Animation _anim_exit;

    /**
     * Receives the copy dialog's choice and queues a copy job; a false return from WorkClient
     * counts as a failure and is logged.
     */
    private final DialogCartCopy.OnCopyListener onCartCopy = new DialogCartCopy.OnCopyListener() {
        @Override
        public void onCopy(final long tag, final String path,
                final SettingOverwrite.VALUE overwrite) {
            try {
                // SkipException is the quiet exit: it is caught just below with no log and no
                // message to the user.
                if (Busy.isBusy()) throw new App.SkipException();

                final Context context = getSherlockActivity();
                WorkCartCopy event = new WorkCartCopy(tag, path, overwrite);
                if (WorkClient.request(context, event) == false) throw new RuntimeException();
            }
            catch (App.SkipException e) {
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    /**
     * Receives the delete dialog's choice and queues a delete job carrying the force flag.
     */
    private final DialogCartDelete.OnDeleteListener onCartDelete =
    new DialogCartDelete.OnDeleteListener()
    {
        @Override public void onDelete(final boolean force) {
            try {
                if (Busy.isBusy()) throw new App.SkipException();

                final Context context = getSherlockActivity();
                WorkCartDelete event = new WorkCartDelete(force);
                if (WorkClient.request(context, event) == false) throw new RuntimeException();
            }
            catch (App.SkipException e) {
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    /**
     * Positive answer to the release confirmation: removes every temporary cart record at once,
     * without going through WorkClient.
     */
    private final DialogInterface.OnClickListener onCartRelease = new DialogInterface.OnClickListener() {
        @Override public void onClick(final DialogInterface dialog, final int which) {
            try {
                if (Busy.isBusy()) throw new App.SkipException();

                if (DataResolverTempCart.delete() == false) throw new RuntimeException();
            }
            catch (App.SkipException e) {
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            final Context context = getSherlockActivity();
            _anim_enter = AnimationUtils.loadAnimation(context, R.anim.fragment_cart_enter);
            _anim_exit = AnimationUtils.loadAnimation(context, R.anim.fragment_cart_exit);

            // Runs once per fragment creation, before the list is created and loaded in
            // onCreateView.
            DataResolverTempCart.delete(); //起動時は一時データをクリアする
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
    	// If inflating or loading throws, the error is logged and null is returned.
    	View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_cart, container, false);
        	_view_list = (ListCart)view.findViewById(R.id.list);
        	_view_empty = view.findViewById(R.id.empty);
            // The empty placeholder is handed to the list so it can be shown while the cart has no
            // rows.
            _view_list.setEmptyView(_view_empty);
            _view_list.load(getLoaderManager());
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    	return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registering in onStart and unregistering in onStop keeps callbacks from reaching a
            // stopped fragment.
            Setting.register(this);
        	NotifyWork.register(this);
            EventCart.register(this);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onStop() {
        try {
            Setting.unregister(this);
        	NotifyWork.unregister(this);
            EventCart.unregister(this);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
        super.onStop();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            final View view = getView();
            // getView() can be null before the view exists; the resulting exception is caught and
            // logged instead of crashing.
            view.startAnimation(hidden ? _anim_exit: _anim_enter);
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onSettingChanged(final String key) {
        try {
            // Only the item order setting affects this list; other keys are ignored.
            if ("order_item".equals(key)) {
                _view_list.load(getLoaderManager());
            }
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override public void onWorkStart(final WorkEvent event) {
    }
    /**
     * Both copy and delete can change the items outside the cart, so either one triggers the same
     * update; other work types are ignored.
     */
    @Override public void onWorkEnd(final WorkEvent event) {
        try {
            if (event instanceof WorkCartCopy) {
                EventItem.update(false);
            }
            else if (event instanceof WorkCartDelete) {
                EventItem.update(false);
            }
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override public void onCartAdd(final long item) {
        try {
            // Adding is refused while busy, because a second job would overlap one already
            // running.
            if (Busy.isBusy()) throw new App.SkipException();

            final Context context = getSherlockActivity();
            String name = DataResolverTempItem.getName(item);
            // The duplicate check is by item name, not id: an item whose name is already in the
            // cart gets an info notice and no work request.
            if (DataResolverTempCart.isName(name)) {
                DialogMsg.notify(context, R.string.fragment_cart_add, DialogMsg.ICON.INFO, null);
                throw new App.SkipException();
            }
            WorkCartAdd event = new WorkCartAdd(item);
            if (WorkClient.request(context, event) == false) throw new RuntimeException();
        }
        catch (App.SkipException e) {
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override public void onCartCopy() {
        try {
            if (Busy.isBusy()) throw new App.SkipException();

            // The copy target starts as the path stored for the currently selected tag, with the
            // default overwrite mode preselected.
            final Context context = getSherlockActivity();
            final long tag = SettingTag.getValue();
            final String path = DataResolverTempPath.get(tag);
            DialogCartCopy dialog = new DialogCartCopy(context);
            dialog.setOnCopyListener(onCartCopy);
            dialog.show(tag, path, SettingOverwrite.DEFAULT);
        }
        catch (App.SkipException e) {
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Only opens the dialog; the delete itself happens in onCartDelete once the user confirms.
     */
    @Override public void onCartDelete() {
        try {
            if (Busy.isBusy()) throw new App.SkipException();

            final Context context = getSherlockActivity();
            DialogCartDelete dialog = new DialogCartDelete(context);
            dialog.setOnDeleteListener(onCartDelete);
            dialog.show();
        }
        catch (App.SkipException e) {
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override public void onCartRelease() {
        try {
            if (Busy.isBusy()) throw new App.SkipException();

            final Context context = getSherlockActivity();
            int icon;
            // The release icon comes from the current theme; 0 is used when the theme leaves the
            // attribute unset. The TypedArray is recycled right after being read.
            TypedArray typed = context.obtainStyledAttributes(R.styleable.Theme);
            icon = typed.getResourceId(R.styleable.Theme_mainThemeIconRelease, 0);
            typed.recycle();
            // Nothing is deleted here; the confirmation's positive button runs onCartRelease.
            DialogMsg.confirm(context, R.string.fragment_cart_release, icon, onCartRelease, null);
        }
        catch (App.SkipException e) {
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Removes a single cart record by id, immediately and without confirmation, unlike the release
     * of the whole cart.
     */
    @Override public void onCartRelease(final long id) {
        try {
            if (Busy.isBusy()) throw new App.SkipException();

            if (DataResolverTempCart.delete(id) == false) throw new RuntimeException();
        }
        catch (App.SkipException e) {
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override public void onCartMore(final long id) {
        try {
            if (Busy.isBusy()) throw new App.SkipException();

            // The record is read at the moment of the request, so the dialog shows current data
            // for that id.
            DataTemp.Cart.Record item = DataResolverTempCart.query(id);
            DialogCartMore dialog = new DialogCartMore(getSherlockActivity());
            dialog.show(item);
        }
        catch (App.SkipException e) {
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
}
