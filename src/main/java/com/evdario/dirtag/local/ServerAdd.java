/*
 * Dialog-styled activity that asks for a new server's name and returns it to its caller. onCreate
 * builds the dialog and fills the field from the "name" extra. On OK with a non-empty name,
 * onClick returns RESULT_OK with the name, a fresh PacketConnect as the "param" string and an
 * empty "path", then dismisses. An empty name shows an info message whose button puts focus back
 * on the field, and the dialog stays open. Cancel closes it without a result.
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
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.utility.UtilityLog;

public class ServerAdd extends DialogActivity implements DialogInterface.OnClickListener {

    /**
     * Set in onCreate and read by onClick and onName, so both depend on onCreate having reached
     * findViewById.
     */
    private EditText _view_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();

            String name = intent.getStringExtra("name");

            setIcon(R.drawable.icon_server);
            setTitle(R.string.server_add);
            setView(R.layout.server_add);

            setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
            setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);

            _view_name = (EditText) findViewById(R.id.name);
            _view_name.setText(name);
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
                        DialogMsg.notify(this, R.string.server_add_msg_1, DialogMsg.ICON.INFO, onName);
                        // Jumps past the result code to the empty inner catch, so the dialog stays
                        // open and nothing is logged.
                        throw new App.SkipException();
                    }

                    PacketConnect param = new PacketConnect();

                    Intent intent = new Intent();
                    intent.putExtra("name", name.toString());
                    intent.putExtra("param", param.toString());
                    // A new entry starts with an empty path.
                    intent.putExtra("path", "");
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
     * Handler for the message's button; returns focus to the name field so the user can enter a
     * name.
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
