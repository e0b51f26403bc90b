/*
 * Lets a gift page accept a click listener and clear its own selected gift.
 */
package com.lormedex.social.gift;

public interface GiftPageHost {
    void setListener(GiftClickListener listener);

    void resetSelection();
}
