package app.supply;

/**
 * Stand-in for the dependency library's value supplier interface (renamed by the shrinker).
 */
public interface Supplier {

    Object get();
}
