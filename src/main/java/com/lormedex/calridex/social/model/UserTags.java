/*
 * Pairs the tags the user has chosen with the full list of tags.
 */
package com.lormedex.calridex.social.model;

import com.gj.basemodule.model.Tag;

import java.util.List;

public class UserTags {
    /**
     * 已选择标签
     */
    public List<Tag> myTag;
    /**
     * 所有标签
     */
    public List<Tag> tags;
}
