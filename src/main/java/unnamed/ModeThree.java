/*
 * Capacity fragment variant whose capacity level is fixed at 3.
 */
package unnamed;

public class ModeThree extends BaseCapacityFragment {
    //region OVERRIDDEN
    @Override
    public int getCapacityLevel() {
        return 3;
    }
    //endregion
}
