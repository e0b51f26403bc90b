/*
 * Splits a flat gift list into pages of eight and maps a gift's flat index back to its page and
 * slot.
 */
package com.lormedex.social.gift;

import com.lormedex.calridex.live.model.LiveGift;

import java.util.ArrayList;
import java.util.List;

public final class GiftPaginator {
    private static final int PAGE_SIZE = 8;

    public static List<List<LiveGift>> paginate(List<LiveGift> gifts) {
        List<List<LiveGift>> pages = new ArrayList<>();
        int brokenIndex = -1;
        for (int i = 0; i < gifts.size(); i += PAGE_SIZE) {
            try {
                // subList throws once fewer than eight gifts remain, which can only happen on the
                // last pass; the catch records where that pass started.
                ArrayList<LiveGift> page = new ArrayList<>(gifts.subList(i, i + PAGE_SIZE));
                pages.add(pages.size(), page);
            } catch (Exception e) {
                brokenIndex = i;
            }
        }
        // With 19 gifts, this yields pages 0-7 and 8-15 as copies, and the failed pass at 16 adds
        // 16-18 as a subList view over gifts; a multiple of eight never takes this branch.
        if (brokenIndex != -1) {
            // [ brokenIndex, gifts.size - 1 ] -> last page
            pages.add(pages.size(), gifts.subList(brokenIndex, gifts.size()));
        }
        return pages;
    }

    /**
     * @param id pkgItemsetId
     * @return [ page, item, position ]
     */
    public static int[] findGiftPosition(List<LiveGift> gifts, String id) {
        if (gifts == null) {
            return null;
        }
        int position = -1;
        for (int i = 0, size = gifts.size(); i < size; i++) {
            if (id != null && id.equals(gifts.get(i).pkgItemsetId)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return null;
        }
        // Index 11 gives page 1, item 3. A null id, or an id not present in the list, returns
        // null.
        int page = position / PAGE_SIZE;
        int item = position % PAGE_SIZE;
        return new int[]{page, item, position};
    }
}
