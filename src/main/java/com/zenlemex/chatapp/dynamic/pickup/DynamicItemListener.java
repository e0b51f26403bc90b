/*
 * Lists the callbacks an item raises for user actions. Most pass the whole DynamicBean, while
 * greeting, follow and avatar actions pass a uid, with the moment id added for greetings.
 */
package com.zenlemex.chatapp.dynamic.pickup;

import android.view.View;

import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;

public interface DynamicItemListener {
    void onLikeClick(DynamicBean item);

    void onItemViewClick(DynamicBean item, View view);

    void onImageClick(DynamicBean dynamicList, DynamicImageBean image);

    void onGreetClick(String uid, long dynamicId);

    void onAttentionChanged(String uid, boolean isFollow);

    void onAvatarClick(String uid);

    void onCommentClick(DynamicBean dynamicList);

    void onItemClick(DynamicBean item);

    void onDeleteClick(DynamicBean item);
}
