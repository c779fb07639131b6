package slides;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import studio.talvatec.gifviewer.ui.GfVwApplication;

/**
 * Adapter of IntroActivity's ViewPager: three pages, each an IntroSlideFragment, with their titles
 * for the TabLayout.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    public IntroPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Called with positions 0 up to getCount() - 1.
        return IntroSlideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The page count follows TITLES, so TEXTS and PICTURES must have at least as many entries.
        return IntroSlideFragment.TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The adapter has no context of its own; the titles come from the application context.
        return GfVwApplication.getAppContext().getString(IntroSlideFragment.TITLES[position]);
    }
}
