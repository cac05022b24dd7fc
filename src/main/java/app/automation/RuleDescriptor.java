/*
 * Value holder for view-id rules; RuleMatcher builds the full resource name from id and text.
 */
package app.automation;

// 应用 id（包名）在版本 version 下，资源名为 text 的视图
public final class RuleDescriptor {

    public final String id;
    public final String version;
    public final String text;

    public RuleDescriptor(String id, String version, String text) {
        this.id = id;
        this.version = version;
        this.text = text;
    }
}
