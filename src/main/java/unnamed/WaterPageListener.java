/*
 * Adds no members of its own; it only extends ViewPager.f under a name in this package.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

public interface WaterPageListener extends ViewPager.f {
}
