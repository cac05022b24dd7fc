/*
 * Turns each rule key string into a matcher on the runner. Keys starting with id/ lose that prefix
 * and go to RuleAddConsumer together with the runner's flagged value; all other keys become
 * KEYWORD text matchers.
 */
package app.automation;

import java.util.function.Consumer;

import txsm.paimontiao.app.LttService;
import txsm.paimontiao.app.RuleMatcher;

// 规则的每个 key：id/NAME 匹配视图，其余匹配文字
public final class ServiceRuleVisitor implements Consumer {

    public final LttService.ServiceNodeRunner runner;

    public ServiceRuleVisitor(LttService.ServiceNodeRunner runner) {
        this.runner = runner;
    }

    @Override
    public void accept(Object item) {
        String key = (String) item;
        if (key.startsWith("id/")) {
            new RuleAddConsumer(runner, runner.flagged).accept(key.substring(3));
        } else {
            runner.matchers.add(new RuleMatcher(key, RuleMatcher.KEYWORD));
        }
    }
}
