// Stand-in for the wearable data layer client. The watch is a separate device, and none is
// connected to this one, so a sent request goes nowhere.
package unnamed;

public class SyncClient {
    public void sendRequest(SyncRequest request) {
    }
}
