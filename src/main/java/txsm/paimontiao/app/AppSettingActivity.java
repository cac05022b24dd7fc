/*
 * Per-app settings screen opened with a package-name extra. It shows the app's label and icon, two
 * switches backed by that package's stored JSON rules, and a custom popup-rule dialog on a long
 * press of the icon. Switch states come from the rules loaded at creation. Each toggle or dialog
 * then reloads or reuses the rules and saves them back through RuleStore.
 */
package txsm.paimontiao.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.automation.ConfigImportDialogListener;
import app.automation.ReplyDialogHandler;
import app.automation.ResetCheckHandler;
import app.automation.RuleCycleClickListener;
import app.automation.RuleStore;
import app.automation.YoungModeRuleToggleListener;
import base.HostActivity;

// 应用设置页：青少年模式规则、智能识别、自定义规则（长按图标）
public class AppSettingActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        String packageName = getIntent().getStringExtra("app.setting.activity.package");
        PackageManager pm = getPackageManager();
        ImageView icon = findViewById(R.id.icon);
        try {
            // An unknown package keeps the layout's default icon and uses the package name as the
            // title.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            setTitle(pm.getApplicationLabel(info));
            icon.setImageDrawable(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            setTitle(packageName);
        }
        JSONObject rules = RuleStore.load(packageName);
        CompoundButton young = findViewById(R.id.young_switch);
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger a write.
        young.setChecked(rules.optBoolean(getString(R.string.filter_young_popups)));
        young.setOnCheckedChangeListener(new YoungModeRuleToggleListener(this, packageName));
        CompoundButton smart = findViewById(R.id.smart_switch);
        String smartKey = getString(R.string.big_smart_pg);
        smart.setChecked(rules.optBoolean(smartKey));
        smart.setOnCheckedChangeListener((view, checked) -> {
            // Rules are reloaded on each toggle, so edits saved since onCreate are not lost.
            JSONObject saved = RuleStore.load(packageName);
            if (checked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("开启智能识别？");
                builder.setMessage("开启后，id/ 规则也会匹配应用内其他包（如 SDK）的同名视图。");
                // The dialog cannot be cancelled, so the user must choose: Cancel unchecks the
                // switch, and OK hands the reloaded rules to ConfigImportDialogListener.
                builder.setCancelable(false);
                builder.setNegativeButton("取消", new ResetCheckHandler(view, 0));
                builder.setPositiveButton("确定", new ConfigImportDialogListener(this, saved, packageName, view, 0));
                builder.show();
            } else {
                try {
                    // Turning the switch off needs no confirmation and writes false at once;
                    // failures are ignored.
                    saved.put(smartKey, false);
                    RuleStore.save(packageName, saved);
                } catch (Exception e) {
                }
            }
        });
        icon.setOnLongClickListener(view -> {
            showRuleDialog(packageName);
            // Returning true consumes the long press.
            return true;
        });
    }

    private void showRuleDialog(String packageName) {
        JSONObject rules = RuleStore.load(packageName);
        View view = getLayoutInflater().inflate(R.layout.dialog_rule, null);
        EditText ruleInput = view.findViewById(R.id.rule_input);
        EditText actionInput = view.findViewById(R.id.action_input);
        CheckedTextView back = view.findViewById(R.id.back_check);
        // The back box is toggled by hand; while it is checked the action field is disabled,
        // because ReplyDialogHandler then saves GLOBAL_ACTION_BACK instead.
        back.setOnClickListener(v -> {
            back.toggle();
            actionInput.setEnabled(!back.isChecked());
        });
        HashMap<Integer, String> saved = new HashMap<>();
        JSONArray list = rules.optJSONArray("popup_rules");
        // Each saved rule becomes an index mapped to "id&action"; for example, rule 0 with id 广告
        // and action 关闭 maps 0 to 广告&关闭.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject rule = list.optJSONObject(i);
            saved.put(i, rule.optString("id") + "&" + rule.optString("action"));
        }
        if (!saved.isEmpty()) {
            // The cycle button is wired only when rules exist, and the one-element array holds the
            // current index across clicks.
            view.findViewById(R.id.cycle_button).setOnClickListener(new RuleCycleClickListener(saved, new int[]{0}, ruleInput, actionInput, back));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("自定义规则");
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        // Saving writes into the rules object that was loaded when this dialog opened.
        builder.setPositiveButton("保存", new ReplyDialogHandler(this, rules, packageName, view, 0));
        builder.show();
    }
}
