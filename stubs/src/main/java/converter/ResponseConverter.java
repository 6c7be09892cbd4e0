package converter;

/**
 * Stand-in for the REST client's body converter.
 */
public interface ResponseConverter {
    Object convert(Object value);
}
