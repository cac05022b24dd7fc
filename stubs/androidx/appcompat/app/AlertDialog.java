// Stand-in for appcompat's AlertDialog (appcompat is not served): its Builder, under the
// one-letter names the app's code calls, hands everything to android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialog {

    public static final class Builder {
        public final AlertController.AlertParams a = new AlertController.AlertParams();
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        public Builder c(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder d(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public android.app.AlertDialog e() {
            return builder.setTitle(a.e).setMessage(a.g).setCancelable(a.n).setView(a.v).show();
        }
    }
}
