/*
 * Shows asset images as a two-column grid of equal cells and reports a tapped image's asset path
 * only after that cell's bounce animation ends. The constructor fixes the cell size from
 * AppUtils.screenWidth and sets up one bounce animation that every row shares; its end callback
 * delivers the pending tap. onBindViewHolder loads each image with Glide and sets up the tap
 * handler, and AssetViewHolder applies the size. A tap stores the position, the view and a pending
 * flag in adapter fields, which the end callback then reads and clears.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AppUtils;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AssetFrameAdapter extends RecyclerView.Adapter<AssetFrameAdapter.AssetViewHolder> {
    private final Context context;
    private final int itemWidth;
    private final int itemHeight;
    private final Animation adapterAnim;
    private final Animation bounceAnim;
    ArrayList<String> assetPaths;

    private int clickedPosition = -1;
    public View clickedView;
    /**
     * Set by a tap and cleared in the animation end callback, so each tap delivers at most one
     * selection.
     */
    private boolean clickPending = false;
    AssetClickListener listener;

    public AssetFrameAdapter(Context context, AssetClickListener listener, ArrayList<String> assetPaths) {
        this.listener = listener;
        this.assetPaths = assetPaths;
        this.context = context;

        adapterAnim = AnimationUtils.loadAnimation(context, R.anim.adapter_anim);

        int originalWidth = 480;
        int originalHeight = 800;
        // Each cell is half the screen wide and keeps the 480:800 ratio for its height: a
        // 1080-pixel screen gives 540 x 900.
        itemWidth = (int) (AppUtils.screenWidth / 2f);
        itemHeight = (int) ((itemWidth / (float) originalWidth) * originalHeight);

        bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce2);
        bounceAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tapped view, position and flag are shared by all rows, so a second tap
                // before the animation ends overwrites the first, and only the latest position is
                // looked up.
                if (clickedView != null) {
                    System.out.println("ssssssssssss       222222222222");
                    clickedView.clearAnimation();

                    if (clickPending) {
                        clickPending = false;
                        // Then notify the listener if there was a pending click
                        listener.onAssetSelected(assetPaths.get(clickedPosition));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagelayout, parent, false);
        return new AssetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    @Override
    public void onBindViewHolder(final AssetViewHolder holder, final int position) {


        // A recycled holder may still carry a running bounce from its previous row; clearing it
        // stops that animation before the new row is shown.
        holder.cardView.clearAnimation();
        holder.rootLayout.clearAnimation();
//      loading image from assets
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPaths.get(position))).transition(GenericTransitionOptions.with(R.anim.adapter_anim)).into(holder.imageView);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The position captured at bind time is what the end callback uses to pick the
                // path from assetPaths.
                clickedPosition = position;
                clickedView = view;
                clickPending = true;

                view.startAnimation(bounceAnim);
                System.out.println("ssssssssssss       111111111");

            }
        });
    }

    public class AssetViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ImageView imageView;
        private final RelativeLayout rootLayout;

        public AssetViewHolder(View root) {
            super(root);
            cardView = root.findViewById(R.id.cardview);
            rootLayout = root.findViewById(R.id.rootlayout);
            imageView = root.findViewById(R.id.imageview);
            // Every cell gets the fixed size from the constructor, whatever the image's own
            // dimensions.
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        }
    }


    public interface AssetClickListener {
        void onAssetSelected(String assetPath);

    }
}
