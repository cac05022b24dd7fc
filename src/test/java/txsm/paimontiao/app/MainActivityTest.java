package txsm.paimontiao.app;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static CompoundButton box(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(String text) {
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(text);
    }

    private static boolean saved(String key) {
        return MMKV.defaultMMKV().getBoolean(key, false);
    }

    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    public void serviceSwitchAsksToRestartAndIsShownAsSaved() {
        MainActivity activity = open();
        CompoundButton service = box(activity, R.id.service_switch);
        service.setChecked(true);
        press(BUTTON_NEGATIVE);
        assertFalse(service.isChecked());
        service.setChecked(true);
        press(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(activity));
        assertTrue(LttService.serviceOn.enabled && saved("service_on"));
        assertTrue(box(open(), R.id.service_switch).isChecked());
        service.setChecked(false);
        assertFalse(LttService.serviceOn.enabled || saved("service_on"));
    }

    @Test
    public void skipTipIsSavedInvertedAndOffersNotificationSettings() {
        MainActivity activity = open();
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        CompoundButton tip = box(activity, R.id.skip_tip_switch);
        assertTrue(tip.isChecked());
        tip.setChecked(false);
        assertTrue(saved("hide_skip_tip"));
        assertFalse(box(open(), R.id.skip_tip_switch).isChecked());
        tip.setChecked(true);
        assertFalse(saved("hide_skip_tip"));
        press(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started(activity));
    }

    @Test
    public void notificationSwitchNeedsPermissionThenShowsAndRemovesTheServiceNotification() {
        MainActivity activity = open();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        shadowOf(manager).setNotificationsEnabled(false);
        CompoundButton notification = box(activity, R.id.notification_switch);
        notification.setChecked(true);
        assertFalse(saved("notification_on"));
        press(BUTTON_NEGATIVE);
        assertFalse(notification.isChecked());
        shadowOf(manager).setNotificationsEnabled(true);
        ServiceController<LttService> controller = Robolectric.buildService(LttService.class).create();
        controller.get().onServiceConnected();
        notification.setChecked(true);
        assertTrue(saved("notification_on"));
        assertTrue(shadowOf(controller.get()).isLastForegroundNotificationAttached());
        notification.setChecked(false);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        controller.destroy();
    }

    @Test
    public void whitelistSwitchSavesMemoryAndStore() {
        box(open(), R.id.whitelist_switch).setChecked(true);
        assertTrue(LttService.whitelistAllApps.enabled && saved("whitelist_all_apps"));
        assertTrue(box(open(), R.id.whitelist_switch).isChecked());
    }

    @Test
    public void importSetsTheWhitelistOrToastsAFormatError() {
        MainActivity activity = open();
        activity.findViewById(R.id.import_button).performClick();
        type("{\"whitelist_all_apps\":true}");
        press(BUTTON_POSITIVE);
        assertTrue(saved("whitelist_all_apps"));
        assertEquals("OK~", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.import_button).performClick();
        type("{}");
        press(BUTTON_POSITIVE);
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.import_button).performClick();
        type("whitelist");
        press(BUTTON_POSITIVE);
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionsShowAtStartUntilTurnedOff() {
        open();
        press(BUTTON_NEUTRAL);
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonsOpenTheTreasureBagAndTheMoreScreen() {
        MainActivity activity = open();
        activity.findViewById(R.id.treasure_button).performClick();
        assertEquals(TreasureBagActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.more_button).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
