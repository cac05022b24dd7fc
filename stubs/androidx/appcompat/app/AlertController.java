// Stand-in for appcompat's AlertController (appcompat is not served): only the dialog parameters
// that the app sets, under the one-letter names its code uses.
package androidx.appcompat.app;

import android.view.View;

public final class AlertController {

    public static final class AlertParams {
        public CharSequence e; // title
        public CharSequence g; // message
        public boolean n = true; // cancelable
        public View v; // custom view
    }
}
