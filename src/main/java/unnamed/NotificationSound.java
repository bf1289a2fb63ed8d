/*
 * Immutable value that pairs a sound URI, kept as a string, with the title shown for it; both are
 * set once in the constructor.
 */
package unnamed;

/**
 * One entry of the in-app reminder sound list: the sound's URI and its title.
 */
public class NotificationSound {
    private final String uri;
    private final String title;

    public NotificationSound(String uri, String title) {
        this.uri = uri;
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }
}
