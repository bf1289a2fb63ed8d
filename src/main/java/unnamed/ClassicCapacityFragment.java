/*
 * Capacity page whose glass, label and taps all use drink level 6.
 */
package unnamed;

public class ClassicCapacityFragment extends BaseCapacityFragment {
    @Override
    public int getCapacityLevel() {
        return 6;
    }
}
