/*
 * Capacity fragment variant whose capacity level is fixed at 7.
 */
package unnamed;

public class ModeSeven extends BaseCapacityFragment {
    //region OVERRIDDEN
    @Override
    public int getCapacityLevel() {
        return 7;
    }
    //endregion
}
