/*
 * Shows one list item per calendar day, from the day before the earliest stored day up to the last
 * day in preferences, and draws each day's intake as a progress bar. To bind an item it reads the
 * day from SparseDayCache; on a miss it loads the day from WaterDatabase on the shared executor
 * and posts the date update and a CounterAnimator back to the main handler. Clicking a day
 * deselects the visible items, deletes the entries queued with markForRemoval, refreshes the bar
 * of the day being left and reports the new date to OnDayClickListener. setDatabase must run
 * before the list binds, because it sets the day range, the selection and the cache.
 */
package unnamed;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {
    private final RecyclerView rootView;
    /**
     * Entry ids queued for deletion. Only the presence of a key matters, because every stored
     * value is true, so marking an id twice still leaves one entry.
     */
    private final HashMap<Integer, Boolean> markedForRemoval = new HashMap<>();
    /**
     * Date int of position 0. Each position maps to a date by adding that many days to it.
     */
    private int startDate = 0;
    private int totalDays = 0;
    private int selectedPosition = 0;
    WaterDatabase database;
    SparseDayCache cache;
    private OnDayClickListener listener;

    public DayAdapter(RecyclerView recyclerView) {
        this.rootView = recyclerView;
    }

    public void setDatabase(WaterDatabase database) {
        this.database = database;
        Calendar firstDayDate = DateTimeUtils.fromDateInt(database.getEarliestDay());
        // Starting one day before the earliest stored day puts that extra day at position 0.
        firstDayDate.add(Calendar.DATE, -1);
        this.startDate = DateTimeUtils.toDateInt(firstDayDate);
        int lastDay = WaterPreferences.getInstance().getLastDay();
        Calendar lastDayDate = DateTimeUtils.fromDateInt(lastDay);
        long daysSinceStart = lastDayDate.getTimeInMillis() - firstDayDate.getTimeInMillis();
        // Dividing the millisecond gap by a day and rounding absorbs DST hours and the moments
        // between the two calendars: 4 days minus one hour gives round(3.96) = 4. If lastDay is 3
        // days after the earliest day, the gap is 4 days and there are 5 items.
        daysSinceStart = Math.round((float) daysSinceStart / DateUtils.DAY_IN_MILLIS);
        this.totalDays = (int) daysSinceStart + 1;
        // The selection starts on the last item, the day returned by getLastDay.
        selectedPosition = totalDays - 1;
        // A fresh cache drops every record loaded for the previous range.
        cache = new SparseDayCache(totalDays, selectedPosition);
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.statistic_progress_item, parent, false);
        final DayViewHolder holder = new DayViewHolder(itemView);
        // The listener is attached once per holder. The clicked position is read from the view at
        // click time, because the holder is rebound to other days.
        holder.setOnClickListener(v -> onDayClicked(holder, v));
        return holder;
    }

    private void onDayClicked(DayViewHolder holder, View v) {
        // Clears the selection on every attached child, since the previously selected holder could
        // be any of them or could already be recycled.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View startView = rootView.getChildAt(i);
            DayViewHolder prevHolder = (DayViewHolder) rootView.getChildViewHolder(startView);
            prevHolder.setSelected(false);
        }
        // Leaving a day deletes the entries marked on it, then refreshes that day's bar.
        removeMarkedEntries();
        // A progress-only refresh of the day being left, so its bar animates to the amount left
        // after the deletions.
        notifyDayChanged(selectedPosition, true);
        selectedPosition = rootView.getChildAdapterPosition(v);
        holder.setSelected(true);
        if (listener != null) {
            Calendar startDay = DateTimeUtils.fromDateInt(startDate);
            startDay.add(Calendar.DATE, selectedPosition);
            // With selectedPosition 3, the reported date is three days after startDate.
            listener.onClick(DateTimeUtils.toDateInt(startDay));
        }
    }

    private void bindDay(DayViewHolder holder, int position, boolean progressOnly) {
        // Stops a counter still running from this holder's previous binding, so it cannot keep
        // drawing another day's progress into it.
        if (holder.getProgressAnimation() != null)
            WaterTimeApplication.getHandler().removeCallbacks(holder.getProgressAnimation());

        holder.setSelected(position == selectedPosition);
        IntakeLog cachedDay = cache.get(position);
        // On a cache hit, a full bind draws the date and progress at once with no animation. A
        // progress-only bind skips this path and always reloads, so a changed intake animates from
        // the bar's current value.
        if (cachedDay != null && !progressOnly) {
            int today = WaterPreferences.getInstance().getLastDay();
            holder.bindDate(cachedDay.getDateLabel(), cachedDay.getDate() == today);
            holder.bindProgress(cachedDay.getConsumed(), cachedDay.getGoal());
            return;
        }
        // On a miss the bar is reset to zero until the load finishes. A progress-only bind keeps
        // the current bar so it can serve as the start of the animation.
        if (!progressOnly)
            holder.bindProgress(0, 0);

        // Loads the day in the background, then updates the holder and animates its progress on the main thread
        Runnable loadDay = new Runnable() {
            @Override
            public void run() {
                Calendar firstDay = DateTimeUtils.fromDateInt(startDate);
                firstDay.add(Calendar.DATE, position);
                // Runs on the executor thread, which keeps the database read off the main thread.
                final IntakeLog record = database.getRecordForDay(DateTimeUtils.toDateInt(firstDay));
                Runnable loaded = new Runnable() {
                    @Override
                    public void run() {
                        int today = WaterPreferences.getInstance().getLastDay();
                        // A holder recycled to another day meanwhile keeps that day's date.
                        if (holder.getLayoutPosition() == position)
                            holder.bindDate(record.getDateLabel(), record.getDate() == today);
                        // The record is cached even when the holder has moved on, so the next bind
                        // of this position is a cache hit.
                        cache.put(position, record);
                    }
                };
                // postAtTime with time 0 runs as soon as the main thread is free. The boxed
                // position is passed as the handler token.
                WaterTimeApplication.getHandler().postAtTime(loaded, position, 0);
                CounterAnimator.ValueListener valueListener = new CounterAnimator.ValueListener() {
                    // Latest animated value, written by onValue and drawn by run.
                    private float value;

                    @Override
                    public void onValue(float value) {
                        this.value = value;
                    }

                    @Override
                    public void run() {
                        // Skips drawing once the holder shows another position.
                        if (holder.getLayoutPosition() == position)
                            holder.bindProgress((int) value, record.getGoal());
                    }
                };
                // Animates from the bar's current value to the loaded consumed amount. The end
                // callback clears the holder's reference, so the next bind has nothing to cancel.
                CounterAnimator progressAnimation = new CounterAnimator(0, 25, holder.getProgressValue(),
                        record.getConsumed(), valueListener, new Runnable() {
                    @Override
                    public void run() {
                        holder.setProgressAnimation(null);
                    }
                });
                holder.setProgressAnimation(progressAnimation);
                WaterTimeApplication.getHandler().post(progressAnimation);
            }
        };
        WaterTimeApplication.getExecutor().execute(loadDay);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload comes from notifyDayChanged with progressOnly set, so only the
        // progress is redrawn.
        if (!payloads.isEmpty()) {
            bindDay(holder, position, true);
        } else {
            bindDay(holder, position, false);
        }
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        bindDay(holder, position, false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedDate() {
        // Uses the same date arithmetic as the click handler: startDate plus selectedPosition
        // days.
        Calendar startDay = DateTimeUtils.fromDateInt(startDate);
        startDay.add(Calendar.DATE, selectedPosition);
        return DateTimeUtils.toDateInt(startDay);
    }

    @Override
    public int getItemCount() {
        return totalDays;
    }

    public void notifyDayChanged(int position, boolean progressOnly) {
        // The payload value true tells onBindViewHolder that only the progress changed.
        if (progressOnly)
            notifyItemChanged(position, true);
        else
            notifyItemChanged(position);
    }

    public void reload() {
        // The selected day stays selected, so leaving it still deletes its marked entries and
        // refreshes its bar.
        long selectedMillis = DateTimeUtils.fromDateInt(getSelectedDate()).getTimeInMillis();
        // setDatabase resets selectedPosition to the last day. The selected date is therefore
        // saved first and then turned back into a position against the new startDate.
        setDatabase(database);
        long sinceStart = selectedMillis - DateTimeUtils.fromDateInt(startDate).getTimeInMillis();
        // Rounding absorbs DST hours, as in setDatabase, and a date that now falls before position
        // 0 is clamped to 0. Example: if startDate moves two days earlier, a selection at position
        // 5 moves to 7.
        selectedPosition = Math.max(0, Math.round((float) sinceStart / DateUtils.DAY_IN_MILLIS));
        notifyDataSetChanged();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void removeMarkedEntries() {
        // Returning early skips the widget refresh, the broadcast and the sync when nothing is
        // queued.
        if (markedForRemoval.size() == 0) return;
        for (Integer entryId : markedForRemoval.keySet()) database.deleteEntry(entryId);
        markedForRemoval.clear();
        // Once the deletions are done, the widgets, the notification broadcast and ProgressSync
        // are updated so they show the new totals.
        WaterReminder.refreshWidgets(WaterTimeApplication.getAppContext());
        WaterTimeApplication.getAppContext().sendBroadcast(new Intent("com.velbetra.aquareminderMain.NOTIFICATION"));
        ProgressSync.syncProgress();
    }

    public void markForRemoval(int entryId) {
        markedForRemoval.put(entryId, true);
    }

    public void unmarkForRemoval(int entryId) {
        markedForRemoval.remove(entryId);
    }

    public boolean isMarkedForRemoval(int entryId) {
        // Works because stored values are never null; an id that is not present returns null.
        return markedForRemoval.get(entryId) != null;
    }

    public interface OnDayClickListener {
        /**
         * Receives the clicked day as a date int built by DateTimeUtils.toDateInt.
         */
        void onClick(int date);
    }
}
