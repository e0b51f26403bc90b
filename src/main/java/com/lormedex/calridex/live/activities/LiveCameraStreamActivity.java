/*
 * Adds no members; exposes LiveBaseActivity's behavior under its own ARouter path.
 */
package com.lormedex.calridex.live.activities;

import android.annotation.SuppressLint;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Suppresses lint's NewApi warnings for this class.
 */
@SuppressLint("NewApi")
@Route(path = "/live/LiveCameraStreamActivity")
public class LiveCameraStreamActivity extends LiveBaseActivity {
}
