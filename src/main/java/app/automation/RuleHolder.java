/*
 * Mutable flag object; LttService keeps static instances that the settings screens share.
 */
package app.automation;

// 内存中的开关状态
public final class RuleHolder {

    public boolean enabled;
}
