/*
 * Main screen that binds four global switches to the static RuleHolder flags in LttService, each
 * stored under its string-resource key by its listener. It also has buttons for importing a
 * configuration, opening the app list and opening the more page. A usage-advice dialog appears on
 * every creation until its stored flag becomes false.
 */
package txsm.paimontiao.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mmkv.MMKV;

import app.automation.AccessibilityToggleListener;
import app.automation.ClipboardCopyDialogListener;
import app.automation.ConfigImportDialogListener;
import app.automation.FlagToggleListener;
import app.automation.NotificationToggleListener;
import base.HostActivity;

// 主页：服务、跳过提示、通知、白名单开关，导入配置，使用建议
public class MainActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Flags are refreshed from MMKV before binding, so the switches show the stored state even
        // if the service has never run.
        LttService.readFlags(this);
        MMKV store = MMKV.defaultMMKV();
        bind(R.id.service_switch, LttService.serviceOn.enabled,
                new AccessibilityToggleListener(LttService.serviceOn, store, getString(R.string.service_on)));
        // The stored key hides the tip, while this switch shows the inverted skipTip flag.
        bind(R.id.skip_tip_switch, LttService.skipTip.enabled,
                new NotificationToggleListener(LttService.skipTip, store, getString(R.string.hide_skip_tip), 0));
        bind(R.id.notification_switch, LttService.notification.enabled,
                new NotificationToggleListener(LttService.notification, store, getString(R.string.notification_on), 1));
        bind(R.id.whitelist_switch, LttService.whitelistAllApps.enabled,
                new FlagToggleListener(LttService.whitelistAllApps, store, getString(R.string.whitelist_all_apps)));
        findViewById(R.id.import_button).setOnClickListener(view -> {
            EditText input = new EditText(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("导入配置");
            builder.setView(input);
            builder.setNegativeButton("取消", null);
            // The import dialog uses ConfigImportDialogListener with kind 1, passing the text
            // field and the store; the per-app screen uses kind 0 of the same class for its smart
            // switch.
            builder.setPositiveButton("导入", new ConfigImportDialogListener(this, input, store, view, 1));
            builder.show();
        });
        findViewById(R.id.treasure_button).setOnClickListener(view -> startActivity(new Intent(this, TreasureBagActivity.class)));
        findViewById(R.id.more_button).setOnClickListener(view -> startActivity(new Intent(this, MoreActivity.class)));
        // The flag defaults to true, so the advice keeps showing until something stores false
        // under this key.
        if (store.getBoolean(getString(R.string.ltt_suggestions_a), true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("使用建议");
            builder.setMessage("请允许本应用在后台运行，并关闭电池优化，以免无障碍服务被系统停止。");
            builder.setNeutralButton("不再提示", new ClipboardCopyDialogListener(this, store, 1));
            builder.setPositiveButton("知道了", null);
            builder.show();
        }
    }

    /**
     * The state is set before the listener is attached, so restoring it does not trigger a save or
     * a dialog.
     */
    private void bind(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = findViewById(id);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(listener);
    }
}
