// Stand-in for the mobile-ads SDK's banner view.
package d2;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
