/*
 * Declares one accessor for the path of a media item's file.
 */
package com.talvelia.videomaker.media;

public interface FilePathProvider {
    String getFilePath();
}
