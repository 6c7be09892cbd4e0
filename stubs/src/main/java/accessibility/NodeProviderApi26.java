package accessibility;

/**
 * Stand-in for the support library's accessibility node provider of API 26.
 */
public class NodeProviderApi26 extends NodeProvider {
    public NodeProviderApi26(Object owner) {
        super(owner);
    }
}
