package app.ui.view;

/**
 * A view group that frees its own resources once ViewRecycler has recycled its children.
 */
public interface Recyclable {
    void cleanup();
}
