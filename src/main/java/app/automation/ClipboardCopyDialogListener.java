/*
 * Dialog button handler whose kind decides both the expected types of owner and target and the
 * action taken. Kind 0 unchecks a switch, copies a fixed JSON rule text to the clipboard and
 * toasts. Kind 1 stores false in an MMKV store under a key read from a string resource. Any other
 * kind copies a fixed link to the clipboard and toasts.
 */
package app.automation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import com.tencent.mmkv.MMKV;

import base.HostActivity;
import txsm.paimontiao.app.AppSettingActivity;
import txsm.paimontiao.app.MainActivity;
import txsm.paimontiao.app.MoreActivity;
import txsm.paimontiao.app.R;

public final class ClipboardCopyDialogListener implements DialogInterface.OnClickListener {

    /**
     * Its runtime type must match the kind: a CompoundButton for 0, an MMKV store for 1, and a
     * View otherwise. A mismatch throws ClassCastException when the button is clicked.
     */
    public final Object target;
    public final HostActivity owner;
    public final int kind;

    public ClipboardCopyDialogListener(HostActivity owner, Object target, int kind) {
        this.kind = kind;
            this.owner = owner;
        this.target = target;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        int flag = kind;
        Object target = this.target;
        HostActivity owner = this.owner;
        switch (flag) {
            case 0: {
                // The owner is cast to a concrete activity per kind, so a handler built for one
                // screen fails if it is used from another.
                AppSettingActivity ctx = (AppSettingActivity) owner;
                CompoundButton toggle = (CompoundButton) target;
                // The switch is turned off before anything is copied, and nothing is persisted on
                // this path.
                toggle.setChecked(false);
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("ltt.rule.copy", "{\"popup_rules\":[{\"id\":\"青少年模式\",\"action\":\"知道了\"}]}");
                clipboard.setPrimaryClip(clip);
                RuleStore.toast(0, toggle.getContext(), "已复制规则");
                return;
            }
            case 1: {
                MainActivity ctx = (MainActivity) owner;
                MMKV store = (MMKV) target;
                // The flag is written under whatever text this string resource holds, and nothing
                // else changes.
                String key = ctx.getString(R.string.ltt_suggestions_a);
                store.putBoolean(key, false);
                return;
            }
            default: {
                MoreActivity ctx = (MoreActivity) owner;
                View view = (View) target;
                ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("ltt.link.share", "https://account.example/profile");
                manager.setPrimaryClip(clip);
                RuleStore.toast(0, view.getContext(), "已复制链接");
                return;
            }
        }
    }

}
