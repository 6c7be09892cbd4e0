package accessibility;

/**
 * Stand-in for the support library's labelled accessibility action.
 */
public class NodeAction {
    public final int id;
    public final CharSequence label;

    public NodeAction(int id, CharSequence label) {
        this.id = id;
        this.label = label;
    }
}
