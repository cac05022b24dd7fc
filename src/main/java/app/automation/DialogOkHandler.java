/*
 * Positive dialog button that sends the user to the system accessibility settings, then marks the
 * given RuleHolder enabled and stores true under the given key.
 */
package app.automation;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.tencent.mmkv.MMKV;

// 去重启：打开系统无障碍设置，并保存开启状态
public final class DialogOkHandler implements DialogInterface.OnClickListener {

    public final RuleHolder holder;
    public final MMKV store;
    public final String key;
    public final View view;

    public DialogOkHandler(RuleHolder holder, MMKV store, String key, View view) {
        this.holder = holder;
        this.store = store;
        this.key = key;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The settings screen is launched first, so if starting it throws, neither the in-memory
        // flag nor the stored value changes.
        view.getContext().startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        holder.enabled = true;
        store.putBoolean(key, true);
    }
}
