/*
 * Serves a prebuilt list of onboarding fragments by position with empty titles; since every page
 * reports POSITION_NONE, notifyDataSetChanged removes and re-adds all current pages.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<OnboardingPageFragment> pages;

    public OnboardingPagerAdapter(FragmentManager manager, ArrayList<OnboardingPageFragment> pages) {
        super(manager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, so each position gets the same fragment object each
        // time.
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
