/*
 * Builds a paged emoji picker. Face entries from the FaceData arrays are split into pages of 27,
 * and each page gets a trailing delete cell. Each page is shown as a GridView inside a ViewPager,
 * with a blank page on either side. The constructor runs loadFaces and then initViews, which
 * builds the pages, the indicator dots and the pager in that order, because each step reads what
 * the previous one built. Page changes keep currentPage as the real page index, onItemClick uses
 * it to pick the adapter, and taps are passed on to the registered FaceClickListener.
 */
package com.lormedex.calridex.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanel implements AdapterView.OnItemClickListener {

    private static final String TAG = "f";

    private ViewPager viewPager;

    /**
     * Pager pages: a blank view, one grid per entry in pages, then another blank view.
     */
    private ArrayList<View> pageViews;

    /**
     * Real pages only, filled by loadFaces; after buildPage each holds exactly 28 items.
     */
    public List<List<FaceItem>> pages = new ArrayList<List<FaceItem>>();

    /**
     * Faces per page before the delete cell is appended.
     */
    private int pageSize = 27;

    private List<FaceItem> faces = new ArrayList<FaceItem>();

    private ArrayList<ImageView> indicators;

    private LayoutInflater inflater;

    private Context context;

    private LinearLayout indicatorLayout;

    /**
     * Zero-based index of the grid on screen, that is pager position minus one; it indexes
     * adapters.
     */
    private int currentPage = 0;

    private View rootView;

    private List<FaceAdapter> adapters;


    /**
     * May stay null; every callback call is guarded.
     */
    private FaceClickListener listener;

    public interface FaceClickListener {
        public void onFaceClick(SpannableString str);

        public void onDeleteClick();
    }

    public EmojiPanel(Context context, View rootView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.rootView = rootView;

        viewPager = (ViewPager) this.rootView.findViewById(R.id.face_viewpager);
        indicatorLayout = (LinearLayout) this.rootView.findViewById(R.id.indicator_emoji);

        // Must run before initViews, since createPages reads the pages list that this fills.
        loadFaces();// 加载表情数据

        initViews();
    }

    private void initViews() {
        createPages();
        createIndicators();
        setupViewPager();
    }

    private void createPages() {
        pageViews = new ArrayList<>();

        // Transparent padding page at position 0, so swiping past the first grid lands somewhere
        // that onPageSelected then bounces back from.
        View fakeLeft = new View(this.context);
        fakeLeft.setBackgroundColor(0x00000000);
        pageViews.add(fakeLeft);

        adapters = new ArrayList<FaceAdapter>();

        for (int i = 0; i < pages.size(); i++) {
            GridView view = (GridView) inflater.inflate(R.layout.layout_pager_emoji, null);
            FaceAdapter adapter = new FaceAdapter(context, pages.get(i));
            view.setSelector(R.drawable.transparent_background);
            view.setAdapter(adapter);
            adapters.add(adapter);
            // All grids share this handler, which finds the right adapter through currentPage
            // rather than through parent.
            view.setOnItemClickListener(this);

            pageViews.add(view);
        }

        View fakeRight = new View(this.context);
        fakeRight.setBackgroundColor(0x00000000);
        pageViews.add(fakeRight);
    }

    private void createIndicators() {
        indicators = new ArrayList<ImageView>();
        // 创建底部的小点
        for (int index = 0; index < pageViews.size(); index++) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.icon_circle_focus_off);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.width = 8;
            lp.height = 8;

            indicatorLayout.addView(imageView, lp);
            // There is one dot per pager page, so dot index equals pager position. The dots for
            // the two blank pages are hidden, and dot 1 starts lit to match the initial item.
            if (index == 0 || index == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (index == 1) {
                imageView.setBackgroundResource(R.drawable.icon_circle_focus_on);
            }
            indicators.add(imageView);
        }
    }

    private void setupViewPager() {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Start on the first real grid, not on the blank page.
        viewPager.setCurrentItem(1);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position - 1;
                selectIndicator(position);

                // Landing on a blank edge page bounces back. With 3 grids there are 5 positions,
                // so position 4 sets currentPage to 3, and setCurrentItem(3) fires this method
                // again, which sets currentPage to 2, the last grid. Position 0 moves to 1 in the
                // same way.
                if (position == indicators.size() - 1 || position == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);
                        indicators.get(1).setBackgroundResource(R.drawable.icon_circle_focus_on);
                    } else {
                        viewPager.setCurrentItem(currentPage);
                        indicators.get(currentPage).setBackgroundResource(R.drawable.icon_circle_focus_on);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void selectIndicator(int current_selected) {
        // Starts at 1, since dot 0 belongs to the hidden left blank page.
        for (int i = 1; i < indicators.size(); i++) {
            if (current_selected == i) {
                indicators.get(i).setBackgroundResource(R.drawable.icon_circle_focus_on);
            } else {
                indicators.get(i).setBackgroundResource(R.drawable.icon_circle_focus_off);
            }
        }
    }

    /**
     * 加载表情
     */
    @SuppressWarnings("unused")
    private void loadFaces() {
        try {
            int count = FaceData.faceResIds.length;

            // Zero ids are skipped, and faceTexts is read at the same index, so the two arrays
            // must be parallel and faceTexts must be at least as long.
            for (int i = 0; i < count; i++) {
                int resId = FaceData.faceResIds[i];
                if (resId != 0) {
                    FaceItem face = new FaceItem();
                    face.setResId(resId);
                    face.setText(FaceData.faceTexts[i]);
                    this.faces.add(face);
                }
            }

            int faceCount = this.faces.size() / pageSize;

            double oddsArray = faceCount * 1.0;
            int oddsCount = faceCount;

            // Gives the whole-page count plus one: 60 faces give 60/27 = 2, then ceil(2.1) = 3
            // pages, and the last page holds 6 faces.
            oddsCount = (int) Math.ceil(oddsArray + 0.1D);// 取整加1

            // 表情分页
            for (int pageIndex = 0; pageIndex < oddsCount; pageIndex++) {
                this.pages.add(buildPage(pageIndex));
            }

        } catch (Exception e) {

            // Any failure is only logged, which leaves faces and pages as far as they got.
            Log.e(TAG, e.toString(), e);
        }
    }

    private List<FaceItem> buildPage(int index) {
        int startIndex = index * pageSize;
        int twoIndex = startIndex + pageSize;

        // Clamps the end to the list size for the last, short page; startIndex must not exceed
        // faces.size(), or subList throws.
        int endIndex = twoIndex > this.faces.size() ? this.faces.size() : twoIndex;

        List<FaceItem> list = new ArrayList<FaceItem>();
        list.addAll(this.faces.subList(startIndex, endIndex));

        // Pads with empty items (resId 0, null text) so every page has 27 cells; the adapter draws
        // these as blank.
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                list.add(new FaceItem());
            }
        }

        // Always true after padding, so each page ends with the delete cell at position 27, making
        // 28 items in all.
        if (list.size() == pageSize) {
            FaceItem del = new FaceItem();
            del.setResId(R.drawable.face_delete_select);
            list.add(del);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the tapped grid, which is the one on currentPage.
        FaceItem item = (FaceItem) adapters.get(currentPage).getItem(position);
        // The delete cell has null text, so only this branch fires for it; padding cells match
        // neither branch.
        if (item.getResId() == R.drawable.face_delete_select) {
            if (listener != null)
                listener.onDeleteClick();
        }
        if (item.getText() != null) {
            // EmojiHelper turns the stored text into a face code, then wraps it with the drawable
            // in a span for the listener.
            String faceText = EmojiHelper.getInstance(context).toFaceCode(item.getText());
            SpannableString spannable = EmojiHelper.getInstance(context).createFaceSpannable(context, item.getResId(), faceText);
            Log.d(TAG, spannable.toString());
            if (listener != null)
                listener.onFaceClick(spannable);
        }
    }

    public void setFaceClickListener(FaceClickListener listener) {
        this.listener = listener;
    }
}
