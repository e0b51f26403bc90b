/*
 * Tags list rows as either data (0) or a no-more-items marker (1).
 */
package com.lormedex.calridex.social.model;

public interface VideoListData {

    int TYPE_DATA = 0;
    int TYPE_NO_MORE = 1;

    int getType();
}
