/*
 * Handles switches tied to the notification permission in two modes. Mode 0 saves the state at
 * once, storing the inverse of the switch under the key, and offers an optional dialog only when
 * notifications are off. Any other mode, when switching on without permission, shows a
 * non-cancelable dialog and saves nothing. Otherwise it saves the state directly and, when a
 * service instance exists, shows or removes that service's foreground notification.
 */
package app.automation;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mmkv.MMKV;

import compat.NotificationHelper;
import txsm.paimontiao.app.LttService;

// 开启/关闭通知状态
public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final MMKV store;
    public final String key;
    public final RuleHolder holder;
    public final int mode;

    public NotificationToggleListener(RuleHolder holder, MMKV store, String key, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.store = store;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        int flag = mode;
        String key = this.key;
        MMKV store = this.store;
        RuleHolder holder = this.holder;
        switch (flag) {
            case 0:
                holder.enabled = checked;
                // The stored value is the negation of checked, while the holder gets checked
                // itself: checking stores false and unchecking stores true.
                store.putBoolean(key, !checked);
                if (checked) {
                    Context context = view.getContext();
                    // The permission check runs only when switching on; switching off never
                    // prompts.
                    boolean notificationsOff = !new NotificationHelper(context).manager.areNotificationsEnabled();
                    if (notificationsOff) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle("需要开启通知权限（非必要）");
                        builder.setMessage("\uD83D\uDC3B：如不开启，有些系统可能会无法显示跳过提示。");
                        builder.setNegativeButton("离开", null);
                        builder.setPositiveButton("开启", new ViewActionListener(view, 2));
                        builder.show();
                    }
                }
                return;
            default:
                if (checked) {
                    Context ctx = view.getContext();
                    boolean notificationsOff = !new NotificationHelper(ctx).manager.areNotificationsEnabled();
                    if (notificationsOff) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle("需要开启通知权限（必要）");
                        builder.setMessage("\uD83D\uDC3B：如不开启，则无法在通知栏显示相关文案。");
                        builder.setNegativeButton("离开", new ViewActionListener(view, 1));
                        builder.setPositiveButton("开启", new ButtonActionListener(view, 1));
                        builder.setCancelable(false);
                        builder.show();
                        // Returning here leaves the holder and store untouched, so the new checked
                        // state is saved only if a dialog button handler does it.
                        return;
                    }
                }
                holder.enabled = checked;
                store.putBoolean(key, checked);
                // With no static service instance, only the holder and store change, and no
                // notification call is made.
                LttService service = LttService.instance;
                if (service != null) {
                    if (checked) {
                        service.showForegroundNotification();
                        return;
                    } else {
                        service.stopForeground(true);
                        return;
                    }
                } else {
                    return;
                }
        }
    }



}
