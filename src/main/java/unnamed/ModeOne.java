/*
 * Capacity fragment variant whose capacity level is fixed at 1.
 */
package unnamed;

public class ModeOne extends BaseCapacityFragment {
    //region OVERRIDDEN
    @Override
    public int getCapacityLevel() {
        return 1;
    }
    //endregion
}
