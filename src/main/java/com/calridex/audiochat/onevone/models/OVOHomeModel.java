package com.calridex.audiochat.onevone.models;

/**
 * Home state of the 1-to-1 module, kept by CallStateManager; nothing fills it yet.
 */
public class OVOHomeModel {
}
