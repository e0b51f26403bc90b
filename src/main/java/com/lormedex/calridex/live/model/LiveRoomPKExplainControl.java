/*
 * Holds two private boolean switches, publicityCard and floatScreen, behind plain getters and
 * setters; both start false until set.
 */
package com.lormedex.calridex.live.model;

public class LiveRoomPKExplainControl {
    private boolean publicityCard;
    private boolean floatScreen;

    public boolean isPublicityCard() {
        return publicityCard;
    }

    public void setPublicityCard(boolean publicityCard) {
        this.publicityCard = publicityCard;
    }

    public boolean isFloatScreen() {
        return floatScreen;
    }

    public void setFloatScreen(boolean floatScreen) {
        this.floatScreen = floatScreen;
    }
}
