package unnamed;

import com.google.android.gms.common.api.Response;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DataReadResult;

/**
 * Holds a DataReadResult.
 */
public class DataReadResultHolder extends Response<DataReadResult> {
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
