/*
 * Holds the chosen media in insertion order, keyed by file path so each path appears once. The
 * selection round-trips through a JSON array string via MediaList. The counting helpers split
 * entries into image and video clips by runtime type.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.MediaList;
import com.talvelia.videomaker.media.VideoClip;

/**
 * Selected media items keyed by their file path.
 */
public class MediaSelectionMap extends LinkedHashMap<String, CroppedMedia> {

    /**
     * Any Throwable while parsing, such as from a malformed string, yields an empty array, so
     * loading falls back to an empty selection.
     */
    private static JSONArray parseJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Throwable t) {
            return new JSONArray();
        }
    }

    public int countImages() {
        int result = 0;
        for (CroppedMedia item : this.values()) {
            if (item instanceof ImageClip) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Replaces the whole current selection and drops entries whose file no longer exists on disk.
     * A repeated path keeps its first position but takes the later entry's value.
     */
    public void loadFromJson(String encoded) {
        MediaList list = new MediaList(parseJsonArray(encoded));
        clear();
        for (CroppedMedia file : list) {
            if (new File(file.getFilePath()).exists()) {
                put(file.getFilePath(), file);
            }
        }
    }

    /**
     * Entries are written in map insertion order, so reloading restores the same order.
     */
    public String toJson() {
        MediaList list = new MediaList();
        for (CroppedMedia item : this.values()) {
            list.add(item);
        }
        return list.toString();
    }

    public int countVideos() {
        int result = 0;
        for (CroppedMedia item : this.values()) {
            if (item instanceof VideoClip) {
                ++result;
            }
        }
        return result;
    }
}
