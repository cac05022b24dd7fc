/*
 * Reacts to the switch that controls the accessibility feature. Turning it off clears the holder's
 * enabled flag and stores false under the key at once. Turning it on saves nothing here: it only
 * shows a dialog whose two buttons get the switch, and for the positive one also the holder, store
 * and key.
 */
package app.automation;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mmkv.MMKV;

// 开启/关闭无障碍服务
public final class AccessibilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final MMKV store;
    public final String key;
    public final RuleHolder holder;

    public AccessibilityToggleListener(RuleHolder holder, MMKV store, String key) {
        this.holder = holder;
        this.store = store;
        this.key = key;
    }


    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        RuleHolder holder = this.holder;
        MMKV store = this.store;
        String key = this.key;
        if (checked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("需重启无障碍权限\uD83D\uDC3B");
            builder.setMessage("依次点击：无障碍 > 已下载的应用 > \u2665\ufe0f\ufe0f派蒙跳");
            builder.setNegativeButton("离开", new ButtonActionListener(view, 3));
            builder.setPositiveButton("去重启", new DialogOkHandler(holder, store, key, view));
            // With cancel disabled, back presses and outside taps cannot close the dialog; it ends
            // only through one of its two buttons.
            builder.setCancelable(false);
            builder.show();
        } else {
            holder.enabled = false;
            store.putBoolean(key, false);
        }
    }

}
