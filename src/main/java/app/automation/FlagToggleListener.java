/*
 * Mirrors a switch into both the shared holder's enabled flag and the MMKV store under the given
 * key on every change, with no confirmation, so memory and storage match after each toggle.
 */
package app.automation;

import android.widget.CompoundButton;

import com.tencent.mmkv.MMKV;

// 保存开关状态
public final class FlagToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final String key;
    public final RuleHolder holder;
    public final MMKV store;

    public FlagToggleListener(RuleHolder holder, MMKV store, String key) {
        this.holder = holder;
        this.store = store;
        this.key = key;
    }


    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        RuleHolder holder = this.holder;
        holder.enabled = checked;
        MMKV store = this.store;
        String key = this.key;
        store.putBoolean(key, checked);
    }



}
