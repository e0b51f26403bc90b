/*
 * Result subclass carrying an optional OnCallResume; data stays null until set.
 */
package com.calridex.audiochat.onevone.models

import com.gj.basemodule.model.Result

class OnCallResumeResult : Result() {
    var data: OnCallResume? = null
}
