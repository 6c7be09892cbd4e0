package app.vaccine;

/**
 * Stand-in for the image library's model-loader type (renamed by the shrinker), as returned by
 * VaccineBackupHelper.createProvider.
 */
public interface Provider {
}
