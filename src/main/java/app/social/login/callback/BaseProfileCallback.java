package app.social.login.callback;

/**
 * Abstract class for {@link ProfileCallback}.
 */
public abstract class BaseProfileCallback {

}
