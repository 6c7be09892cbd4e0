package pager;

/**
 * Stand-in for the pager adapter type (renamed by the shrinker): how many pages there are.
 */
public interface PageSource {
    int getPageCount();
}
