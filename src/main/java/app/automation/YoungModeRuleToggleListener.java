/*
 * Manages a per-package switch for a popup rule and reacts only while the switch is being pressed.
 * Turning it on shows a non-cancelable dialog whose buttons let the user write the rule, copy it,
 * or back out through three other listeners. Turning it off sets a flag keyed by a string resource
 * to false in the package's rule JSON and saves it.
 */
package app.automation;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import txsm.paimontiao.app.AppSettingActivity;
import txsm.paimontiao.app.R;

// 开启/关闭青少年模式弹窗规则
public final class YoungModeRuleToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final String packageName;
    public final AppSettingActivity activity;

    public YoungModeRuleToggleListener(AppSettingActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }


    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        String packageName = this.packageName;
        AppSettingActivity ctx = activity;
        // A change made in code while the switch is not pressed, such as the copy button's
        // setChecked(false), leaves the rules as they are.
        boolean pressed = view.isPressed();
        if (pressed) {
            // The rules are loaded before the dialog is built, so the write button works on this
            // loaded object.
            JSONObject rules = RuleStore.load(packageName);
            String title = ctx.getTitle().toString();
            if (checked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("即将写入规则");
                StringBuilder sb = new StringBuilder();
                sb.append("规则：{id:青少年模式,action:知道了}\n作用：拦截“");
                String message = sb.append(title).append("”青少年模式弹窗\n\n提示：如以上规则不起作用，可复制规则，然后长按本页面图标，通过自定义规则的方式进行拦截。").toString();
                builder.setMessage(message);
                builder.setPositiveButton("写入", new ReplyDialogHandler(ctx, rules, packageName, view, 1));
                builder.setNeutralButton("复制", new ClipboardCopyDialogListener(ctx, view, 0));
                builder.setNegativeButton("算了", new ResetCheckHandler(view, 2));
                builder.setCancelable(false);
                builder.show();
            } else {
                try {
                    String key = ctx.getString(R.string.filter_young_popups);
                    // A failure while putting or saving is ignored, and no toast is shown on
                    // either outcome.
                    rules.put(key, false);
                    RuleStore.save(packageName, rules);
                } catch (Exception ignore) {
                }
            }
        }
    }



}
