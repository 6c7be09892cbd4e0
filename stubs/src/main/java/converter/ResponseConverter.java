package converter;

/**
 * Stand-in for the REST client's body converter (renamed by the shrinker).
 */
public interface ResponseConverter {
    Object convert(Object value);
}
