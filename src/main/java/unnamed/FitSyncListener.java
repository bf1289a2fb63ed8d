/*
 * Callback interface that GoogleFitHelper notifies after a Fit weight sync and whenever Fit sync
 * is switched on or off.
 */
package unnamed;

public interface FitSyncListener {
    void onSynced();
    void onFitToggled(boolean enable);
}
