package base;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

// 各页面的基类：先初始化存储
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MMKV.initialize(this);
    }
}
