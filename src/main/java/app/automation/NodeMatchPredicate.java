/*
 * Tests accessibility nodes against matchers. Kinds 0 and 1 take a node as the target and a
 * matcher as input, and return that matcher's result. Any other kind takes a service rule list as
 * the target and a node as input. It passes the node only when none of the list's exclusions match
 * it, streaming them through a kind 1 predicate.
 */
package app.automation;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;
import java.util.function.Predicate;

import txsm.paimontiao.app.LttService;
import txsm.paimontiao.app.RuleMatcher;

// 节点是否匹配
public final class NodeMatchPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public NodeMatchPredicate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test(Object obj) {
        Object info;
        int flag = kind;
        Object param = target;
        switch (flag) {
            case 0: {
                RuleMatcher matcher = (RuleMatcher) obj;
                boolean matched = matcher.matches((AccessibilityNodeInfo) param);
                return matched;
            }
            case 1: {
                RuleMatcher matcher = (RuleMatcher) obj;
                boolean matched = matcher.matches((AccessibilityNodeInfo) param);
                return matched;
            }
            default: {
                LttService.ServiceRuleList target = (LttService.ServiceRuleList) param;
                info = (AccessibilityNodeInfo) obj;
                List list = target.exclusions;
                Predicate predicate = new NodeMatchPredicate(1, info);
                boolean anyMatch = list.stream().anyMatch(predicate);
                // An empty exclusion list makes anyMatch false, so every node passes.
                return !anyMatch;
            }
        }
    }
}
