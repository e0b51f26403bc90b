/*
 * Carries one public integer count given at construction.
 */
package com.gj.rong.event;

public class CountEvent {
    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
