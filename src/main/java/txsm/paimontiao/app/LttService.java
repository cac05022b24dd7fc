/*
 * Accessibility service that handles each event from an app while the service is on. It reloads
 * that package's stored JSON rules, builds gesture steps from the custom popup rules plus the
 * optional youth-mode rule, and tests them in order until the predicate accepts one. Global
 * switches live in static RuleHolder flags, read from MMKV in readFlags and toggled by the main
 * screen. A ServiceNodeRunner is kept for the current package. It holds matchers and exclusions,
 * finds a target node in the window tree, and performs clicks or back actions on the main thread
 * after a delay.
 */
package txsm.paimontiao.app;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.automation.GestureStep;
import app.automation.KeywordAddConsumer;
import app.automation.NodeMatchPredicate;
import app.automation.RuleExecutePredicate;
import app.automation.RuleHolder;
import app.automation.RuleStore;
import compat.NotificationHelper;

// 无障碍服务：按每个应用保存的规则，跳过其窗口中的弹窗
public class LttService extends AccessibilityService {

    /**
     * Set in onServiceConnected and cleared in onDestroy, so it is null before the service
     * connects and after it is destroyed.
     */
    public static LttService instance;
    public static final RuleHolder serviceOn = new RuleHolder();
    public static final RuleHolder skipTip = new RuleHolder();
    public static final RuleHolder notification = new RuleHolder();
    public static final RuleHolder whitelistAllApps = new RuleHolder();

    /**
     * Rebuilt only when events come from a different package, so matchers, exclusions, clicked
     * hashes and hit counts persist while the same app stays in front.
     */
    private ServiceNodeRunner runner;

    /**
     * Package id, its version name, and the matchers that must all hit somewhere in the window
     * before findNode returns a node.
     */
    public static class RuleConfig {
        public String id;
        public String version;
        public final List matchers = new ArrayList();
    }

    public static class ServiceRuleList extends RuleConfig {
        public final List exclusions = new ArrayList();
    }

    /**
     * Per-package state: the matcher being executed, hashes of clicked nodes, hit counts per id,
     * the smart-recognition flag, the delay and the action mode.
     */
    public static class ServiceNodeRunner extends ServiceRuleList {
        public final LttService service;
        public RuleMatcher current;
        public final List clickedHashes = new ArrayList();
        private final Map<Integer, Integer> hits = new HashMap<>();
        public boolean flagged;
        public int delay = 0;
        public int actionMode = 0;

        public ServiceNodeRunner(LttService service, String id, String version) {
            this.service = service;
            this.id = id;
            this.version = version;
        }

        // 未被排除的节点中，每个匹配器都有命中时，返回 current 命中的第一个节点
        public AccessibilityNodeInfo findNode(AccessibilityNodeInfo root) {
            List<AccessibilityNodeInfo> nodes = new ArrayList<>();
            collect(root, nodes);
            // removeIf with the negated predicate keeps exactly the nodes that
            // NodeMatchPredicate(2, this) accepts.
            nodes.removeIf(new NodeMatchPredicate(2, this).negate());
            Set<Object> found = new HashSet<>();
            for (AccessibilityNodeInfo node : nodes) {
                // found collects each matcher that hits at least one kept node; because it is a
                // set, a matcher hit by several nodes counts once.
                matchers.stream().filter(new NodeMatchPredicate(0, node)).forEach(found::add);
            }
            // Example: with three matchers and only two hit, 2 < 3 returns null; with no matchers
            // at all the check passes.
            if (found.size() < matchers.size()) {
                return null;
            }
            // Nodes are tried in pre-order, parent before children, so the earliest node in that
            // order that current accepts wins.
            for (AccessibilityNodeInfo node : nodes) {
                if (new RuleExecutePredicate(1, node).test(current)) {
                    return node;
                }
            }
            return null;
        }

        /**
         * Depth-first pre-order walk; null children returned by getChild are skipped by the null
         * check.
         */
        private static void collect(AccessibilityNodeInfo node, List<AccessibilityNodeInfo> out) {
            if (node != null) {
                out.add(node);
                for (int i = 0; i < node.getChildCount(); i++) {
                    collect(node.getChild(i), out);
                }
            }
        }

        public int countHit(int id) {
            // Returns the new count, so the first hit for an id returns 1 and the third returns 3.
            int count = hits.getOrDefault(id, 0) + 1;
            hits.put(id, count);
            return count;
        }

