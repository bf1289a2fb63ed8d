/*
 * Pushes intake state to a paired device through SyncService requests, each sent only while the
 * wear sync preference is on. syncProgress reads the last day and the day before it from
 * WaterDatabase, wraps them in a ProgressReport and sends it to /progress. sendNotification and
 * clearNotification send to /notifications, with and without a drink payload. Every request is
 * marked urgent and built just before it is sent.
 */
package unnamed;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;

import java.util.Calendar;

public class ProgressSync {

    public static void syncProgress() {
        if (!WaterPreferences.getInstance().isSyncWearRecent()) return;
        final WaterDatabase database = new WaterDatabase(WaterTimeApplication.getContext());
        // The database is closed again before the request is built, so it is held only while the
        // two days are read.
        database.openWritableDatabase();
        int dateInt = WaterPreferences.getInstance().getLastDay();
        Calendar current = DateTimeUtils.fromDateInt(dateInt);
        ProgressReport report = new ProgressReport(UnitPreferences.getVolumeUnit());
        // current is shifted cumulatively: i=0 adds 0 days and i=1 adds -1, so the two days are
        // the last day and the one before it.
        for (int i = 0; i <= 1; i++) {
            current.add(Calendar.DAY_OF_YEAR, -i);
            final int currentDateInt = DateTimeUtils.toDateInt(current);
            final IntakeLog record = database.getRecordForDay(currentDateInt);
            final Amount target;
            // The last day uses today's daily goal in ml from preferences; the earlier day uses
            // the goal and unit stored with its record.
            if (currentDateInt == dateInt) {
                target = new Amount(WaterPreferences.getInstance().getDailyGoalForUnit(R.id.mlUnit), VolumeUnit.ML);
            } else {
                target = new Amount(record.getGoal(), record.getUnit());
            }
            // The consumed volume keeps the record's own unit, and DayProgress converts it to ml
            // when encoding.
            final Amount volume = new Amount(record.getConsumed(), record.getUnit());
            report.addDay(new DayProgress(currentDateInt, volume, target));
        }

        database.closeDatabase();

        SyncClient client = SyncService.getClient(WaterTimeApplication.getContext());
        SyncRequest request = SyncRequest.create("/progress");
        request.getDataMap().put("progress", report.toMap());
        request.setUrgent();
        client.sendRequest(request.build());
    }

    public static void sendNotification(String title, String message, Amount amount) {
        if (!WaterPreferences.getInstance().isSyncWearRecent()) return;
        DrinkNotification notification = new DrinkNotification(title, message, amount);
        SyncClient client = SyncService.getClient(WaterTimeApplication.getContext());
        SyncRequest request = SyncRequest.create("/notifications");
        request.getDataMap().put("drink_water", notification.toDataMap());
        // The send time is added next to the notification, which also carries its own creation
        // time.
        request.getDataMap().put("time", System.currentTimeMillis());
        request.setUrgent();
        client.sendRequest(request.build());
    }

    public static void clearNotification() {
        if (!WaterPreferences.getInstance().isSyncWearRecent()) return;
        SyncClient client = SyncService.getClient(WaterTimeApplication.getContext());
        SyncRequest request = SyncRequest.create("/notifications");
        // Uses the same path and key as sendNotification but puts a null map, so the request
        // carries no drink payload.
        request.getDataMap().put("drink_water", (DataMap) null);
        request.getDataMap().put("time", System.currentTimeMillis());
        request.setUrgent();
        client.sendRequest(request.build());
    }

}
