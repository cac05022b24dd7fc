/*
 * Dialog button that unchecks the given toggle, which must be a CompoundButton, whatever the kind
 * and whichever button was pressed.
 */
package app.automation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

// 对话框按钮：关闭开关
public final class ResetCheckHandler implements DialogInterface.OnClickListener {

    public final View view;
    public final int kind;

    public ResetCheckHandler(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((CompoundButton) view).setChecked(false);
    }
}
