/*
 * Callback run after a performed action: with kind 1 it appends the node's hash code to the
 * runner's clickedHashes list, and other kinds do nothing.
 */
package app.automation;

import android.view.accessibility.AccessibilityNodeInfo;

import txsm.paimontiao.app.LttService;

// 动作之后执行：记录已点击的节点
public final class GestureRunnable implements Runnable {

    public final LttService.ServiceNodeRunner runner;
    public final AccessibilityNodeInfo node;
    public final GestureStep step;
    public final int kind;

    public GestureRunnable(LttService.ServiceNodeRunner runner, AccessibilityNodeInfo node, GestureStep step, int kind) {
        this.runner = runner;
        this.node = node;
        this.step = step;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // The list keeps duplicates, so the same node hash can be recorded more than once.
            runner.clickedHashes.add(node.hashCode());
        }
    }
}
