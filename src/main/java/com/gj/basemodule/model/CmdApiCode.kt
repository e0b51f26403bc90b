/*
 * Holds string result codes; CODE_SUCCESS marks a successful API response.
 */
package com.gj.basemodule.model

object CmdApiCode {

    const val CODE_SUCCESS = "0" //接口返回的成功

    const val CODE_VIDEO_SPEED_DATING_NOTHING = "50217"

}
