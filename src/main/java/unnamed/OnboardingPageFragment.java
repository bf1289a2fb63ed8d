/*
 * One onboarding page, chosen by an index from 0 to 3: pages 0 to 2 are plain inflated layouts and
 * page 3 builds an OnboardingSettingsView. The pause, resume and stop methods forward to that
 * settings view, and do nothing on other pages or before page 3's view exists.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velbetra.aquareminder.R;

public class OnboardingPageFragment extends Fragment {

    private Activity activity;

    private int pageIndex;

    private OnboardingSettingsView screen3;

    /**
     * The index is kept in the arguments too, so a fragment recreated by the system shows its own
     * page; the settings page is built for the activity the fragment is attached to.
     */
    public static OnboardingPageFragment newInstance(int pageIndex, Activity activity) {
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        fragment.setPageIndex(pageIndex);
        fragment.setActivity(activity);
        return fragment;
    }

    private void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        Bundle arguments = new Bundle();
        arguments.putInt("pageIndex", pageIndex);
        setArguments(arguments);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the index back from the arguments, which a recreated fragment keeps while its
        // fields start at 0.
        this.pageIndex = requireArguments().getInt("pageIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        switch (this.pageIndex) {
            case 0:
                // Inflated without a parent, so the layouts' root layout parameters are not
                // applied.
                return inflater.inflate(R.layout.onbording_screen1, null);
            case 1:
                return inflater.inflate(R.layout.onbording_screen2, null);
            case 2:
                return inflater.inflate(R.layout.onbording_screen3, null);
            case 3:
                // Built with requireActivity, so it uses the activity the fragment is attached to.
                screen3 = new OnboardingSettingsView(inflater, requireActivity());
                return screen3.getRootView();
            default:
        }
        // Any other index falls back to Fragment's default, which gives no view unless a layout id
        // was passed to its constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void pauseScreen3() {
        if (pageIndex == 3 && screen3 != null) {
            screen3.save();
        }
    }

    public void resumeScreen3() {
        if (pageIndex == 3 && screen3 != null) {
            screen3.showKeyboard();
        }
    }

    public void stopScreen3() {
        if (pageIndex == 3 && screen3 != null) {
            screen3.hideKeyboard();
        }
    }
}
