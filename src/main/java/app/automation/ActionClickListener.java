/*
 * Runs one of three fixed actions, chosen by the kind passed at construction. 0 opens a web page
 * through whatever app handles the view intent. 1 shows a message dialog whose continue button
 * hands the view to a view action listener. Any other value starts a specific external app's
 * launcher activity by explicit component name. Launch failures are swallowed, except a missing
 * external app, which shows a toast.
 */
package app.automation;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

// 点击按钮，进行一些操作
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick; only 0 and 1 have their own cases, and every other value means
     * the external launch.
     */
    public final int kind;

    public ActionClickListener(int kind) {
        this.kind = kind;
    }


    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder;
        int flag = kind;
        switch (flag) {
            case 0:
                // Any failure here, such as no app able to view the link, is ignored, and the
                // click then has no visible effect.
                try {
                    Uri uri = Uri.parse("https://blog.example/post/guide");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Context context = view.getContext();
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                return;
            case 1:
                builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("我提议大家都要关注大小姐的微博，不让他一个人偷偷在角落里抹眼泪\uD83D\uDE2D。");
                builder.setNegativeButton("离开", null);
                builder.setPositiveButton("继续", new ViewActionListener(view, 3));
                builder.show();
                return;
            default:
                Context wechatContext = view.getContext();
                try {
                    Intent wechatIntent = new Intent();
                    wechatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                    wechatIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                    // New task lets the view's context start the activity even when it is not an
                    // activity, and clear top reuses an existing instance of the target.
                    wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    wechatIntent.setAction(Intent.ACTION_VIEW);
                    wechatContext.startActivity(wechatIntent);
                } catch (ActivityNotFoundException ane) {
                    RuleStore.toast(0, wechatContext, "未安装微信");
                } catch (Exception e) {
                }
        }
    }



}
