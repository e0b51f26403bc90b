package com.lormedex.user.api.model;

/**
 * Timed-push configuration (/app/timerPush); nothing reads its fields yet.
 */
public class TimerPushConfig {
}
