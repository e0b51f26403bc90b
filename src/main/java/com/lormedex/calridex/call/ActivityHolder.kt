/*
 * Wraps a single Activity in an immutable property so it can be passed as one object.
 */
package com.lormedex.calridex.call

import android.app.Activity

class ActivityHolder(val activity: Activity)
