// Stand-in for Google Fit's data source: which app writes which data type.
package com.google.android.gms.fitness.data;

import android.content.Context;

public class DataSource {
    private final DataType dataType;

    private DataSource(Builder builder) {
        dataType = builder.dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * The history on this device is kept by data type alone, so the writing app and the kind of
     * source are not kept.
     */
    public static class Builder {
        private DataType dataType;

        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        /**
         * A data type is not required here, whereas the real builder fails without one.
         */
        public DataSource build() {
            return new DataSource(this);
        }
    }
}
