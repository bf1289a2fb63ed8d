// Stand-in for the wearable data layer client. The watch is a separate device, and none is
// connected to this one, so a sent request only stays in this device's data store, the latest
// one per path, as the data layer keeps it until a watch takes it.
package unnamed;

import java.util.HashMap;

public class SyncClient {
    static final HashMap<String, DataMap> dataItems = new HashMap<>();

    public void sendRequest(SyncRequest request) {
        dataItems.put(request.getPath(), request.getDataMap());
    }
}
