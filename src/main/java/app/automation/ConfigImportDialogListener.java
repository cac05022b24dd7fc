/*
 * Dialog button handler with two jobs chosen by kind. Kind 0 sets a flag, keyed by a string
 * resource, to true in an app's rule JSON, saves it for the package and toasts; any exception
 * there is ignored. Any other kind parses the text of an input field as JSON and reads one boolean
 * keyed by another resource. It then stores that boolean in the MMKV store and toasts OK, or
 * toasts a format error if parsing or reading fails.
 */
package app.automation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import base.HostActivity;
import txsm.paimontiao.app.AppSettingActivity;
import txsm.paimontiao.app.MainActivity;
import txsm.paimontiao.app.R;

// 写入规则或导入配置
public final class ConfigImportDialogListener implements DialogInterface.OnClickListener {

    public final HostActivity owner;
    /**
     * For kind 0 this is the rule JSONObject and extra is the package name; for any other kind it
     * is the EditText and extra is the MMKV store.
     */
    public final Object data;
    public final View view;
    public final Object extra;
    public final int kind;

    public ConfigImportDialogListener(HostActivity owner, Object data, Object extra, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject json;
        int flag = kind;
        View view = this.view;
        Object extra = this.extra;
        Object data = this.data;
        HostActivity owner = this.owner;
        switch (flag) {
            case 0: {
                AppSettingActivity ctx = (AppSettingActivity) owner;
                json = (JSONObject) data;
                String pkgName = (String) extra;
                CompoundButton check = (CompoundButton) view;
                try {
                    String key = ctx.getString(R.string.big_smart_pg);
                    // put changes the JSONObject the caller passed in, so the caller's object
                    // carries the flag even if saving then fails.
                    json.put(key, true);
                    RuleStore.save(pkgName, json);
                    RuleStore.toast(0, check.getContext(), "遵命！");
                } catch (Exception e) {
                }
                return;
            }
            default: {
                MainActivity ctx = (MainActivity) owner;
                EditText input = (EditText) data;
                MMKV store = (MMKV) extra;
                JSONObject config = null;
                try {
                    String text = input.getText().toString();
                    // Blank or malformed text makes the constructor throw; config then stays null,
                    // and the else branch below shows the format error.
                    config = new JSONObject(text);
                } catch (Exception e) {
                }
                if (config != null) {
                    // A missing key, or a value that cannot be read as a boolean, makes getBoolean
                    // throw. The store then stays unchanged and the format error toast is shown.
                    try {
                        String key = ctx.getString(R.string.whitelist_all_apps);
                        boolean enabled = config.getBoolean(key);
                        store.putBoolean(key, enabled);
                        RuleStore.toast(0, view.getContext(), "OK~");
                    } catch (Exception e) {
                        RuleStore.toast(0, view.getContext(), "格式错误");
                    }
                } else {
                    RuleStore.toast(0, view.getContext(), "格式错误");
                }
            }
        }
    }

}
