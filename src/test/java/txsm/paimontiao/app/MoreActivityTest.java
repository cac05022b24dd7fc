package txsm.paimontiao.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private static MoreActivity open() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guideOpensThePageAndSurvivesNoHandler() {
        MoreActivity activity = open();
        activity.findViewById(R.id.guide_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.guide_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weiboAsksThenOpensThePage() {
        MoreActivity activity = open();
        activity.findViewById(R.id.weibo_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weibo.example", started.getData().getHost());
    }

    @Test
    public void wechatStartsItsLauncherOrToastsWhenMissing() {
        MoreActivity activity = open();
        activity.findViewById(R.id.wechat_button).performClick();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.wechat_button).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCopiesTheLink() {
        MoreActivity activity = open();
        activity.findViewById(R.id.share_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("https://account.example/profile", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());
    }
}
