package app.vaccine;

/**
 * Stand-in for the image library's loader registry: hands out the
 * loader registered for a model and data class.
 */
public interface ProviderRegistry {

    Provider build(Class<?> model, Class<?> data);
}
