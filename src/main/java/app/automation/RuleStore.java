/*
 * Static helpers around the default MMKV instance, which must already be initialized; each
 * package's rules are stored as one JSON string.
 */
package app.automation;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

// 每个应用的规则（JSON），以包名为键保存
public final class RuleStore {

    public static JSONObject load(String packageName) {
        try {
            // A missing key reads as "{}", and unparsable text falls back to an empty object, so
            // callers never get null.
            return new JSONObject(MMKV.defaultMMKV().getString(packageName, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static void save(String packageName, JSONObject rules) {
        MMKV.defaultMMKV().putString(packageName, rules.toString());
    }

    public static void toast(int length, Context context, String text) {
        Toast.makeText(context, text, length).show();
    }
}
