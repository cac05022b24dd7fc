/*
 * Save button of the rule dialogs: kind 1 sets the youth-mode flag in the given rules, and any
 * other kind upserts one popup rule read from the dialog view. Either way the whole rules object
 * is written back under the package name and a short toast confirms it. Any exception skips both
 * the save and the toast.
 */
package app.automation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;

import txsm.paimontiao.app.AppSettingActivity;
import txsm.paimontiao.app.R;

// 写入规则：青少年模式规则，或自定义规则
public final class ReplyDialogHandler implements DialogInterface.OnClickListener {

    public final AppSettingActivity activity;
    public final JSONObject rules;
    public final String packageName;
    public final View view;
    public final int kind;

    public ReplyDialogHandler(AppSettingActivity activity, JSONObject rules, String packageName, View view, int kind) {
        this.activity = activity;
        this.rules = rules;
        this.packageName = packageName;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (kind == 1) {
                rules.put(activity.getString(R.string.filter_young_popups), true);
            } else {
                String id = ((EditText) view.findViewById(R.id.rule_input)).getText().toString();
                // An empty id returns early, so nothing is saved and no toast appears.
                if (id.isEmpty()) {
                    return;
                }
                boolean back = ((CheckedTextView) view.findViewById(R.id.back_check)).isChecked();
                // When the back box is checked, the typed action is ignored.
                String action = back ? "GLOBAL_ACTION_BACK" : ((EditText) view.findViewById(R.id.action_input)).getText().toString();
                JSONArray list = rules.optJSONArray("popup_rules");
                if (list == null) {
                    list = new JSONArray();
                    rules.put("popup_rules", list);
                }
                // 同一 id 的规则被替换
                int i = 0;
                // Example: with ids [a, b], id b stops at index 1 and replaces that entry; id c
                // runs to 2, which equals the length, so put appends it.
                while (i < list.length() && !id.equals(list.getJSONObject(i).optString("id"))) {
                    i++;
                }
                list.put(i, new JSONObject().put("id", id).put("action", action));
            }
            RuleStore.save(packageName, rules);
            RuleStore.toast(0, activity, "已写入");
        } catch (Exception e) {
        }
    }
}
