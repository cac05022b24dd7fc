/*
 * Used as a forEach action over strings: each string becomes a keyword matcher appended to the
 * service rule list's exclusions. Duplicate strings add duplicate matchers, and a non-String item
 * throws ClassCastException.
 */
package app.automation;

import java.util.List;
import java.util.function.Consumer;

import txsm.paimontiao.app.LttService;
import txsm.paimontiao.app.RuleMatcher;

public final class KeywordAddConsumer implements Consumer {

    public final LttService.ServiceRuleList service;

    public KeywordAddConsumer(LttService.ServiceRuleList service) {
        this.service = service;
    }

    @Override
    public void accept(Object item) {
        String text = (String) item;
        LttService.ServiceRuleList ctx = service;
        List bucket = ctx.exclusions;
        RuleMatcher matcher = new RuleMatcher(text, RuleMatcher.KEYWORD);
        bucket.add(matcher);
    }
}
