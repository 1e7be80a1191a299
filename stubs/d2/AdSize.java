// Stand-in for the mobile-ads SDK's banner size.
package d2;

import android.content.Context;

public class AdSize {
    /** An adaptive banner size for the given width in dp. */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize();
    }
}
