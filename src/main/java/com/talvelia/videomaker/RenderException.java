/*
 * Wraps a render failure, flagging whether to report it as a network problem.
 */
package com.talvelia.videomaker;

public class RenderException extends Exception {
    private final boolean noInternet;

    public RenderException(Throwable e, boolean flag) {
        super(e);
        noInternet = flag;
    }

    public boolean isNoInternet() {
        return noInternet;
    }
}
