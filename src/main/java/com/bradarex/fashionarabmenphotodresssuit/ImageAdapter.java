/*
 * Shows images from plain paths as a grid and reports a tapped path to an OnShareListener only
 * after the tapped cell's bounce animation finishes. The cell width is half of
 * AppUtils.screenWidth, and its height is scaled by a width and height read from default
 * SharedPreferences. onBindViewHolder loads each path with Glide and records a tap in adapter-wide
 * fields. The end callback of the single shared bounce animation reads those fields, clears the
 * pending flag and calls the listener. PathViewHolder sizes an inner layout, not the whole cell.
 */
package com.bradarex.fashionarabmenphotodresssuit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.AppUtils;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.PathViewHolder> {
    private final Context context;
    private final int itemWidth;
    private final int itemHeight;
    OnShareListener listener;
    ArrayList<String> paths;

    // Add a member to track if a click is pending
    private boolean clickPending = false;
    private int clickedPosition = -1;

    public View clickedView;

    public ImageAdapter(Context context, OnShareListener shareListener, ArrayList<String> paths) {
        this.listener = shareListener;
        this.paths = paths;
        this.context = context;

        adapterAnim = AnimationUtils.loadAnimation(context, R.anim.adapter_anim);
        int width = 480;
        int height = 800;
        SharedPreferences preferences_app = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored "width" and "height" values replace the 480 x 800 defaults. Only their ratio
        // matters: a stored 600 x 900 on a 1080-pixel screen gives 540 / 600 * 900 = 810 pixels
        // high.
        width = preferences_app.getInt("width", width);
        height = preferences_app.getInt("height", height);
        // Integer division drops the odd pixel: a 1081-pixel screen gives 540.
        itemWidth = AppUtils.screenWidth / 2;
        itemHeight = (int) ((itemWidth / (float) width) * height);

        // Initialize the bounce animation here
        bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce2);
        bounceAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Check if clickedView is not null
                if (clickedView != null) {
                    System.out.println("ssssssssssss       222222222222");
                    clickedView.clearAnimation(); // Clear any ongoing animations on the clickedView

                    // Clearing the flag before calling the listener means a repeated end callback
                    // cannot report the same tap twice.
                    if (clickPending) {
                        clickPending = false;
                        // Trigger the listener callback after the animation ends
                        listener.onPathSelected(paths.get(clickedPosition));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Declared after the constructor but still final and assigned in it; Java allows this order.
     */
    private final Animation adapterAnim;
    private final Animation bounceAnim;

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagelayout2, parent, false);
        return new PathViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, final int position) {
//        loading the image
        Glide.with(context).load(paths.get(position)).transition(GenericTransitionOptions.with(R.anim.adapter_anim)).into(holder.imageView);

        // A tap does not call the listener directly. It only records the position and view and
        // starts the shared bounce, and the bounce's end callback makes the call, so the selection
        // waits for the animation.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                clickedPosition = position; // Store clicked position
                clickedView = view;         // Store clicked view
                clickPending = true;        // Set clickPending to true
                view.startAnimation(bounceAnim); // Start the bounce animation
            }
        });
    }

    public class PathViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ImageView imageView;
        private final RelativeLayout rootLayout;
        private final RelativeLayout rootLayout2;

        public PathViewHolder(View root) {
            super(root);
            cardView = root.findViewById(R.id.cardview);
            // rootlayout receives the tap listener in onBindViewHolder, while rootlayout2 below
            // takes the computed size.
            rootLayout = root.findViewById(R.id.rootlayout);
            rootLayout2 = root.findViewById(R.id.rootlayout2);
            imageView = root.findViewById(R.id.imageview);
            RelativeLayout.LayoutParams layoutParams_cardview = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // The sized inner layout sits centered in its cell.
            layoutParams_cardview.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootLayout2.setLayoutParams(layoutParams_cardview);
        }
    }

    public interface OnShareListener {
        void onPathSelected(String path);
    }
}
