/*
 * Holds the views of one day item and draws it: a date label, a bar whose height in dp equals the
 * percent of the goal, the consumed amount as text, and a cloud icon once the cap is reached.
 * bindDate sets the completed flag that the next bindProgress reads, so the date must be bound
 * first. progressValue keeps the last drawn amount, and the adapter uses it as the start of the
 * next animation.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbetra.aquareminder.R;

public class DayViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    private final TextView dateText;
    private final ImageView cloudIcon;
    private final FrameLayout progressContainer;
    private final View inactiveBar;
    private final View activeBar;
    private final TextView progressText;
    private int progressValue = 0;
    private CounterAnimator progressAnimation = null;

    /**
     * Set by bindDate. The adapter passes true only for the item whose date equals the last day in
     * preferences.
     */
    private boolean completed = false;
    private boolean selected = false;

    public DayViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        dateText = itemView.findViewById(R.id.date);
        cloudIcon = itemView.findViewById(R.id.cloud);
        progressContainer = itemView.findViewById(R.id.progress_container);
        inactiveBar = itemView.findViewById(R.id.progress_bar_inactive);
        activeBar = itemView.findViewById(R.id.progress_bar_active);
        progressText = itemView.findViewById(R.id.progress_text);
        // selected is still false at this point, so every new holder starts dimmed at 0.6.
        this.rootView.setAlpha(selected ? 1f : 0.6f);
    }

    public CounterAnimator getProgressAnimation() {
        return progressAnimation;
    }

    public void setProgressAnimation(CounterAnimator progressAnimation) {
        this.progressAnimation = progressAnimation;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        rootView.setAlpha(selected ? 1f : 0.6f);
    }

    private void setBarHeight(int height, View viewToScale) {
        // The value is in dp: 75 on a density-2 screen becomes 150 pixels.
        height = (int) (height * rootView.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewToScale.getLayoutParams();
        params.height = height;
        viewToScale.setLayoutParams(params);
    }

    public void bindProgress(int progress, int goal) {
        progressValue = progress;
        // The percent is truncated: 1800 of 2000 gives 90. A zero goal with zero progress gives
        // NaN, which casts to 0.
        int progressPercent = (int) ((float) progress / (float) goal * 100);
        // 3000 of 2000 gives 150, which is capped to 140, and the cloud is shown.
        if (progressPercent >= 140) {
            progressPercent = 140;
            cloudIcon.setVisibility(View.VISIBLE);
        } else {
            cloudIcon.setVisibility(View.GONE);
        }
        // Raised to at least 1, so an empty day still shows a sliver of bar.
        if (progressPercent <= 0) progressPercent = 1;
        // The active bar is drawn at the progress height. On a completed day the inactive bar
        // stays visible behind it at the full 100 that bindDate set.
        if (completed || progressPercent >= 100) {
            setBarHeight(progressPercent, activeBar);
            activeBar.setVisibility(View.VISIBLE);
            if (!completed) {
                inactiveBar.setVisibility(View.GONE);
            } else {
                inactiveBar.setVisibility(View.VISIBLE);
            }
        } else {
            setBarHeight(progressPercent, inactiveBar);
            activeBar.setVisibility(View.GONE);
            inactiveBar.setVisibility(View.VISIBLE);
        }
        progressText.setText(String.valueOf(progress));
    }

    public void bindDate(String date, boolean completed) {
        dateText.setText(date);
        this.completed = completed;
        // Only a completed day resizes the inactive bar here; otherwise bindProgress sets its
        // height.
        if (completed) setBarHeight(100, inactiveBar);
    }
}
