/*
 * Capacity fragment variant whose capacity level is fixed at 5.
 */
package unnamed;

public class ModeFive extends BaseCapacityFragment {
    //region OVERRIDDEN
    @Override
    public int getCapacityLevel() {
        return 5;
    }
    //endregion
}
