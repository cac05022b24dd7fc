/*
 * Runs one step of a rule against the active window. Kind 0 compares an Integer with the payload
 * node's hashCode, and kind 1 tests a matcher against the payload node; both serve as stream
 * filters. Any other kind takes a gesture step and a node runner. It rebuilds the runner's
 * matchers, finds a node from the active window's root, and, while that node has been clicked
 * fewer times than the step's limit, performs a click, a back action or a coordinate tap, then
 * runs a callback.
 */
package app.automation;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import txsm.paimontiao.app.LttService;
import txsm.paimontiao.app.RuleMatcher;

// 执行规则：查找目标节点，并执行点击、返回或坐标点击
public final class RuleExecutePredicate implements Predicate {
    public final int kind;
    public final Object payload;

    public RuleExecutePredicate(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public boolean test(Object input) {
        boolean hasAction;
        int flag = kind;
        Object payload = this.payload;
        switch (flag) {
            case 0: {
                // The match is by hashCode, so two distinct nodes with equal hashes count as the
                // same node.
                int matchId = (Integer) input;
                int id = ((AccessibilityNodeInfo) payload).hashCode();
                return matchId == id;
            }
            case 1: {
                RuleMatcher matcher = (RuleMatcher) input;
                boolean matched = matcher.matches((AccessibilityNodeInfo) payload);
                return matched;
            }
            default: {
                LttService.ServiceNodeRunner nodeRunner = (LttService.ServiceNodeRunner) payload;
                GestureStep step = (GestureStep) input;

                boolean isBack = step.action.equals("GLOBAL_ACTION_BACK");
                String action = step.action;
                // 坐标动作的格式为 "x:<x>y:<y>"
                boolean isCoordinate = false;
                // Only the prefix and the presence of 'y:' are checked here; the numbers are
                // parsed later, so 'x:ay:b' still counts as a coordinate step and simply taps
                // nothing.
                boolean prefixOk = action.startsWith("x:");
                if (prefixOk) {
                    boolean midOk = action.contains("y:");
                    if (midOk) {
                        isCoordinate = true;
                    }
                }
                List targets = nodeRunner.matchers;
                targets.clear();
                Consumer consumer = new ServiceRuleVisitor(nodeRunner);
                step.keys.forEach(consumer);
                // Back and coordinate steps add no keyword for the action. Instead the first entry
                // left after the keys are visited becomes current, and get(0) throws
                // IndexOutOfBoundsException if the list is still empty.
                boolean skipTarget = isBack || isCoordinate;
                if (!skipTarget) {
                    RuleMatcher matcher = new RuleMatcher(action, RuleMatcher.KEYWORD);
                    targets.add(matcher);
                    nodeRunner.current = matcher;
                } else {
                    Object o = targets.get(0);
                    nodeRunner.current = (RuleMatcher) o;
                }

                LttService service = nodeRunner.service;
                AccessibilityNodeInfo targetNode = service.getRootInActiveWindow();
                targetNode = nodeRunner.findNode(targetNode);
                // When findNode returns null, no action is taken and the method returns false.
                if (targetNode != null) {
                    int targetId = targetNode.hashCode();
                    int hits = nodeRunner.countHit(targetId);
                    // The first-match hook fires only when countHit gives exactly 1 and the step's
                    // limit is positive.
                    if (hits == 1) {
                        int limit = step.limit;
                        if (limit > 0) {
                            LttService.onFirstMatch(service);
                        }
                    }
                    List found = nodeRunner.clickedHashes;
                    Predicate filter = new RuleExecutePredicate(0, targetNode);
                    Stream stream = found.stream().filter(filter);
                    long count = stream.count();
                    int limit = step.limit;
                    // Count is the number of recorded click hashes equal to this node's hash. With
                    // limit 2, a node already clicked twice gives count 2, so no action happens,
                    // but the method still returns true.
                    boolean ok = count < limit;
                    if (ok) {
                        // 回调函数，在计划任务之后执行
                        Runnable callback = new GestureRunnable(nodeRunner, targetNode, step, 1);

                        if (!isCoordinate) {
                            int[] repeats = new int[]{1};

                            int t = nodeRunner.delay;
                            // Back steps use action mode 2 and all others use the runner's
                            // actionMode; the delay, a repeat counter starting at 1 and the
                            // callback are passed along.
                            nodeRunner.performAction(targetNode, !isBack ? nodeRunner.actionMode : 2, t, repeats, callback);
                        } else {
                            int interval = nodeRunner.delay;
                            boolean isPrefix = action.startsWith("x:");
                            boolean isMulti = false;
                            if (isPrefix) {
                                isMulti = action.contains("y:");
                            }
                            if (isMulti) {
                                // Trace: 'x:120y:340' becomes '120y:340', splits into '120' and
                                // '340', and taps at (120, 340); more than one 'y:' gives a length
                                // other than 2 and is skipped.
                                String sub = action.substring(2);
                                String[] parts = sub.split("y:");
                                int l = parts.length;
                                if (l == 2) {
                                    int fromX = 0;
                                    int fromY = 0;
                                    try {
                                        String x = parts[0];
                                        fromX = Integer.parseInt(x);
                                        String y = parts[1];
                                        fromY = Integer.parseInt(y);
                                    } catch (Exception ignore) {
                                    }
                                    // A parse failure leaves a coordinate at 0, and values of zero
                                    // or less are rejected.
                                    boolean valid = (fromX > 0) && (fromY > 0);
                                    if (valid) {
                                        int gap = 16;
                                        // The sleep blocks the calling thread, and only when the
                                        // delay exceeds 16.
                                        if (interval > gap) {
                                            try {
                                                Thread.sleep(interval);
                                            } catch (Exception ignore) {
                                            }
                                        }
                                        boolean done = service.clickAt(fromX, fromY);
                                        // The callback runs only when clickAt reports success.
                                        if (done) {
                                            callback.run();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                hasAction = targetNode != null;
                return hasAction;
            }
        }
    }
}
