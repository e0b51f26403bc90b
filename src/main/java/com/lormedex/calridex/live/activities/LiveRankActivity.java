/*
 * Shows a room's four rank lists as ViewPager pages. start puts the first page index and the room
 * id in the intent. onCreate builds one LiveRankFragment per RANK_TYPES entry for that room and
 * opens the page asked for.
 */
package com.lormedex.calridex.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.ui.LiveRankFragment;

/**
 * The live room's ranks: day, week, all-time and fans, one page each; the room's rank index chooses the first page.
 */
public class LiveRankActivity extends FragmentActivity {
    private static final String EXTRA_INDEX = "extra_rank_index";
    private static final String EXTRA_RID = "extra_rid";
    /**
     * This array sets the page order: position n shows RANK_TYPES[n], so index 1 opens the week
     * rank, and getCount follows the array's length.
     */
    private static final String[] RANK_TYPES = {"day", "week", "all", "fans"};

    public static void start(Activity activity, int index, String rid) {
        activity.startActivity(new Intent(activity, LiveRankActivity.class)
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_RID, rid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_rank);
        final String rid = getIntent().getStringExtra(EXTRA_RID);
        ViewPager pager = findViewById(R.id.live_rank_pager);
        // Only the page on screen is resumed and the others stay started. After recreation the
        // pager takes back the fragments the manager restored and calls getItem only for pages it
        // lacks.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return LiveRankFragment.newInstance(rid, RANK_TYPES[position]);
            }

            @Override
            public int getCount() {
                return RANK_TYPES.length;
            }
        });
        // An absent extra gives 0, the day page, and ViewPager clamps an index outside 0 to 3 to
        // the nearest page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
    }
}
