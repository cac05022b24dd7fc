/*
 * Decides whether one accessibility node matches a pattern whose Java type depends on type: a
 * String for KEYWORD, and a RuleDescriptor for both descriptor types.
 */
package txsm.paimontiao.app;

import android.view.accessibility.AccessibilityNodeInfo;

import app.automation.RuleDescriptor;

// 节点匹配：文字、本应用的视图 id，或任意包中的视图 id
public final class RuleMatcher {

    public static final int KEYWORD = 0;
    public static final int DESCRIPTOR = 1;
    public static final int FLAGGED_DESCRIPTOR = 2;

    public final Object pattern;
    public final int type;

    public RuleMatcher(Object pattern, int type) {
        this.pattern = pattern;
        this.type = type;
    }

    public boolean matches(AccessibilityNodeInfo node) {
        if (type == KEYWORD) {
            String keyword = (String) pattern;
            CharSequence text = node.getText();
            CharSequence description = node.getContentDescription();
            // Substring match on the visible text or the content description; a keyword found in
            // either is enough.
            return (text != null && text.toString().contains(keyword))
                    || (description != null && description.toString().contains(keyword));
        }
        RuleDescriptor descriptor = (RuleDescriptor) pattern;
        String name = node.getViewIdResourceName();
        // A node without a resource id never matches a descriptor.
        if (name == null) {
            return false;
        }
        if (type == DESCRIPTOR) {
            // Example: id com.demo with text close matches only com.demo:id/close.
            return name.equals(descriptor.id + ":id/" + descriptor.text);
        }
        // Any package matches, for example com.sdk:id/close, but the colon keeps
        // com.demo:id/xclose from matching.
        return name.endsWith(":id/" + descriptor.text);
    }
}
