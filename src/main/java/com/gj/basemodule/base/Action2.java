/*
 * Single no-argument callback that a caller runs through perform().
 */
package com.gj.basemodule.base;

public interface Action2 {
    void perform();
}
