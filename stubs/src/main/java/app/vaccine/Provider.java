package app.vaccine;

/**
 * Stand-in for the image library's model-loader type, as returned by
 * VaccineBackupHelper.createProvider.
 */
public interface Provider {
}
