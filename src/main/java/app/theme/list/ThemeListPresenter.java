/*
 * Drives the theme list through a reducer. Catalog status changes, taps, and the completion of
 * theme and thumbnail downloads all become Actions dispatched to the StateStore. Each reduce
 * builds a fresh ListState, reads whether the catalog is loaded, applies the action, and asks the
 * theme tracker for the selected theme's files to decide whether it is downloaded. onStateChanged
 * then turns the Effects into adapter notifications and, unless told to skip, calls render. The
 * adapter reads the catalog for its rows and the store for the selected index, and turns taps into
 * SELECT_THEME.
 */
package app.theme.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import app.async.MainThreadReducer;
import app.content.sync.Download;
import app.content.sync.DownloadState;
import app.content.sync.ThemeInfo;
import app.content.sync.RequestTracker;
import app.content.sync.StatusListener;
import app.content.sync.ThemeProvider;

/**
 * A theme list presenter. Shows a horizontal list of themes.
 */
public abstract class ThemeListPresenter {

  class ListState implements ThemeListState {
    boolean listLoaded;
    int selectedIndex;
    boolean downloaded;
    boolean failed;

    @Override
    public boolean isFailed() {
      return failed;
    }

    @Override
    public boolean isListLoaded() {
      return listLoaded;
    }

    @Override
    public ThemeInfo getSelectedTheme() {
      return getCatalog().getItem(selectedIndex);
    }

    @Override
    public boolean isSelectedDownloaded() {
      return downloaded;
    }

    @Override
    public String toString() {
      return "[list " + (listLoaded ? "" : "not") + " loaded] " +
          "[theme " + selectedIndex + " " + (!downloaded ? "not " : "") + "downloaded]";
    }
  }

  private enum ActionType {
    REFRESH_STATE,
    SELECT_THEME,
    LIST_LOAD_FAILED,
    THEME_LOADED,
    THEME_LOAD_FAILED,
    THUMBNAIL_LOADED,
    THUMBNAIL_LOAD_FAILED
  }

  class Action {
    final ActionType type;
    final int value;

    Action(ActionType type, int value) {
      this.type = type;
      this.value = value;
    }

    @Override
    public String toString() {
      return type + " [" + value + "]";
    }
  }

  /**
   * Side outputs of one reduce: listChanged forces a full adapter refresh, changedPositions lists
   * rows to rebind otherwise, and skipNotify suppresses render.
   */
  class Effects {
    boolean listChanged;
    int[] changedPositions;
    boolean skipNotify;
  }

  private class StateStore extends MainThreadReducer<Action, ListState, Effects> {
    StateStore() {
      super(new ListState());
    }

    @Override
    protected Effects createContext() {
      return new Effects();
    }

    @Override
    protected ListState reduce(ListState previousState, Action action, Effects effects) {
      // failed starts false in each new state, so a failure lasts only until the next action that
      // does not set it again.
      ListState state = new ListState();

      // The result of registering for FINISHED is taken as the loaded flag; a change from the
      // previous state makes onStateChanged refresh the whole list.
      state.listLoaded = getCatalog().registerListener(DownloadState.FINISHED, listener);
      effects.listChanged = previousState.listLoaded != state.listLoaded;
      state.selectedIndex = previousState.selectedIndex;

      switch (action.type) {
        case REFRESH_STATE:
          if (!state.listLoaded) {
            getCatalog().startLoading();
          }
          break;

        case LIST_LOAD_FAILED:
          state.failed = true;
          break;

        case SELECT_THEME:
          if (state.selectedIndex != action.value) {
            // Both the old and the new row are rebound; with index 2 selected, tapping 5 gives
            // changedPositions {2, 5} and selectedIndex 5.
            effects.changedPositions = new int[] {state.selectedIndex, action.value};
            state.selectedIndex = action.value;
          }
          break;

        case THEME_LOADED:
          // A finished download for a theme that is no longer selected changes nothing shown, so
          // render is skipped.
          if (previousState.selectedIndex != action.value) {
            effects.skipNotify = true;
          }
          break;

        case THEME_LOAD_FAILED:
          if (previousState.selectedIndex == action.value) {
            state.failed = true;
          }
          break;

        case THUMBNAIL_LOADED:
          // Only that row is rebound, so its bind can now report READY; render is skipped.
          effects.changedPositions = new int[] {action.value};
          effects.skipNotify = true;
          break;

        case THUMBNAIL_LOAD_FAILED:
          state.failed = true;
          break;

        default:
          break;
      }

      // requestTheme supplies the tracker's answer for the selected theme and is not called while
      // the list is unloaded or a failure was just recorded, so downloaded stays false then.
      state.downloaded = state.listLoaded && !state.failed && requestTheme(state.selectedIndex);

      return state;
    }

