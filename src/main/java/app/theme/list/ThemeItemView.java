package app.theme.list;

/**
 * A view to fill a theme item data.
 */
interface ThemeItemView {
  /**
   * Implemented by the view holder and filled by bindView.
   */
  void setColor(int color);

  void setName(String name);

  void setSelectedState(boolean selected, ThemeState state);
}
