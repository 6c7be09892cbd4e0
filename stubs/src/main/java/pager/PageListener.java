package pager;

/**
 * Stand-in for the view pager's page change listener.
 */
public interface PageListener {
    void onPageChanged(int position);

    void onScrolled(int position, float offset);

    void onStateChanged(int state);
}
