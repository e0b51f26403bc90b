/*
 * Sets up the family square's pager with FamilyTabsAdapter behind a fixed indicator and wires the
 * back, search and create buttons. A PageSelectListener built on the same adapter receives every
 * indicator page change, and that is how each rank tab learns it has been selected.
 */
package com.zenlemex.chatapp.activity;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.zenlemex.chatapp.family.FamilyTabsAdapter;

/**
 * The family square: the day, week and all-time family ranks of FamilyTabsAdapter, with the
 * search and create entries.
 */
@Route(path = "/chat/FamilySquareActivity")
public class FamilySquareActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_square;
    }

    @Override
    public void initViews() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager((FixedIndicatorView) findViewById(R.id.indicator), viewPager);
        FamilyTabsAdapter tabsAdapter = new FamilyTabsAdapter(this, getSupportFragmentManager(), 0);
        indicatorViewPager.setAdapter(tabsAdapter);
        // Each rank tab loads when it is first selected; the first one as soon as its page exists.
        PageSelectListener pageSelectListener = new PageSelectListener(tabsAdapter);
        indicatorViewPager.setOnIndicatorPageChangeListener(pageSelectListener);
        // Posted rather than called directly, so it runs after the pager's pending layout work.
        // The listener receives 0 as the previous position and the pager's current item as the new
        // one.
        viewPager.post(() -> pageSelectListener.onIndicatorPageChange(0, viewPager.getCurrentItem()));
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvSearch).setOnClickListener(v -> startActivity(new Intent(this, FamilySearchActivity.class)));
        findViewById(R.id.tvCreate).setOnClickListener(v -> startActivity(new Intent(this, CreateFamilyActivity.class)));
    }
}
