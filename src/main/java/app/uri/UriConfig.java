package app.uri;

/**
 * Server addresses of the camera's lists.
 */
public class UriConfig {
    /** The expression list; %s is the app version name. */
    public static final String expressionUrl = "http://api.example/expression/common?os=android&version=%s";
}
