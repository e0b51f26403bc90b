/*
 * Feeds a grid of live-room gifts to an AdapterView: setGifts stores the list and triggers a
 * refresh, and getView then binds each LiveGift into a recycled cell whose child views are cached
 * in a GiftItemHolder. Each cell shows an optional corner badge loaded asynchronously and widened
 * to keep its proportions, plus a preview image, a name and a price line. Taps are forwarded to
 * the OnGiftClickListener passed to the constructor. setGifts has to be called before the adapter
 * is queried, because getCount, getItem and getView read the list directly.
 */
package com.lormedex.calridex.live.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.model.LiveGift;
import com.gj.basemodule.image.ImageLoadListener;
import com.gj.basemodule.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class GiftsGridAdapter extends BaseAdapter {

    public static final int ROW_COUNT = 2; // 每页有2行
    public static final int COLUMN_COUNT = 3; // 每页有3列
    public static final int PAGE_SIZE = 8;//每页8个
    public static final int MAX_VISIBLE_ROWS = 7;

    private static String FREE_LABEL = "免费";
    /**
     * Appended after every price. It is built once when the class loads, from the me_balance_text
     * string resource with a leading space.
     */
    private static String BALANCE_SUFFIX = " " + ToastUtils.getString(R.string.me_balance_text);
    private static String POINTS_SUFFIX = " 点点";

    /**
     * 单个礼物的icon大小
     */
    private static final int ICON_SIZE_DP = 60;

    private Context context;
    private List<LiveGift> gifts;
    private OnGiftClickListener clickListener;
    /**
     * Text appended to each gift price in getView; the constructor sets it to BALANCE_SUFFIX.
     */
    private String priceSuffix;

    public GiftsGridAdapter(Context context,
                            OnGiftClickListener l) {
        this.priceSuffix = BALANCE_SUFFIX;
        this.context = context;
        setClickListener(l);
    }

    private void setClickListener(OnGiftClickListener l) {
        this.clickListener = l;
    }

    private List items = new ArrayList();

    /**
     * Keeps the caller's list reference rather than a copy and asks the attached view to redraw,
     * so later changes to that list appear on the next refresh.
     */
    public void setGifts(List<LiveGift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies a gift while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final LiveGift gift = gifts.get(position);

        final GiftItemHolder holder;
        // A new cell is inflated only when no recycled view is offered. Its child views are looked
        // up once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_grid_item, null);
            holder = new GiftItemHolder();

            /**
             * 右上角角标
             */
            holder.cornerImage = (ImageView) convertView.findViewById(R.id.gifts_tyte);
            /**
             * bottom info图标
             */
            holder.infoImage = (ImageView) convertView.findViewById(R.id.gifts_bottom_info_img);

            /**
             * bottom info名称
             */
            holder.nameText = (TextView) convertView.findViewById(R.id.gifts_bottom_info_name);

            /**
             * bottom info价格
             */
            holder.priceText = (TextView) convertView.findViewById(R.id.gifts_bottom_info_price);

            convertView.setTag(holder);
        } else {
            holder = (GiftItemHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, not only on inflation, so a recycled cell
        // reports its current position and gift rather than the ones it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onGiftClick(parent, view, position, gift);
                }
            }
        });

        // For example, a price of 10 gives "10 " followed by the balance label.
        String itemPrice = gift.price + priceSuffix;

        /**
         * 右上角角标
         */
        if (TextUtils.isEmpty(gift.cornerMark)) {
            // 没数据，默认不显示
            holder.cornerImage.setImageBitmap(null);
        } else {

            final GiftItemHolder finalHolder = holder;

            // The badge is loaded as a Drawable rather than straight into the view, so its width
            // can be matched to the image's proportions before it is shown.
            ImageLoader.getInstance().loadDrawable(context, gift.cornerMark, new ImageLoadListener() {
                @Override
                public void onLoadStarted(Drawable drawable) {

                }

                @Override
                public void onLoadCleared(Drawable drawable) {

                }

                @Override
                public void onLoadFailed(Exception e, Drawable drawable) {
                    // A failed load clears the badge, so a recycled cell does not keep the
                    // previous gift's badge.
                    finalHolder.cornerImage.setImageBitmap(null);
                }

                @Override
                public void onLoadSuccess(Drawable drawable) {
                    if (drawable != null) {
                        // The height comes from the layout and stays fixed; only the width is
                        // recomputed. For example, a 40px-high slot and a 60x30 drawable give a
                        // scale of 2 and a width of 80px.
                        ViewGroup.LayoutParams layoutParams = finalHolder.cornerImage.getLayoutParams();
                        //以高为准
                        int imgHeight = layoutParams.height;
                        //宽高比
                        float scale = 1.0f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                        //依据原始角标宽高比例重新设置宽度
                        layoutParams.width = (int) (imgHeight * scale);
                        finalHolder.cornerImage.setLayoutParams(layoutParams);
                        finalHolder.cornerImage.setImageDrawable(drawable);
                    }
                }
            });
        }

        /**
         * bottom 显示图标，数量，价格
         */
        if (!TextUtils.isEmpty(gift.name)) {
            holder.infoImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
                // 组合礼物显示数量
                holder.nameText.setText(gift.name + " x" + gift.num);
            } else {
                // 显示名称
                holder.nameText.setText(gift.name);
            }
            ImageLoader.getInstance().loadImage(context, holder.infoImage, gift.imgPreview);
            holder.priceText.setText(itemPrice);
        } else {
            // INVISIBLE rather than GONE keeps the views' space, so the cell's layout does not
            // shift when a gift has no name.
            holder.infoImage.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.priceText.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Renders a ring into a new bitmap ICON_SIZE_DP square and sets it on the view: first a full
     * light_blue circle as the track, then an arc in a_bg_color_ffa200 over it. progress is a
     * percentage, so 25 gives a 90-degree sweep. The arc starts at 45 degrees, measured clockwise
     * from the 3 o'clock position.
     */
    private void drawProgressRing(float progress, ImageView view) {

        Bitmap target = Bitmap.createBitmap(Utils.dip2px(ICON_SIZE_DP), Utils.dip2px(ICON_SIZE_DP), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint p = new Paint();
        canvas.drawColor(Color.TRANSPARENT);

        int centerX = target.getWidth() / 2;
        int centerY = target.getHeight() / 2;
        // The radius is inset by half the 6px stroke so the stroke's outer edge lands on the
        // bitmap border instead of being clipped. The arc's RectF uses the same 3px inset so it
        // follows the circle.
        int radius = target.getWidth() / 2 - 3;

        p.setColor(context.getResources().getColor(R.color.light_blue));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(6);
        p.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, p);


        p.setColor(context.getResources().getColor(R.color.a_bg_color_ffa200));
        canvas.drawArc(new RectF(3, 3, target.getWidth() - 3, target.getHeight() - 3), 45, 360 * progress / 100, false, p);
        view.setImageBitmap(target);
    }

    /**
     * Per-cell cache of child views, stored as the cell's tag.
     */
    class GiftItemHolder {
        ImageView cornerImage;
        ImageView infoImage;
        TextView nameText;
        TextView priceText;
    }

    public void release() {
    }

    /**
     * Receives the parent grid, the tapped cell, its position, and the gift that was bound when
     * the tap happened.
     */
    public interface OnGiftClickListener {

        void onGiftClick(ViewGroup parent, View view, int pos, LiveGift giftBean);
    }

}
