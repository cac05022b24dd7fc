/*
 * Lists every launcher activity by label in a plain ListView. Tapping one shows a dialog with its
 * package name, and the dialog's positive button hands that package to AppSettingLaunchListener.
 */
package txsm.paimontiao.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.automation.AppSettingLaunchListener;
import base.HostActivity;

// 百宝袋：列出可启动的应用，点击进入其设置页
public class TreasureBagActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // labels is built in the same order as apps, so one list position indexes both.
        List<String> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(pm).toString());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // An app with several launcher activities appears once per activity, and each entry
            // maps to the same package.
            String packageName = apps.get(position).activityInfo.packageName;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(labels.get(position));
            builder.setMessage(packageName);
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("设置", new AppSettingLaunchListener(this, packageName, 0));
            builder.show();
        });
        // The ListView itself is the content view, which the test reads back through shadowOf.
        setContentView(list);
    }
}
