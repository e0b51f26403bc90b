/*
 * Builds a paged emoji keyboard inside a root view supplied by the caller. The constructor reads
 * EmojiData into EmojiItems and slices them into pages of 27, each with a trailing backspace cell.
 * It then inflates one GridView per page, places the grids between two empty spacer views in a
 * ViewPager, and adds one dot per pager position. Page changes keep selectedPage pointing at the
 * visible grid's adapter. Grid clicks use it to turn the tapped item into an emoji span or a
 * delete call on the listener set with setListener.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.graphics.Color;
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

import com.gj.rong.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerView implements AdapterView.OnItemClickListener {
    private static final String TAG = "e";
    private ArrayList<ImageView> indicators;
    /**
     * Pager positions: index 0 and the last index are transparent spacers, and position p from 1
     * to size-2 holds the grid for emojiPages page p-1.
     */
    private ArrayList<View> pageViews;
    private Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private View rootView;
    public List<List<EmojiItem>> emojiPages = new ArrayList<>();
    /**
     * Entry i is the adapter of the grid at pager position i+1, so onItemClick can index it with
     * selectedPage.
     */
    private List<FaceAdapter> pageAdapters;
    /**
     * Emojis per page before the backspace cell is appended, so every built page ends up with 28
     * items.
     */
    private int pageSize = 27;
    private List<EmojiItem> emojiList = new ArrayList<EmojiItem>();
    private EmojiPagerView.EmojiActionListener listener;
    private int selectedPage = 0;

    /** Khởi tạo EmojiPagerView */
    public EmojiPagerView(Context context, View rootView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.rootView = rootView;
        this.viewPager = rootView.findViewById(R.id.viewpager_emoji);
        this.indicatorLayout = rootView.findViewById(R.id.indicator_emoji);
        this.loadEmojis();
        this.init();
    }

    /** Khởi tạo emoji panel */
    private void init() {
        this.createPages();
        this.createIndicators();
        this.setupViewPager();
    }

    /** Tạo các trang chứa emoji */
    private void createPages() {
        this.pageViews = new ArrayList<>();
        View pageSpacer = new View(this.context);
        pageSpacer.setBackgroundColor(Color.TRANSPARENT);
        // Leading spacer at position 0; the page-change listener bounces off it, so swiping past
        // the first grid snaps back.
        this.pageViews.add(pageSpacer);
        this.pageAdapters = new ArrayList<>();

        for(int i = 0; i < this.emojiPages.size(); ++i) {
            GridView gridView = (GridView)this.inflater.inflate(R.layout.rc_layout_pager_emoji, null);
            FaceAdapter adapter = new FaceAdapter(this.context, this.emojiPages.get(i));
            gridView.setSelector(R.drawable.rc_transparent_background);
            gridView.setAdapter(adapter);
            this.pageAdapters.add(adapter);
            gridView.setOnItemClickListener(this);
            this.pageViews.add(gridView);
        }

        View footerSpacer = new View(this.context);
        footerSpacer.setBackgroundColor(Color.TRANSPARENT);
        this.pageViews.add(footerSpacer);
    }

    /** Tạo chỉ báo trang */
    private void createIndicators() {
        this.indicators = new ArrayList<>();

        // One dot per pager position, spacers included, so dot indices match pager positions
        // directly; the two spacer dots are hidden.
        for(int i = 0; i < this.pageViews.size(); ++i) {
            ImageView indicator = new ImageView(this.context);
            indicator.setBackgroundResource(R.drawable.rc_circle_focus_off);
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(-2, -2));
            indicatorParams.leftMargin = 10;
            indicatorParams.rightMargin = 10;
            // Raw pixel values, since LayoutParams sizes and margins are in px; they replace the
            // wrap-content values passed in above.
            indicatorParams.width = 8;
            indicatorParams.height = 8;
            this.indicatorLayout.addView(indicator, indicatorParams);
            if (i == 0 || i == this.pageViews.size() - 1) {
                indicator.setVisibility(View.GONE);
            }

            if (i == 1) {
                indicator.setBackgroundResource(R.drawable.rc_circle_focus_on);
            }

            this.indicators.add(indicator);
        }

    }

    /** Cài đặt ViewPager và lắng nghe sự kiện chuyển trang */
    private void setupViewPager() {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(this.pageViews);
        this.viewPager.setAdapter(pagerAdapter);
        // Starts on the first grid rather than the leading spacer, matching selectedPage 0.
        this.viewPager.setCurrentItem(1);
        this.selectedPage = 0;

        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int pageIndex) {
                // setCurrentItem below re-enters this callback, so keep the value locally
                int previousPage = pageIndex - 1;
                // Pager position p maps to pageAdapters index p-1; position 0 gives -1 until the
                // jump below corrects it.
                selectedPage = previousPage;
                updateIndicator(pageIndex);

                // Landing on either spacer jumps to the nearest grid: position 0 goes to 1, and
                // the last position goes one back, e.g. 3 pages give 5 positions and position 4
                // returns to 3. The target dot is lit directly because updateIndicator above left
                // every visible dot off.
                if (pageIndex == indicators.size() - 1 || pageIndex == 0) {
                    if (pageIndex == 0) {
                        viewPager.setCurrentItem(pageIndex + 1);
                        indicators.get(1).setBackgroundResource(R.drawable.rc_circle_focus_on);
                    } else {
                        viewPager.setCurrentItem(previousPage);
                        indicators.get(previousPage).setBackgroundResource(R.drawable.rc_circle_focus_on);
                    }
                }

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /** Cập nhật trạng thái hiển thị của chỉ báo */
    public void updateIndicator(int selectedIndex) {
        // Starts at 1 because dot 0 belongs to the hidden leading spacer; only the dot at
        // selectedIndex ends up on.
        for(int i = 1; i < this.indicators.size(); ++i) {
            if (selectedIndex == i) {
                this.indicators.get(i).setBackgroundResource(R.drawable.rc_circle_focus_on);
            } else {
                this.indicators.get(i).setBackgroundResource(R.drawable.rc_circle_focus_off);
            }
        }
    }

    /** Load danh sách emoji từ EmojiData */
    private void loadEmojis() {
        try {
            int count = EmojiData.resIds.length;

            for(int i = 0; i < count; ++i) {
                int res = EmojiData.resIds[i];
                // Entries with resource id 0 are skipped, and codes is read at the same index, so
                // it must be at least as long as resIds.
                if (res != 0) {
                    EmojiItem item = new EmojiItem();
                    item.setResId(res);
                    item.setText(EmojiData.codes[i]);
                    this.emojiList.add(item);
                }
            }

            int fullPages = this.emojiList.size() / this.pageSize;
            // fullPages is a whole number, so adding 0.1 and rounding up always yields fullPages +
            // 1; e.g. 60 emojis give 2 full pages and 3 in total, the last holding 6.
            int totalPages = (int)Math.ceil(fullPages + 0.1D);

            for(int i = 0; i < totalPages; ++i) {
                this.emojiPages.add(this.buildPage(i));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

    }

    /** Gói emoji thành từng trang */
    private List<EmojiItem> buildPage(int pageIndex) {
        int startIndex = pageIndex * this.pageSize;
        int endIndex = startIndex + this.pageSize;
        // The last page is cut at the list end; startIndex stays within the list because at most
        // fullPages + 1 pages are built.
        if (endIndex > this.emojiList.size()) {
            endIndex = this.emojiList.size();
        }

        List<EmojiItem> subList = new ArrayList<>();
        subList.addAll(this.emojiList.subList(startIndex, endIndex));

        if (subList.size() < this.pageSize) {
            for(int i = subList.size(); i < this.pageSize; ++i) {
                EmojiItem placeholder = new EmojiItem();
                subList.add(placeholder);
            }
        }

        // Always true after the padding above, so every page ends with this backspace item, which
        // has a resource id but no text set.
        if (subList.size() == this.pageSize) {
            EmojiItem backspaceItem = new EmojiItem();
            backspaceItem.setResId(R.drawable.emoji_delete_select);
            subList.add(backspaceItem);
        }

        return subList;
    }

    /** Xử lý khi chọn emoji */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked grid is not consulted: the item comes from the adapter that selectedPage
        // names, at the clicked cell position.
        EmojiItem item = (EmojiItem) this.pageAdapters.get(this.selectedPage).getItem(position);
        if (item.getResId() == R.drawable.emoji_delete_select && this.listener != null) {
            this.listener.onDelete();
        }

        // Only items given text in loadEmojis reach this branch, since placeholders and the
        // backspace get no setText call. The span is built and logged even when no listener is
        // set.
        if (item.getText() != null) {
            String convertedText = EmojiManager.getInstance(this.context).convertCode(item.getText());
            SpannableString spannable = EmojiManager.getInstance(this.context).getEmojiSpan(this.context, item.getResId(), convertedText);
            Log.d(TAG, spannable.toString());
            if (this.listener != null) {
                this.listener.onEmojiSelected(spannable);
            }
        }

    }

    /** Thiết lập listener cho sự kiện chọn emoji */
    public void setListener(EmojiPagerView.EmojiActionListener listener) {
        this.listener = listener;
    }

    /** Giao diện callback khi chọn emoji */
    public interface EmojiActionListener {
        void onEmojiSelected(SpannableString spannable);

        /** Callback khi người dùng xóa một ký tự */
        void onDelete();
    }
}

/*
🔁 Tổng quan hoạt động 1 dòng:
EmojiPagerView(context, rootView) được gọi

➡ load emoji bằng EmojiData.resIds, EmojiData.codes

➡ xử lý chia trang, ghép GridView

➡ add vào ViewPager, gắn AdapterView.OnItemClickListener

➡ Xử lý sự kiện chọn emoji, xoá

 */
