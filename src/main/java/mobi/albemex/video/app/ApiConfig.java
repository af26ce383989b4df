package mobi.albemex.video.app;

public class ApiConfig {

    /**
     * The server's base URL, read from the system property app.server.url when this class loads.
     * It is not a literal, so javac does not copy it into callers.
     */
    public static final String HOST = System.getProperty("app.server.url", "http://127.0.0.1:8090/");
}
