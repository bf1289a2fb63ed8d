// Stand-in for Google Fit's history: data points by data type, kept on this device in the
// app's preferences, newest first.
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final TimeUnit MS = TimeUnit.MILLISECONDS;

    private final SharedPreferences prefs;

    HistoryClient(Context context) {
        prefs = context.getSharedPreferences("fitness_history", Context.MODE_PRIVATE);
    }

    /**
     * Per data type, the points inside the time range, newest first, at most the limit.
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        // Data is read from this app's preferences, not the Fit service, and the returned task is
        // already complete.
        List<DataSet> dataSets = new ArrayList<>();
        try {
            for (DataType dataType : request.getDataTypes()) {
                DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(dataType).build());
                for (DataPoint point : load(dataType)) {
                    // The limit is checked before the range, and stored points are ordered newest
                    // end time first, so the points kept are the newest ones in range; a limit of
                    // 0 means no limit.
                    if (request.getLimit() > 0 && dataSet.getDataPoints().size() >= request.getLimit()) break;
                    if (point.getStartTime(MS) >= request.getStartTime(MS) && point.getEndTime(MS) <= request.getEndTime(MS)) {
                        dataSet.add(point);
                    }
                }
                dataSets.add(dataSet);
            }
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        DataReadResponse response = new DataReadResponse();
        response.setResult(new DataReadResult(dataSets, Status.RESULT_SUCCESS));
        return Tasks.forResult(response);
    }

    /**
     * The data set's points replace those of its data type inside the request's interval.
     */
    public Task<Void> updateData(DataUpdateRequest request) {
        DataSet dataSet = request.getDataSet();
        try {
            List<DataPoint> points = new ArrayList<>();
            for (DataPoint point : load(dataSet.getDataType())) {
                // A stored point is replaced only if it lies wholly inside the request's interval;
                // one that overlaps an edge is kept next to the new points.
                if (point.getStartTime(MS) < request.getStartTime(MS) || point.getEndTime(MS) > request.getEndTime(MS)) {
                    points.add(point);
                }
            }
            points.addAll(dataSet.getDataPoints());
            save(dataSet.getDataType(), points);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    private List<DataPoint> load(DataType dataType) throws JSONException {
        JSONArray stored = new JSONArray(prefs.getString(dataType.getName(), "[]"));
        DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(dataType).build());
        List<DataPoint> points = new ArrayList<>();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject json = stored.getJSONObject(i);
            DataPoint point = dataSet.createDataPoint();
            point.setTimeInterval(json.getLong("start"), json.getLong("end"), MS);
            for (Field field : dataType.getFields()) {
                point.getValue(field).setFloat((float) json.getDouble(field.getName()));
            }
            points.add(point);
        }
        return points;
    }

    private void save(DataType dataType, List<DataPoint> points) throws JSONException {
        // Sorting by end time, latest first, is what lets readData's limit keep the newest points.
        Collections.sort(points, (a, b) -> Long.compare(b.getEndTime(MS), a.getEndTime(MS)));
        JSONArray stored = new JSONArray();
        for (DataPoint point : points) {
            JSONObject json = new JSONObject();
            json.put("start", point.getStartTime(MS));
            json.put("end", point.getEndTime(MS));
            for (Field field : dataType.getFields()) {
                json.put(field.getName(), point.getValue(field).asFloat());
            }
            stored.put(json);
        }
        prefs.edit().putString(dataType.getName(), stored.toString()).apply();
    }
}
