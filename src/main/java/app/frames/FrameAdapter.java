package app.frames;

import android.content.Context;

import com.bradarex.fashionarabmenphotodresssuit.AssetFrameAdapter;

import java.util.ArrayList;

/**
 * The asset strip that also reports the tapped position; the context is the listener.
 */
public class FrameAdapter extends AssetFrameAdapter {
    public FrameAdapter(final Context context, final ArrayList<String> assetPaths) {
        super(context, new AssetClickListener() {
            @Override
            public void onAssetSelected(String assetPath) {
                ((OnFrameClickListener) context).onFrameClick(assetPaths.indexOf(assetPath), assetPath);
            }
        }, assetPaths);
    }

    public interface OnFrameClickListener {
        void onFrameClick(int position, String path);
    }
}
