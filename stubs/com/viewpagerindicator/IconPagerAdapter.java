// Stand-in for JakeWharton ViewPagerIndicator (com.viewpagerindicator), served only as an apklib: a pager adapter
// that gives each page an icon.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
