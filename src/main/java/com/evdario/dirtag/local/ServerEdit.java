/*
 * Dialog-styled activity for renaming an existing server entry. onCreate keeps the "id", "param"
 * and "path" extras and shows the current name. On OK with a non-empty name, onClick returns
 * RESULT_OK with all four values, the id and the kept values unchanged, so the caller can find the
 * entry by id and only the name changes. An empty name shows an info message whose button returns
 * focus to the field, and the dialog stays open.
 */
package com.evdario.dirtag.local;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evdario.dirtag.App;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.utility.UtilityLog;

public class ServerEdit extends DialogActivity implements DialogInterface.OnClickListener {
    private EditText _view_name;

    private long _id;
    private String _param;
    private String _path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();

            // A missing "id" extra gives -1, which is passed back unchanged in the result.
            long id = intent.getLongExtra("id", -1);
            String name = intent.getStringExtra("name");
            String param = intent.getStringExtra("param");
            String path = intent.getStringExtra("path");

            _id = id;
            // param and path cannot be edited here; they are kept only to echo them back, so the
            // result carries the whole entry.
            _param = param;
            _path = path;

            setIcon(R.drawable.icon_server);
            setTitle(R.string.server_edit);
            setView(R.layout.server_edit);

            _view_name = (EditText) findViewById(R.id.name);
            _view_name.setText(name);

            setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
            setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            try {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    CharSequence name = _view_name.getText();

                    if (TextUtils.isEmpty(name)) {
                        DialogMsg.notify(this, R.string.server_edit_msg_1, DialogMsg.ICON.INFO, onName);
                        // Skips to the empty inner catch so the dialog stays open without logging.
                        throw new App.SkipException();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("id", _id);
                    intent.putExtra("name", name.toString());
                    intent.putExtra("param", _param);
                    intent.putExtra("path", _path);
                    setResult(Activity.RESULT_OK, intent);
                    dismiss();
                } else {
                    cancel();
                }
            } catch (App.SkipException ex) {
            }
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }


    /**
     * Handler for the message's button; puts focus back on the name field.
     */
    private final DialogInterface.OnClickListener onName = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            try {
                _view_name.requestFocus();
            } catch (Exception ex) {
                UtilityLog.error(ex);
            }
        }
    };
}
