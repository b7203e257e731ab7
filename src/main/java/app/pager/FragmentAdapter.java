package app.pager;

import androidx.fragment.app.Fragment;

import b.m.a.h_2;
import b.m.a.n;

import java.util.ArrayList;

/**
 * Page count always equals the size of the public fragments list, so pages are added to that list
 * directly.
 */
public class FragmentAdapter extends n {
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(h_2 fragmentManager) {
        super(fragmentManager);
    }

    // number of pages
    @Override
    public int a() {
        return fragments.size();
    }
}
