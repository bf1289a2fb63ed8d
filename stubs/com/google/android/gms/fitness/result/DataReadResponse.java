// Stand-in for Google Fit's response to a history read: it holds the DataReadResult.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Response;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

/**
 * Holds a DataReadResult.
 */
public class DataReadResponse extends Response<DataReadResult> {
    /**
     * Returns the data set for a particular data type from the held result.
     *
     * @param type The data type to retrieve the data from
     */
    public DataSet getDataSet(DataType type) {
        // Delegates to the held result. Whatever get() returns must be non-null here.
        return getResult().getDataSet(type);
    }
}
