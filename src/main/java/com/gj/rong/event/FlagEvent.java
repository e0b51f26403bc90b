/*
 * Carries one public boolean; the no-argument constructor sets it false.
 */
package com.gj.rong.event;

public class FlagEvent  {

    public boolean flag;

    public FlagEvent() {
        this(false);
    }

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

}
