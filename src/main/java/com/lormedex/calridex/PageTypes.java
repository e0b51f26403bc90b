/*
 * Two static ints written by the setters and returned by messagePage and friendListPage. Both read
 * 0 until set, so an early caller switches to the first tab.
 */
package com.lormedex.calridex;

/**
 * Tab indices of the main screen, set by the main screen when it lays out its tabs and read by
 * pages that ask it to switch tab.
 */
public final class PageTypes {
    private static int friendsTabIndex;
    private static int messageTabIndex;

    public static void setFriendsTabIndex(int index) {
        friendsTabIndex = index;
    }

    public static void setMessageTabIndex(int index) {
        messageTabIndex = index;
    }

    public static int messagePage() {
        return messageTabIndex;
    }

    public static int friendListPage() {
        return friendsTabIndex;
    }
}
