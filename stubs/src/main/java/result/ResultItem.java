package result;

/**
 * Stand-in for one item of a batch graph request of the social SDK.
 */
public final class ResultItem {
    public final String id;

    public ResultItem(String id) {
        this.id = id;
    }
}
