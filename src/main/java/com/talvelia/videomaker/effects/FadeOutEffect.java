/*
 * Timed effect fixed at start 0 with zero length that reports a stored FadeOut flag.
 */
package com.talvelia.videomaker.effects;

public class FadeOutEffect extends TimedEffect {
    private enum FadeOutKey {
        FadeOut;
    }
    
    public boolean isFadeOut() {
        return getBoolean(FadeOutKey.FadeOut);
    }
    
    protected FadeOutEffect() {
        super(0L, 0L);
    }
}
