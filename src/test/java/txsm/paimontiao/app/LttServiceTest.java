package txsm.paimontiao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.automation.RuleStore;

@RunWith(RobolectricTestRunner.class)
public class LttServiceTest {

    private ServiceController<LttService> controller;
    private LttService service;

    @After
    public void stop() {
        controller.destroy();
    }

    private void start(String rules, String... flagsOn) throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        for (String flag : flagsOn) {
            MMKV.defaultMMKV().putBoolean(flag, true);
        }
        RuleStore.save("com.demo", new JSONObject(rules));
        controller = Robolectric.buildService(LttService.class).create();
        service = controller.get();
        service.onServiceConnected();
    }

    private static AccessibilityNodeInfo node(String text, String viewId) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        node.setText(text);
        node.setViewIdResourceName(viewId);
        node.setClickable(true);
        return node;
    }

    private void show(AccessibilityNodeInfo... nodes) {
        AccessibilityNodeInfo root = node(null, null);
        for (AccessibilityNodeInfo node : nodes) {
            shadowOf(root).addChild(node);
        }
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.demo");
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int clicks(AccessibilityNodeInfo node) {
        return Collections.frequency(shadowOf(node).getPerformedActions(), AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Test
    public void popupRuleClicksItsButtonWhileTheTextShowsUpToTheLimit() throws Exception {
        start("{\"popup_rules\":[{\"id\":\"广告\",\"action\":\"跳过\"},{\"id\":\"更新\",\"action\":\"以后\",\"limit\":2}]}", "service_on");
        AccessibilityNodeInfo skip = node("跳过", null);
        AccessibilityNodeInfo later = node("以后再说", null);
        show(skip, later);
        assertEquals(0, clicks(skip));
        AccessibilityNodeInfo ad = node("广告", null);
        show(ad, skip);
        show(ad, skip);
        assertEquals(1, clicks(skip));
        AccessibilityNodeInfo update = node("更新", null);
        for (int i = 0; i < 3; i++) {
            show(update, later);
        }
        assertEquals(2, clicks(later));
    }

    @Test
    public void textInsideAButtonClicksTheButton() throws Exception {
        start("{\"popup_rules\":[{\"id\":\"广告\",\"action\":\"跳过\"}]}", "service_on");
        AccessibilityNodeInfo button = node(null, null);
        AccessibilityNodeInfo label = node("跳过 5", null);
        label.setClickable(false);
        shadowOf(button).addChild(label);
        show(node("广告", null), button);
        assertEquals(1, clicks(button));
        assertEquals(0, clicks(label));
    }

    @Test
    public void backAndTapActionsAndBadCoordinates() throws Exception {
        start("{\"popup_rules\":[{\"id\":\"广告\",\"action\":\"GLOBAL_ACTION_BACK\"},"
                + "{\"id\":\"弹窗\",\"action\":\"x:100y:200\"},{\"id\":\"零\",\"action\":\"x:0y:5\"},"
                + "{\"id\":\"坏\",\"action\":\"x:ay:5\"}]}", "service_on");
        show(node("广告", null));
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        show(node("弹窗", null));
        show(node("零", null));
        show(node("坏", null));
        assertEquals(1, shadowOf(service).getGesturesDispatched().size());
    }

    @Test
    public void youngFilterClicksKnowIt() throws Exception {
        start("{\"filter_young_popups\":true}", "service_on");
        AccessibilityNodeInfo ok = node("我知道了", null);
        show(node("青少年模式", null), ok);
        assertEquals(1, clicks(ok));
    }

    @Test
    public void exclusionsKeepNodesFromBeingClicked() throws Exception {
        start("{\"exclusions\":[\"会员\"],\"popup_rules\":[{\"id\":\"广告\",\"action\":\"跳过\"}]}", "service_on");
        AccessibilityNodeInfo vip = node("会员跳过", null);
        show(node("广告", null), vip);
        assertEquals(0, clicks(vip));
    }

    @Test
    public void viewIdRulesMatchTheAppAndWithSmartFlagAnyPackage() throws Exception {
        start("{\"popup_rules\":[{\"id\":\"id/close\",\"action\":\"关闭\"}]}", "service_on");
        AccessibilityNodeInfo sdk = node("关闭", "com.sdk:id/close");
        show(sdk);
        assertEquals(0, clicks(sdk));
        AccessibilityNodeInfo own = node("关闭", "com.demo:id/close");
        show(own);
        assertEquals(1, clicks(own));
        JSONObject rules = RuleStore.load("com.demo").put("big_smart_pg", true);
        RuleStore.save("com.demo", rules);
        show(sdk);
        assertEquals(1, clicks(sdk));
    }

    @Test
    public void nothingHappensWhileOffOrWhitelisted() throws Exception {
        String rules = "{\"popup_rules\":[{\"id\":\"广告\",\"action\":\"跳过\"}]}";
        start(rules);
        AccessibilityNodeInfo skip = node("跳过", null);
        show(node("广告", null), skip);
        controller.destroy();
        start(rules, "service_on", "whitelist_all_apps");
        show(node("广告", null), skip);
        assertEquals(0, clicks(skip));
    }

    @Test
    public void firstHitShowsTheSkipToastUnlessHidden() throws Exception {
        start("{\"popup_rules\":[{\"id\":\"广告\",\"action\":\"跳过\"}]}", "service_on");
        show(node("广告", null), node("跳过", null));
        assertEquals("已跳过", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        controller.destroy();
        start("{\"popup_rules\":[{\"id\":\"广告\",\"action\":\"跳过\"}]}", "service_on", "hide_skip_tip");
        show(node("广告", null), node("跳过", null));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
