/*
 * Links page: three buttons use ActionClickListener kinds 0 to 2. The share button opens a dialog
 * that shows a profile link, and its positive button goes to ClipboardCopyDialogListener with kind
 * 2 and the clicked view; Cancel only dismisses.
 */
package txsm.paimontiao.app;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.automation.ActionClickListener;
import app.automation.ClipboardCopyDialogListener;
import base.HostActivity;

// 更多：教程、微博、微信、分享
public class MoreActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        findViewById(R.id.guide_button).setOnClickListener(new ActionClickListener(0));
        findViewById(R.id.weibo_button).setOnClickListener(new ActionClickListener(1));
        findViewById(R.id.wechat_button).setOnClickListener(new ActionClickListener(2));
        findViewById(R.id.share_button).setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("分享");
            builder.setMessage("https://account.example/profile");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("复制链接", new ClipboardCopyDialogListener(this, view, 2));
            builder.show();
        });
    }
}
