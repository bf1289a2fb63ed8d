// Stand-in for the wearable data layer service that hands out the client for syncing with a watch.
package unnamed;

import android.content.Context;

public class SyncService {
    public static SyncClient getClient(Context context) {
        return new SyncClient();
    }
}
