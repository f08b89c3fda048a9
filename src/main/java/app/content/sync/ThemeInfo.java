package app.content.sync;

/**
 * One theme: its name, music, hashtags, background colour and intro length, with Download handles
 * for its overlay, intro zip, filter and intro video.
 */
public interface ThemeInfo {
    String getHashTags();

    String getMusic();

    String getThemeName();

    int getBackgroundColor();

    long getIntroDurationMicros();

    Download getOverlay();

    Download getIntroZip();

    Download getFilter();

    Download getIntroVideo();
}
