/*
 * Dialog button handler that turns a toggle back off; with kind 1 it first opens this app's
 * notification settings through ViewActionListener.
 */
package app.automation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

// 对话框按钮：打开通知设置并关闭开关，或只关闭开关
public final class ButtonActionListener implements DialogInterface.OnClickListener {

    public final View view;
    public final int kind;

    public ButtonActionListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every other kind only unchecks, and the cast requires the given view to be a
        // CompoundButton.
        if (kind == 1) {
            new ViewActionListener(view, 2).onClick(dialog, which);
        }
        ((CompoundButton) view).setChecked(false);
    }
}
