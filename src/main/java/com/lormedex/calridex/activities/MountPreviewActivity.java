package com.lormedex.calridex.activities;

/**
 * Previews a mount's entrance effect: the page passes the mount's fields as extras, its effect
 * under "androidEffect" and its name under "pname", played as a gift effect is.
 */
public class MountPreviewActivity extends GiftEffectPreviewActivity {
}
