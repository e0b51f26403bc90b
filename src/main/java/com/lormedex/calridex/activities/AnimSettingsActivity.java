/*
 * Its only code returns the layout id that the PingActivity base class asks for through
 * getLayoutId.
 */
package com.lormedex.calridex.activities;

import com.fourwy.mlynf.R;

/**
 * The settings list's "动画设置" page (SettingsActivity opens it); the code gives it nothing more
 * than its title and the back button.
 */
public class AnimSettingsActivity extends PingActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anim_settings;
    }
}