        /**
         * Posts the work to the main looper after delay milliseconds. repeats is read only when
         * the task runs, so the caller may still change repeats[0] before then.
         */
        public void performAction(AccessibilityNodeInfo node, int mode, int delay, int[] repeats, Runnable after) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                for (int i = 0; i < repeats[0]; i++) {
                    if (mode == 2) {
                        service.performGlobalAction(GLOBAL_ACTION_BACK);
                    } else {
                        AccessibilityNodeInfo target = node;
                        // Climbs to the nearest clickable ancestor; if none exists, the original
                        // node is clicked anyway.
                        while (target != null && !target.isClickable()) {
                            target = target.getParent();
                        }
                        (target != null ? target : node).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }
                }
                // after still runs when repeats[0] is 0 or less and nothing was performed.
                after.run();
            }, delay);
        }
    }

    static void readFlags(Context context) {
        MMKV store = MMKV.defaultMMKV();
        serviceOn.enabled = store.getBoolean(context.getString(R.string.service_on), false);
        // The value is inverted because the stored key hides the tip, so with nothing saved the
        // skip tip is shown.
        skipTip.enabled = !store.getBoolean(context.getString(R.string.hide_skip_tip), false);
        notification.enabled = store.getBoolean(context.getString(R.string.notification_on), false);
        whitelistAllApps.enabled = store.getBoolean(context.getString(R.string.whitelist_all_apps), false);
    }

    public static void onFirstMatch(LttService service) {
        if (skipTip.enabled) {
            RuleStore.toast(0, service, "已跳过");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before readFlags or RuleStore read from it.
        MMKV.initialize(this);
        readFlags(this);
    }

    @Override
    protected void onServiceConnected() {
        instance = this;
        // The foreground notification starts only if that switch was on when readFlags last ran.
        if (notification.enabled) {
            showForegroundNotification();
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence packageName = event.getPackageName();
        // Nothing runs while the service switch is off, while the whitelist-all switch is on, or
        // for events without a package.
        if (!serviceOn.enabled || whitelistAllApps.enabled || packageName == null) {
            return;
        }
        String pkg = packageName.toString();
        JSONObject rules = RuleStore.load(pkg);
        // A new runner is built when none exists or the package changed. Exclusions are read only
        // at that point, so edits to them take effect after the user switches apps.
        if (runner == null || !runner.id.equals(pkg)) {
            String version = "";
            try {
                // A package that cannot be looked up leaves the version empty instead of failing
                // the event.
                version = getPackageManager().getPackageInfo(pkg, 0).versionName;
            } catch (Exception e) {
            }
            runner = new ServiceNodeRunner(this, pkg, version);
            JSONArray exclusions = rules.optJSONArray("exclusions");
            for (int i = 0; exclusions != null && i < exclusions.length(); i++) {
                new KeywordAddConsumer(runner).accept(exclusions.optString(i));
            }
        }
        // Refreshed on every event, unlike exclusions, so the smart switch takes effect
        // immediately.
        runner.flagged = rules.optBoolean(getString(R.string.big_smart_pg));
        List<GestureStep> steps = new ArrayList<>();
        JSONArray popups = rules.optJSONArray("popup_rules");
        for (int i = 0; popups != null && i < popups.length(); i++) {
            JSONObject rule = popups.optJSONObject(i);
            // Each popup rule becomes a step with its action, a single key taken from its id, and
            // a limit that defaults to 1.
            steps.add(new GestureStep(rule.optString("action"), Collections.singletonList(rule.optString("id")), rule.optInt("limit", 1)));
        }
        if (rules.optBoolean(getString(R.string.filter_young_popups))) {
            // The youth-mode step is added last, so custom rules are tried first.
            steps.add(new GestureStep("知道了", Collections.singletonList("青少年模式"), 1));
        }
        // anyMatch stops at the first step the predicate accepts, and later steps are not tested
        // for this event.
        steps.stream().anyMatch(new RuleExecutePredicate(2, runner));
    }

    public boolean clickAt(int x, int y) {
        Path path = new Path();
        path.moveTo(x, y);
        // A single-point path stroked from time 0 for 50 ms acts as a tap at (x, y); the method
        // returns whether the gesture was dispatched.
        GestureDescription gesture = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, 50)).build();
        return dispatchGesture(gesture, null, null);
    }

    public void showForegroundNotification() {
        NotificationManager manager = new NotificationHelper(this).manager;
        manager.createNotificationChannel(new NotificationChannel("ltt", "跳过服务", NotificationManager.IMPORTANCE_LOW));
        Notification shown = new Notification.Builder(this, "ltt")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("跳过服务运行中")
                .build();
        startForeground(1, shown);
    }
}
