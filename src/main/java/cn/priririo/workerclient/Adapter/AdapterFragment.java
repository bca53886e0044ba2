/*
 * Serves ViewPager pages straight from the given list: the page count is its size and each
 * position returns the fragment at that index, so the list is held without copying.
 */
package cn.priririo.workerclient.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页：按顺序给出各个 Fragment
 */
public class AdapterFragment extends FragmentPagerAdapter {

    private final List<Fragment> list;

    public AdapterFragment(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
