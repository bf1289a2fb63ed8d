// Stand-in for Google Fit's value of one field of a data point.
package com.google.android.gms.fitness.data;

public class Value {
    private float value;

    Value() {
    }

    public float asFloat() {
        return value;
    }

    public void setFloat(float value) {
        this.value = value;
    }
}
