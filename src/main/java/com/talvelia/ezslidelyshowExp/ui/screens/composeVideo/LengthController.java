package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

/**
 * The video length choice, in seconds: a range from the content and a target inside it. A target
 * the user set is kept across updates as far as the new range allows.
 */
public class LengthController {
    private int minLength;
    private int maxLength;
    private int targetLength;
    private boolean targetChosen;

    public void update(int minSec, int maxSec, int defaultTargetSec) {
        minLength = minSec;
        maxLength = maxSec;
        int target = targetChosen ? targetLength : defaultTargetSec;
        targetLength = Math.max(minLength, Math.min(target, maxLength));
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getTargetLength() {
        return targetLength;
    }

    public void setTargetLength(int seconds) {
        targetLength = seconds;
        targetChosen = true;
    }
}
