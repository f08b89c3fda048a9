package app.settings.model;

/**
 * Tells a long copy or read whether it has been cancelled.
 */
public interface CancelToken {
    boolean isCancelled();
}
