// Stand-in for Google Fit's result of a history read: one data set per data type read.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class DataReadResult implements Result {
    private final List<DataSet> dataSets;
    private final Status status;

    public DataReadResult(List<DataSet> dataSets, Status status) {
        this.dataSets = new ArrayList<>(dataSets);
        this.status = status;
    }

    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            // Data types are matched by identity, so only the same DataType instance is found.
            if (dataSet.getDataType() == dataType) return dataSet;
        }
        throw new IllegalArgumentException(dataType.getName() + " was not read");
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
