/*
 * Audio clip that adds a source file and an effect list to the start and duration kept by
 * AudioTimedItem, all in one JSON model. The file is set at construction and the effects later
 * through setEffects. Each getter wraps the stored JSON in a new TimedFile or EffectList.
 */
package com.talvelia.videomaker.audio;

import com.talvelia.videomaker.effects.EffectList;
import com.talvelia.videomaker.decode.ClipSource;
import com.talvelia.videomaker.media.TimedFile;
import com.talvelia.videomaker.timeline.Clip;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioClip extends AudioTimedItem implements ClipSource {
    private enum AudioKey {
        AudioFile,
        Effects
    }

    public AudioClip(long startPosition, long duration, TimedFile audioFile) {
        super(startPosition, duration);
        putEnum(AudioKey.AudioFile, audioFile);
    }

    public AudioClip(JSONObject json) {
        super(json);
    }

    public void setEffects(EffectList effects) {
        putEnum(AudioKey.Effects, effects);
    }

    @Override
    public Iterable<Clip> getItems() {
        // Only OverlayEffect entries can be read back, because EffectList throws a
        // RuntimeException for any other effect type.
        JSONArray effects = getJsonArray(AudioKey.Effects);
        return new EffectList(effects);
    }

    @Override
    public TimedFile getSource() {
        return new TimedFile(getJsonObject(AudioKey.AudioFile));
    }
}
