/*
 * Turns each rule string into a descriptor carrying the config's id and version, then appends a
 * matcher for it to the config's matchers. The flagged field picks the matcher selector:
 * FLAGGED_DESCRIPTOR when true, DESCRIPTOR otherwise.
 */
package app.automation;

import java.util.function.Consumer;

import txsm.paimontiao.app.LttService;
import txsm.paimontiao.app.RuleMatcher;

public final class RuleAddConsumer implements Consumer {

    public final LttService.RuleConfig session;
    public final boolean flagged;

    public RuleAddConsumer(LttService.RuleConfig session, boolean flagged) {
        this.session = session;
        this.flagged = flagged;
    }

    @Override
    public void accept(Object item) {
        String text = (String) item;
        LttService.RuleConfig ctx = session;
        String id = ctx.id;
        String version = ctx.version;
        RuleDescriptor descriptor = new RuleDescriptor(id, version, text);
        int selector = flagged ? RuleMatcher.FLAGGED_DESCRIPTOR : RuleMatcher.DESCRIPTOR;
        RuleMatcher matcher = new RuleMatcher(descriptor, selector);
        ctx.matchers.add(matcher);
    }
}
