/*
 * Lets the user set the target video length in seconds, either by dragging a seek bar or by
 * picking one of three presets of 15, 30 and 60 seconds. Both paths write into the host
 * presenter's LengthController. refreshLength copies that controller's min, max and target back
 * into the seek bar, the labels and the presets. The seek bar runs from 0 to max minus min, so its
 * progress is an offset from the minimum length.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.talvelia.ezslidelyshowExp.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DurationFragment extends PreviewFragment<DurationFragment.DurationHost> implements OptionSelectorGroup.OptionSelectionListener, SeekBar.OnSeekBarChangeListener {

    public interface DurationHost extends PreviewFragment.PreviewHost {

    }

    /**
     * Receives onOptionSelected for the preset views registered in onViewReady.
     */
    private final OptionSelectorGroup optionGroup = new OptionSelectorGroup(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_duration, container, false);
    }

    @Override
    public void onDestroyView() {
        optionGroup.clearOptions(getView());
        super.onDestroyView();
    }

    @Override
    public void onOptionSelected(int value, boolean selected) {
        // Presets longer than the controller's maximum are refused with a toast and leave the
        // target unchanged; with a maximum of 20, picking 30 shows the 30-second message. An
        // accepted preset releases the renderer before the new target is set, and then the widgets
        // are resynced.
        DurationHost host = getHostActivity();
        if (host == null || !selected)
            return;
        if (host.getPresenter().getDurationControl().getMaxLength() >= value) {
            host.getPresenter().getRenderer().release();
            host.getPresenter().getDurationControl().setTargetLength(value);
            refreshLength(host.getPresenter().getDurationControl());
        } else {
            Context context = getContext();
            int resId;
            switch (value) {
                case 15:
                    resId = R.string.wrong_length_15sec_msg;
                    break;
                case 30:
                    resId = R.string.wrong_length_30sec_msg;
                    break;
                case 60:
                    resId = R.string.wrong_length_1min_msg;
                    break;
                // Values other than the three presets fall back to the generic message.
                default:
                    resId = R.string.wrong_length_msg;
            }
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState, DurationHost host) {
        super.onViewReady(rootView, savedInstanceState, host);
        SeekBar seekBar = rootView.findViewById(R.id.length_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        optionGroup.addOption(rootView, R.id.length_15sec, 15);
        optionGroup.addOption(rootView, R.id.length_30sec, 30);
        optionGroup.addOption(rootView, R.id.length_1min, 60);
        refreshLength(host.getPresenter().getDurationControl());
    }

    @Override
    protected void onResetState() {
        if (getHostActivity() != null)
            refreshLength(getHostActivity().getPresenter().getDurationControl());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DurationHost host = getHostActivity();
        // Progress set by refreshLength arrives with fromUser false and is ignored, so syncing the
        // bar does not write a target back.
        if (host == null || !fromUser)
            return;
        // With a minimum of 6, progress 9 gives a 15-second target, shown as 00:15.
        int value = host.getPresenter().getDurationControl().getMinLength() + progress;
        setDurationText(R.id.target_length, value, getString(R.string.set_video_length));
        host.getPresenter().getDurationControl().setTargetLength(value);
        optionGroup.updateOptions(getView(), value, host.getPresenter().getDurationControl().getMaxLength());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The renderer is released once here, when the drag ends, rather than on every progress
        // step.
        getHostActivity().getPresenter().getRenderer().release();
    }

    /**
     * Example: min 6, max 60 and target 30 give a bar maximum of 54 and progress 24, a max label
     * of 01:00 and a target label of 00:30.
     */
    private void refreshLength(LengthController control) {
        int minValue = control.getMinLength();
        int maxValue = control.getMaxLength();
        setSeekMax(R.id.length_seekbar, maxValue - minValue);
        int value = control.getTargetLength();
        setSeekProgress(R.id.length_seekbar, value - minValue);
        setDurationText(R.id.length_max, maxValue, getString(R.string.max));
        setDurationText(R.id.target_length, value, getString(R.string.set_video_length));
        optionGroup.updateOptions(getView(), value, maxValue);
    }

    /**
     * format must hold one string placeholder for the mm:ss text; 75 seconds becomes 01:15.
     */
    private void setDurationText(int viewId, int duration, String format) {
        long minutesAbs = TimeUnit.SECONDS.toMinutes(duration);
        long secondsAbs = duration - TimeUnit.MINUTES.toSeconds(minutesAbs);
        String durationString = String.format(Locale.getDefault(), "%02d:%02d", minutesAbs, secondsAbs);
        setText(viewId, String.format(Locale.getDefault(), format, durationString));
    }
}
