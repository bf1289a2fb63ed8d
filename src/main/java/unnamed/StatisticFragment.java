/*
 * Shows statistics: a horizontal strip of days from DayAdapter backed by WaterDatabase, a
 * collapsible list of the selected day's entries, and an achievements summary. Selecting a day,
 * resuming or adding a drink rebuilds the list through showDayHistory. Removal happens in two
 * phases: a row's remove button marks the entry in the adapter and cancel unmarks it, and marked
 * entries are deleted only when onDestroy calls removeMarkedEntries. The database is opened in
 * onCreateView and closed in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;
import com.velbetra.drinkwater.UI.AchievementView;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Окно статистики
 */
public class StatisticFragment extends Fragment {

    private static final DateTimeFormatter FORMAT_24H = DateTimeFormat.forPattern("HH:mm");
    /**
     * The 12-hour pattern has no marker; FORMAT_AM_PM supplies it for a separate view.
     */
    private static final DateTimeFormatter FORMAT_12H = DateTimeFormat.forPattern("hh:mm");
    private static final DateTimeFormatter FORMAT_AM_PM = DateTimeFormat.forPattern("a");

    WaterDatabase historyStore;
    private DayAdapter historyAdapter;
    private LinearLayout historyButton;
    private LinearLayout historyContent;
    private LinearLayout historyList;
    private ImageView historyArrow;
    private View addHistoryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.statistic_layout, null);

        // An existing store is reused, but it is opened for writing each time the view is created.
        if (historyStore == null)
            historyStore = new WaterDatabase(WaterTimeApplication.getContext());

        historyStore.openWritableDatabase();

        RecyclerView recyclerView = layout.findViewById(R.id.recycler);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);

        historyAdapter = new DayAdapter(recyclerView);
        historyAdapter.setDatabase(historyStore);
        recyclerView.setAdapter(historyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        historyAdapter.setOnDayClickListener(this::onDaySelected);

        View achievementsButton = layout.findViewById(R.id.button_achievements);
        TextView achievementsSubname = layout.findViewById(R.id.button_achievements_subname);
        historyButton = layout.findViewById(R.id.button_history);
        historyContent = layout.findViewById(R.id.history_content);
        historyList = layout.findViewById(R.id.history_list);
        addHistoryButton = layout.findViewById(R.id.button_add_history);
        historyArrow = layout.findViewById(R.id.history_arrow);
        AchievementView achievementView = layout.findViewById(R.id.achievement);

        historyContent.setVisibility(View.GONE);

        View.OnClickListener onHistoryButtonClickListener = this::onHistoryClick;

        // Starts the strip scrolled to its last day.
        recyclerView.scrollToPosition(historyAdapter.getItemCount() - 1);
        historyButton.setOnClickListener(onHistoryButtonClickListener);
        // The history header and the add button share one listener that dispatches on view id.
        addHistoryButton.setOnClickListener(onHistoryButtonClickListener);
        achievementView.setBackgroundResource(R.color.achievements_bg_in_stat);

        int achievement = WaterPreferences.getInstance().getDaysWithGoal();
        int record = WaterPreferences.getInstance().getDaysWithGoalRecord();
        boolean isSeen = WaterPreferences.getInstance().isDaysWithGoalRecord();
        achievementView.bindAchievement(achievement, record, isSeen);

        // The list is built for the adapter's selected date and then shown expanded, even though
        // the content was hidden just above.
        showDayHistory(historyAdapter.getSelectedDate());
        expandHistory();

        achievementsSubname.setText(WaterPreferences.getInstance().getRecordDay().getSubtitleRes());
        achievementsButton.setOnClickListener(this::onAchievementsClicked);

        return layout;
    }

    private void onDaySelected(int position) {
        showDayHistory(historyAdapter.getSelectedDate());
    }

    private void onHistoryClick(View view) {

        switch (view.getId()) {

            case R.id.button_history:

                // The header toggles between the expanded and collapsed states.
                if (historyContent.getVisibility() == View.GONE)
                    expandHistory();
                else
                    collapseHistory();
                break;

            case R.id.button_add_history:

                IntakeLog selectedRecord = historyStore.getRecordForDay(historyAdapter.getSelectedDate());
                // Adds a drink to the selected day's record; onHistoryChanged runs when the
                // history changes.
                new AddDrinkDialog(requireActivity(), historyStore, selectedRecord.getDate(), selectedRecord.getGoal(), selectedRecord.getDateMillis(), this::onHistoryChanged);
        }
    }

    private void onHistoryChanged() {
        showDayHistory(historyAdapter.getSelectedDate());
        historyAdapter.notifyDayChanged(historyAdapter.getSelectedPosition(), true);

        // Progress is synced only when the edited day is the current day.
        if (historyAdapter.getSelectedDate() == WaterPreferences.getInstance().getCurrentDay())
            ProgressSync.syncProgress();
    }

    private void onAchievementsClicked(View view) {
        ScreenNavigator.startAchievements(getContext());
    }

    private void expandHistory() {
        historyContent.setVisibility(View.VISIBLE);
        historyButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.statistic_history_expanded_bg));
        historyArrow.setImageResource(R.drawable.history_day_close);
    }

    private void collapseHistory() {
        historyContent.setVisibility(View.GONE);
        historyButton.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        historyArrow.setImageResource(R.drawable.history_day_open);
    }

    private void showDayHistory(int date) {

        // Rows are cleared before each rebuild so a day's entries are never added twice.
        historyList.removeAllViewsInLayout();

        ArrayList<WaterIntake> history = historyStore.getEntriesForDay(date);

        // A day with no entries hides the list entirely.
        if (history.size() == 0) {
            historyList.setVisibility(View.GONE);
            return;
        }

        // Shows the entries in the reverse of the order getEntriesForDay returns.
        Collections.reverse(history);
        historyList.setVisibility(View.VISIBLE);

        String unitLabel = getContext().getString(WaterPreferences.getInstance().getUnitLabelResId());

        for (WaterIntake entry : history) {

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.statistic_history_item, null);
            DrinkItem drink = DrinkDatabaseHolder.getInstance().findDrink(entry.getDrinkId());

            TextView nameView = itemView.findViewById(R.id.name);
            TextView timeView = itemView.findViewById(R.id.time);
            TextView timeAmPm = itemView.findViewById(R.id.time_am_pm);
            TextView capacityView = itemView.findViewById(R.id.capacity);
            ImageView imageView = itemView.findViewById(R.id.image);

            ImageView removeButton = itemView.findViewById(R.id.remove);
            TextView cancelButton = itemView.findViewById(R.id.remove_cancel);

            View removeContent = itemView.findViewById(R.id.content_default);
            View cancelContent = itemView.findViewById(R.id.content_removed);

            // The value from getId() identifies the entry when it is marked or unmarked.
            View.OnClickListener removeClickListener = createRemoveListener(entry.getId(), removeContent, cancelContent);
            removeButton.setOnClickListener(removeClickListener);
            cancelButton.setOnClickListener(removeClickListener);

            // The mark is read from the adapter so that a pending removal survives rebuilds of the
            // list.
            if (!historyAdapter.isMarkedForRemoval(entry.getId())) {
                removeContent.setVisibility(View.VISIBLE);
                cancelContent.setVisibility(View.GONE);
            } else {
                removeContent.setVisibility(View.GONE);
                cancelContent.setVisibility(View.VISIBLE);
            }

            drink.bindName(nameView);
            drink.bindImage(imageView);

            // Entries for which isAdded() is true show "--:--" instead of a time.
            if (entry.isAdded()) {
                timeView.setText("--:--");
                timeAmPm.setVisibility(View.GONE);
            } else {
                // The device's 24-hour setting chooses the format; only the 12-hour branch fills
                // the AM/PM view.
                if (DateFormat.is24HourFormat(getContext())) {
                    timeView.setText(new DateTime(entry.getTimestamp()).toString(FORMAT_24H));
                    timeAmPm.setVisibility(View.GONE);
                } else {
                    DateTime time = new DateTime(entry.getTimestamp());
                    timeView.setText(time.toString(FORMAT_12H));
                    timeAmPm.setText(time.toString(FORMAT_AM_PM));
                }
            }

            capacityView.setText(entry.getAmount() + " " + unitLabel);
            historyList.addView(itemView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the strip and the list, since the data may have changed while the fragment was
        // paused.
        historyAdapter.reload();
        showDayHistory(historyAdapter.getSelectedDate());
    }

    @Override
    public void onDestroy() {
        // Marked entries are deleted before the adapter reference is dropped.
        historyAdapter.removeMarkedEntries();
        historyAdapter = null;
        historyButton = null;
        historyContent = null;
        historyList = null;
        addHistoryButton = null;

        // The store is closed only if it was created.
        if (historyStore != null)
            historyStore.closeDatabase();
        historyStore = null;
        super.onDestroy();
    }

    private View.OnClickListener createRemoveListener(int entryId, View content, View cancel) {
        // Captures the entry id and its row's two views, so one listener serves both the remove
        // and the cancel button.
        return (view) -> onRemoveClick(entryId, content, cancel, view);
    }

    private void onRemoveClick(int entryId, View content, View cancel, View view) {

        switch (view.getId()) {

            // Marking only hides the row content and shows cancel; the entry stays in the database
            // until onDestroy.
            case R.id.remove:
                historyAdapter.markForRemoval(entryId);
                content.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                break;

            case R.id.remove_cancel:
                historyAdapter.unmarkForRemoval(entryId);
                content.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                break;
        }
    }
}
