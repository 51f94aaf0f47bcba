/*
 * Dialog that shows an item's read and write permission bits as two check boxes. The "value" extra
 * is a bit mask of PacketItem.FLAG values, like the one ServerOperate builds for each item. The
 * only button is Close, which cancels, so the dialog returns no result and nothing the user checks
 * is sent back.
 */
package com.evdario.dirtag.local;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.utility.UtilityLog;

public class ServerFlag extends DialogActivity implements DialogInterface.OnClickListener {
    private CheckBox _view_write;
    private CheckBox _view_read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();

            // A missing extra gives 0, so both boxes start unchecked; a value with READ set but
            // not WRITE checks only the read box.
            int value = intent.getIntExtra("value", 0);

            setIcon(R.drawable.icon_tool_flag);
            setTitle(R.string.server_flag);
            setView(R.layout.server_flag);

            _view_read = (CheckBox) findViewById(R.id.read);
            _view_write = (CheckBox) findViewById(R.id.write);

            _view_read.setChecked((value & PacketItem.FLAG.READ) != 0);
            _view_write.setChecked((value & PacketItem.FLAG.WRITE) != 0);

            setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CLOSE, this);
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Close is the only button, so every click cancels.
            cancel();
        } catch (Exception ex) {
            UtilityLog.error(ex);
        }
    }
}
