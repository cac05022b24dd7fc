/*
 * Each click fills the rule and action fields with the next preset from a map keyed by Integer. A
 * shared one-element array holds the position so it survives between clicks.
 */
package app.automation;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

// 拦截规则...循环显示之选择拦截规则
public final class RuleCycleClickListener implements  View.OnClickListener {

    public final Map rulesMap;
    public final int[] index;
    public final EditText ruleInput;
    public final EditText actionInput;
    public final CheckedTextView enableBox;

    public RuleCycleClickListener(HashMap rulesMap, int[] index, EditText ruleInput, EditText actionInput, CheckedTextView enableBox) {
        this.rulesMap = rulesMap;
        this.index = index;
        this.ruleInput = ruleInput;
        this.actionInput = actionInput;
        this.enableBox = enableBox;
    }


    @Override
    public void onClick(View view) {
        int key = index[0];
        Integer idx = key;
        // Each value must contain '&' with text after it, or parts[1] throws. Keys must run from 0
        // to size minus 1: a gap makes get return null, and split then throws.
        String rawRule = (String) rulesMap.get(idx);
        String[] parts = rawRule.split("&");
        // The index advances before the fields are filled and wraps by the map size: with three
        // rules it goes 0, 1, 2, 0.
        index[0] = (index[0] + 1) % rulesMap.size();
        String rule = parts[0];
        ruleInput.setText(rule);
        String action = parts[1];
        actionInput.setText(action);
        actionInput.setEnabled(true);
        enableBox.setChecked(false);
    }

}
