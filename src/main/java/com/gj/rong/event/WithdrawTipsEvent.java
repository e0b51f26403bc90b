package com.gj.rong.event;

/**
 * Asks the main screen to show its withdraw tips.
 */
public class WithdrawTipsEvent {
}
