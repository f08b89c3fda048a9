package com.google.android.gms.measurement.a;

import app.platform.shared.common.internal.measurement.MeasurementSource;

/**
 * The constructor keeps nothing from its argument, so instances carry no state.
 */
public class a_2 {
    public a_2(MeasurementSource measurementConfig) {
    }
}
