package app.theme.list;

/**
 * The state of a theme.
 */
public enum ThemeState {
  /**
   * DOWNLOADING rows are dimmed; READY rows use full opacity.
   */
  DOWNLOADING, READY
}
