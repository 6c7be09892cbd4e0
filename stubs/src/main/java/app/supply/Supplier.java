package app.supply;

/**
 * Stand-in for the dependency library's value supplier interface.
 */
public interface Supplier {

    Object get();
}
