package picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PickerUtils {
    /** The image URI in a picker's result: its data, or else the first item of its clip. */
    public static Uri getPickedUri(Context context, Intent data) {
        if (data.getData() == null && data.getClipData() != null) {
            return data.getClipData().getItemAt(0).getUri();
        }
        return data.getData();
    }
}
