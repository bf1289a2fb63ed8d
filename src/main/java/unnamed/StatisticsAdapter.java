/*
 * Backs an ExpandableListView with today's log from WaterDatabase. reload() fetches the day record
 * and its entries, reverses the entries and notifies the list; before the first reload there are
 * no groups. Row views toggle ids in selectedIds. A marking survives view recycling because each
 * bind redraws the row from the set. The set is public so the screen can read the marked ids and
 * delete those rows.
 */
package unnamed;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Today's drinks for the statistics panel: one group, the day and its total, with a row per drink,
 * newest first. Remove marks a row and cancel unmarks it; the screen deletes the marked rows.
 */
public class StatisticsAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    private final WaterDatabase database;
    private IntakeLog day;
    /**
     * Starts empty, so getChildrenCount is 0 before the first reload.
     */
    private ArrayList<WaterIntake> entries = new ArrayList<>();

    /**
     * Row ids marked for removal.
     */
    public final Set<Integer> selectedIds = new HashSet<>();

    public StatisticsAdapter(Activity activity, WaterDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    public void reload() {
        // Both queries use the same day number, so the group and its rows describe the same day.
        int today = WaterPreferences.getInstance().getCurrentDay();
        day = database.getRecordForDay(today);
        entries = database.getEntriesForDay(today);
        // Reversed in place, so the last entry returned by getEntriesForDay is shown first.
        Collections.reverse(entries);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // No record for today means no group, so no rows are shown even when entries exist.
        return day == null ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return entries.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return day;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return entries.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return day.getDate();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the entry's own id, which matches hasStableIds returning true.
        return entries.get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The built-in single-text layout, whose root is the TextView cast below.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(String.format("%s  %d %s", day.getDateLabel(), day.getConsumed(), getUnitLabel()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.statistic_history_item, parent, false);
        }
        WaterIntake entry = entries.get(childPosition);
        // Captured by the click listener, so a recycled view acts on the entry it was last bound
        // to.
        final int id = entry.getId();
        DrinkItem drink = DrinkDatabaseHolder.getInstance().findDrink(entry.getDrinkId());
        drink.bindName((TextView) convertView.findViewById(R.id.name));
        drink.bindImage((ImageView) convertView.findViewById(R.id.image));

        TextView time = convertView.findViewById(R.id.time);
        // Drinks added to the day afterwards have no time of their own.
        time.setText(entry.isAdded() ? "--:--" : DateFormat.getTimeFormat(activity).format(new Date(entry.getTimestamp())));
        // A locale's time format already includes any AM/PM marker, so the separate field stays
        // hidden.
        convertView.findViewById(R.id.time_am_pm).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.capacity)).setText(entry.getAmount() + " " + getUnitLabel());

        final View defaultContent = convertView.findViewById(R.id.content_default);
        final View removedContent = convertView.findViewById(R.id.content_removed);
        // The marked state is read from selectedIds on every bind, because a recycled view may
        // still show another row's state.
        showMarked(defaultContent, removedContent, selectedIds.contains(id));
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add returns false when the id is already present, and then the id is removed. So
                // one listener serves both buttons: the first tap marks, the second unmarks.
                boolean marked = selectedIds.add(id);
                if (!marked) {
                    selectedIds.remove(id);
                }
                showMarked(defaultContent, removedContent, marked);
            }
        };
        // Both buttons share toggle; the marked state decides which of the two contents, and so
        // which button, is visible.
        convertView.findViewById(R.id.remove).setOnClickListener(toggle);
        convertView.findViewById(R.id.remove_cancel).setOnClickListener(toggle);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void showMarked(View defaultContent, View removedContent, boolean marked) {
        defaultContent.setVisibility(marked ? View.GONE : View.VISIBLE);
        removedContent.setVisibility(marked ? View.VISIBLE : View.GONE);
    }

    private String getUnitLabel() {
        return activity.getString(WaterPreferences.getInstance().getUnitLabelResId());
    }
}
