package com.talvelia.service.work;

/**
 * Keys are stored by name(). The comments give each value's type; for CANCEL only its presence
 * matters.
 */
public enum BundleKey {
    WORKER_TYPE, // String
    CANCEL,
    WORK_ID, // Long
    CALLBACK_ACTION, // String
    CALLBACK_TYPE, // CallbackType
    WORK_DATA, // String
    WORK_DATA_TYPE, // String
}