    @Override
    protected void onStateChanged(ListState previousState, ListState state, Effects effects) {
      // A full refresh already covers any single positions, so those are not notified on top of
      // it.
      if (effects.listChanged) {
        adapter.notifyDataSetChanged();
      } else {
        int[] changedPositions = effects.changedPositions;
        if (changedPositions != null) {
          for (int changedPosition : changedPositions) {
            adapter.notifyItemChanged(changedPosition);
          }
        }
      }
      if (!effects.skipNotify) {
        render(state);
      }
    }
  }

  private class ThumbnailLoadCallback extends RequestTracker<Integer> {
    @Override
    protected void onFinished(Integer value, boolean success) {
      // Turns the outcome for a thumbnail position into a reducer action; the theme callback below
      // does the same for whole themes.
      stateStore.dispatch(new Action(success ? ActionType.THUMBNAIL_LOADED :
          ActionType.THUMBNAIL_LOAD_FAILED, value));
    }
  }

  private class ThemeLoadCallback extends RequestTracker<Integer> {
      @Override
      protected void onFinished(Integer value, boolean success) {
          stateStore.dispatch(new Action(
              success ? ActionType.THEME_LOADED : ActionType.THEME_LOAD_FAILED,
              value));
      }
  }

  private class ThemeAdapter extends ThemeListAdapter {

    @Override
    public int getItemCount() {
      return getCatalog().getItemCount();
    }

    @Override
    protected void onThemeSelected(int position) {
      stateStore.dispatch(new Action(ActionType.SELECT_THEME, position));
    }

    @Override
    protected void bindView(int position, ThemeItemView theme) {
      ThemeInfo item = getCatalog().getItem(position);
      theme.setColor(item.getBackgroundColor());
      theme.setName(item.getThemeName());
      theme.setSelectedState(
          position == getSelectedIndex(),
          thumbnailLoader.request(position, pickSource(item)) ? ThemeState.READY :
              ThemeState.DOWNLOADING);
    }

    @Override
    Bitmap loadThumbnail(int position) {
      try {
        Download item = pickSource(getCatalog().getItem(position));
        if (thumbnailLoader.request(position, item)) {
          return BitmapFactory.decodeFile(item.getFilePath());
        }
      } catch (Throwable ignored) {
      }
      return null;
    }
  }

  private static Download pickSource(ThemeInfo item) {
    // Prefers the overlay and falls back to the filter.
    return item.getOverlay() != null ? item.getOverlay() : item.getFilter();
  }

  private final ThemeProvider catalog;
  private final ThemeAdapter adapter;
  private final ThumbnailLoadCallback thumbnailLoader = new ThumbnailLoadCallback();
  private final ThemeLoadCallback themeLoadCallback = new ThemeLoadCallback();

  private final StateStore stateStore = new StateStore();

  private final StatusListener listener = new StatusListener() {
    @Override
    public void onStatusChanged(DownloadState state) {
      if (state == DownloadState.FAILED) {
        // Neither of these two actions reads the value 0.
        stateStore.dispatch(new Action(ActionType.LIST_LOAD_FAILED, 0));
      } else {
        stateStore.dispatch(new Action(ActionType.REFRESH_STATE, 0));
      }
    }
  };

  public ThemeListPresenter(ThemeProvider catalog) {
    this.catalog = catalog;
    adapter = new ThemeAdapter();
  }

  public Download getListSource() {
    return getCatalog().getOutroVideo();
  }

  private boolean requestTheme(int selectedIndex) {
    ThemeInfo selected = getCatalog().getItem(selectedIndex);
    // Asks for the outro video plus the selected theme's filter, intro video, intro zip and
    // overlay under the theme's index; the boolean result becomes ListState.downloaded.
    return themeLoadCallback.request(
      selectedIndex,
      getCatalog().getOutroVideo(),
      selected.getFilter(),
      selected.getIntroVideo(),
      selected.getIntroZip(),
      selected.getOverlay()
    );
  }

  private ThemeProvider getCatalog() {
    return catalog;
  }

  protected abstract void render(ThemeListState state);

  public RecyclerView.Adapter getAdapter() {
    return adapter;
  }

  public int getSelectedIndex() {
    return stateStore.getState().selectedIndex;
  }

  public ThemeInfo getSelectedInfo() {
    return getCatalog().getItem(getSelectedIndex());
  }

  public void refresh() {
    stateStore.dispatch(new Action(ActionType.REFRESH_STATE, 0));
  }
}
