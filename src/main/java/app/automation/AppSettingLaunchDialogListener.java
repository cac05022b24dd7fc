/*
 * Dialog button handler that opens the app setting screen for one package, passing the package
 * name as a string extra. Every index value leads to the same intent, and the dialog and which
 * arguments are not read.
 */
package app.automation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import txsm.paimontiao.app.AppSettingActivity;
import txsm.paimontiao.app.TreasureBagActivity;

// 跳转至应用设置页
public final class AppSettingLaunchDialogListener implements DialogInterface.OnClickListener {

    public final int index;
    public final TreasureBagActivity activity;
    public final String packageName;

    public AppSettingLaunchDialogListener(TreasureBagActivity activity, String packageName, int index) {
        this.index = index;
        this.activity = activity;
            this.packageName = packageName;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        int flag = index;
        String packageName = this.packageName;
        Context context = activity;
        switch (flag) {
            case 0:
                Intent intent = new Intent(context, AppSettingActivity.class);
                // Only this extra carries data to the setting screen, so a null package name is
                // sent as null rather than rejected here.
                intent.putExtra("app.setting.activity.package", packageName);
                context.startActivity(intent);
                return;
            default:
                Intent startIntent = new Intent(context, AppSettingActivity.class);
                startIntent.putExtra("app.setting.activity.package", packageName);
                context.startActivity(startIntent);
        }
    }
}
