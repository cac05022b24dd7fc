/*
 * Dialog button handler whose kind selects one action: 1 unchecks the toggle, 2 opens this app's
 * notification settings, and any other value opens a fixed web profile page.
 */
package app.automation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

// 对话框按钮：关闭开关、打开通知设置或打开微博
public final class ViewActionListener implements DialogInterface.OnClickListener {

    public final View view;
    public final int kind;

    public ViewActionListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = view.getContext();
        switch (kind) {
            case 1:
                ((CompoundButton) view).setChecked(false);
                return;
            case 2:
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // EXTRA_APP_PACKAGE is set to this app's own package, so the notification settings
                // open for this app.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
                return;
            default:
                // If no activity can open the link, the exception is swallowed and the tap does
                // nothing.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://weibo.example/u/profile")));
                } catch (Exception e) {
                }
        }
    }
}
