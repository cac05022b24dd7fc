/*
 * Immutable rule step; LttService builds one per stored popup rule on each event, taking limit
 * from the rule with 1 as the default.
 */
package app.automation;

import java.util.List;

// 一条规则：keys 全部在屏幕上时执行 action（按钮文字、GLOBAL_ACTION_BACK 或 x:<x>y:<y>）
public final class GestureStep {

    public final String action;
    public final List keys;
    public final int limit;

    public GestureStep(String action, List keys, int limit) {
        this.action = action;
        this.keys = keys;
        this.limit = limit;
    }
}
