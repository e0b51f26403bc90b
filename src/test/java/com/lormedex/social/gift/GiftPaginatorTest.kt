/*
 * Unit tests of GiftPaginator: splitting gifts into pages of eight, and finding a gift id's page,
 * item and overall position.
 */
package com.lormedex.social.gift

import com.lormedex.calridex.live.model.LiveGift
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GiftPaginatorTest {

    /**
     * Builds n gifts with ids "g0" to "g(n-1)", so each id names its index.
     */
    private fun gifts(n: Int): List<LiveGift> = (0 until n).map { i -> LiveGift().apply { pkgItemsetId = "g$i" } }

    @Test
    fun pagesOfEightWithTheRemainderLast() {
        // 19 gifts split 8 + 8 + 3, with the third page starting at index 16; 16 gifts fill
        // exactly two pages and leave no empty third.
        val pages = GiftPaginator.paginate(gifts(19))
        assertEquals(3, pages.size)
        assertEquals(8, pages[1].size)
        assertEquals(3, pages[2].size)
        assertEquals("g16", pages[2][0].pkgItemsetId)
        assertEquals(2, GiftPaginator.paginate(gifts(16)).size)
    }

    @Test
    fun findsPageItemAndPosition() {
        // "g10" is index 10: page 10 / 8 = 1, item 10 % 8 = 2, position 10. An unknown id gives
        // null.
        assertArrayEquals(intArrayOf(1, 2, 10), GiftPaginator.findGiftPosition(gifts(19), "g10"))
        assertNull(GiftPaginator.findGiftPosition(gifts(19), "nope"))
    }
}
