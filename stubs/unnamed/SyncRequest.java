// Stand-in for a wearable data layer request: a path and the DataMap put under it (see SyncClient).
package unnamed;

public class SyncRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();
    private boolean urgent = false;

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

    public void setUrgent() {
        urgent = true;
    }

    /**
     * The request is sent as built; it needs no other form.
     */
    public SyncRequest build() {
        return this;
    }
}
