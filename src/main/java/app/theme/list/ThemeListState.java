package app.theme.list;

import app.content.sync.ThemeInfo;

/**
 * The state of the theme list
 */
public interface ThemeListState {
  boolean isFailed();

  boolean isListLoaded();

  /**
   * @return the selected theme.
   */
  ThemeInfo getSelectedTheme();

  /**
   * False whenever the list is not loaded or the state has failed.
   */
  boolean isSelectedDownloaded();
}
