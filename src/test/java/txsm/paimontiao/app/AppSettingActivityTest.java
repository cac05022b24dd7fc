/*
 * Robolectric tests for the app list, the per-app settings screen and its dialogs, run against a
 * fake installed package com.demo with real MMKV storage. Helpers press buttons of the latest
 * dialog, read the saved rules and fill fields in the latest dialog's form. Each test drives the
 * UI, then checks the stored JSON, switch states, clipboard, toasts or started intents.
 */
package txsm.paimontiao.app;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.automation.RuleStore;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    @Before
    public void installDemoApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.demo";
        info.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    private static AppSettingActivity open() {
        // The extra name must match the one AppSettingActivity reads.
        Intent intent = new Intent().putExtra("app.setting.activity.package", "com.demo");
        return Robolectric.buildActivity(AppSettingActivity.class, intent).setup().get();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs any work the click posted to the main thread before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject rules() {
        return RuleStore.load("com.demo");
    }

    private static View form() {
        // The decor view of the latest dialog gives access to the fields of its custom layout.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void type(int id, String text) {
        ((EditText) form().findViewById(id)).setText(text);
    }

    @Test
    public void treasureBagOpensTheTappedAppsSettings() {
        // A launcher ResolveInfo labeled Demo makes the app appear as an adapter item.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.demo";
        app.activityInfo.name = "com.demo.Main";
        app.nonLocalizedLabel = "Demo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        TreasureBagActivity bag = Robolectric.buildActivity(TreasureBagActivity.class).setup().get();
        ListView list = (ListView) shadowOf(bag).getContentView();
        // Clicking the position of Demo opens the dialog whose positive button should start
        // AppSettingActivity with the package extra.
        list.performItemClick(null, ((ArrayAdapter) list.getAdapter()).getPosition("Demo"), 0);
        press(BUTTON_POSITIVE);
        Intent started = shadowOf(bag).getNextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.demo", started.getStringExtra("app.setting.activity.package"));
    }

    @Test
    public void showsTheLabelAndTheSavedSwitches() throws Exception {
        // The raw keys used here must equal the string resources the activity reads for both
        // switches.
        RuleStore.save("com.demo", new JSONObject("{\"filter_young_popups\":true,\"big_smart_pg\":true}"));
        AppSettingActivity activity = open();
        assertEquals("Demo", activity.getTitle().toString());
        assertTrue(((CompoundButton) activity.findViewById(R.id.young_switch)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.smart_switch)).isChecked());
    }

    @Test
    public void youthSwitchWritesCopiesOrCancelsOnTapsOnly() throws Exception {
        AppSettingActivity activity = open();
        CompoundButton young = activity.findViewById(R.id.young_switch);
        // A programmatic check without a press must not open a dialog.
        young.setChecked(true);
        assertNull(ShadowDialog.getLatestDialog());
        young.setChecked(false);
        // Marking the switch pressed makes the next change count as a user tap, and it stays
        // pressed for the rest of the test.
        young.setPressed(true);
        young.setChecked(true);
        press(BUTTON_POSITIVE);
        assertTrue(rules().getBoolean("filter_young_popups"));
        // Unchecking saves false directly, without a dialog.
        young.setChecked(false);
        assertFalse(rules().getBoolean("filter_young_popups"));
        young.setChecked(true);
        // The neutral button unchecks the switch and copies text containing the youth-mode keyword
        // to the clipboard.
        press(BUTTON_NEUTRAL);
        assertFalse(young.isChecked());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("青少年模式"));
        young.setChecked(true);
        // Cancel only reverts the switch.
        press(BUTTON_NEGATIVE);
        assertFalse(young.isChecked());
    }

    @Test
    public void smartSwitchAsksBeforeSavingAndSavesOff() throws Exception {
        CompoundButton smart = open().findViewById(R.id.smart_switch);
        smart.setChecked(true);
        // Cancel must revert the switch and leave the flag unsaved.
        press(BUTTON_NEGATIVE);
        assertFalse(smart.isChecked() || rules().optBoolean("big_smart_pg"));
        smart.setChecked(true);
        // Confirming saves true and shows the acknowledgement toast; turning the switch off
        // afterwards saves false without a dialog.
        press(BUTTON_POSITIVE);
        assertTrue(rules().getBoolean("big_smart_pg"));
        assertEquals("遵命！", ShadowToast.getTextOfLatestToast());
        smart.setChecked(false);
        assertFalse(rules().getBoolean("big_smart_pg"));
    }

    @Test
    public void customRuleDialogSavesReplacesAndCyclesRules() throws Exception {
        View icon = open().findViewById(R.id.icon);
        icon.performLongClick();
        // Saving with an empty id must not create popup_rules at all.
        press(BUTTON_POSITIVE);
        assertFalse(rules().has("popup_rules"));
        icon.performLongClick();
        type(R.id.rule_input, "广告");
        type(R.id.action_input, "关闭");
        press(BUTTON_POSITIVE);
        // Saving the same id again with back checked must disable the action field, replace the
        // entry instead of adding one, and store GLOBAL_ACTION_BACK.
        icon.performLongClick();
        type(R.id.rule_input, "广告");
        form().findViewById(R.id.back_check).performClick();
        assertFalse(form().findViewById(R.id.action_input).isEnabled());
        press(BUTTON_POSITIVE);
        JSONArray saved = rules().getJSONArray("popup_rules");
        assertEquals(1, saved.length());
        assertEquals("GLOBAL_ACTION_BACK", saved.getJSONObject(0).getString("action"));
        icon.performLongClick();
        // One click of the cycle button fills both fields from the first saved rule.
        form().findViewById(R.id.cycle_button).performClick();
        assertEquals("广告", ((TextView) form().findViewById(R.id.rule_input)).getText().toString());
        assertEquals("GLOBAL_ACTION_BACK", ((TextView) form().findViewById(R.id.action_input)).getText().toString());
    }
}
