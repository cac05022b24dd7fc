/*
 * Base activity that initializes MMKV right after super.onCreate, so subclasses can use RuleStore
 * once their own super call returns.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mmkv.MMKV;

// 各页面的基类：先初始化存储
public class HostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MMKV.initialize(this);
    }
}
