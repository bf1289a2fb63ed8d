/*
 * Capacity fragment variant whose capacity level is fixed at 2.
 */
package unnamed;

public class ModeTwo extends BaseCapacityFragment {
    //region OVERRIDDEN
    @Override
    public int getCapacityLevel() {
        return 2;
    }
    //endregion
}
