// Stand-in for a wearable data layer request: a path and the DataMap put under it (see SyncClient).
package unnamed;

public class SyncRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private SyncRequest(String path) {
        this.path = path;
    }

    public static SyncRequest create(String path) {
        return new SyncRequest(path);
    }

    public String getPath() {
        return path;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /**
     * Nothing here holds requests back to send them together, so every request goes at once.
     */
    public void setUrgent() {
    }

    /**
     * The request is sent as built; it needs no other form.
     */
    public SyncRequest build() {
        return this;
    }
}
