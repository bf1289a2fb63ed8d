/*
 * Capacity fragment variant whose capacity level is fixed at 4.
 */
package unnamed;

public class ModeFour extends BaseCapacityFragment {
    //region OVERRIDDEN
    @Override
    public int getCapacityLevel() {
        return 4;
    }
    //endregion
}
