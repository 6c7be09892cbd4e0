package app.vaccine;

/**
 * Stand-in for the image library's loader registry handed to a model-loader factory; the app's
 * factories read nothing from it.
 */
public class Request {
}
