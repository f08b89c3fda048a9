/*
 * Kinds of result the work service broadcasts back to a WorkClient.
 */
package com.talvelia.service.work;

public enum CallbackType {
    DATA,
    ERROR,
    FINISH
}
