/*
 * Holds a failed work's error class name and message, as rebuilt from the service broadcast.
 */
package com.talvelia.service.work;

public class WorkError {

    private final String className;
    private final String message;

    public WorkError(String className, String message) {
        this.className = className;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Compares canonical names exactly, so a subclass does not match its superclass; e.g.
     * SocketTimeoutException does not match IOException.
     */
    public boolean matchesClass(Class<? extends Throwable> clazz) {
        return clazz.getCanonicalName().equals(className);
    }
}
