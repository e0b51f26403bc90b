/*
 * Sends greeting requests and routes their results to a greeting view. Both pickUp overloads
 * forward the ids, dynamic id and broadcast channel to the PickupHttpHelper singleton.
 * handleResult runs later with the GreetResultModel for a request. It drops the result when the
 * activity is finishing or destroyed, or when model.hash differs from the caller's hashCode.
 * Otherwise it maps the server response code, or the exception code when there is no response, to
 * exactly one GreetView or GreetCallback method.
 */
package com.zenlemex.chatapp.friends

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.chat.PickupHttpHelper
import com.zenlemex.chatapp.dynamic.pickup.GreetCallback
import com.zenlemex.chatapp.friends.model.PickupResult
import org.json.JSONObject
import tv.zenlemex.core.log.Logger

class PickupHelper{

    companion object {

        fun pickUp(ids: Array<String>, broadcastChannel: Int){
            // Passes dynamicId 0, and handleResult only routes success to a GreetCallback when
            // model.dynamicId is above 0.
            this.pickUp(ids, 0, broadcastChannel)
        }

        fun pickUp(ids: Array<String>, dynamicId: Long, broadcastChannel: Int){
            PickupHttpHelper.getInstance().pickUp(ids, dynamicId, broadcastChannel)
        }
        /**
         * hashCode identifies the caller; a model whose hash is 7 is ignored by a call that passes
         * 12.
         */
        fun <T> handleResult(activity: Activity, model: GreetResultModel, mView: GreetView<T>, greetResult: GreetCallback<T>?, hashCode: Int){
            val isActivityAvailable = !activity.isFinishing && !activity.isDestroyed
            if (!isActivityAvailable) {
                Logger.log("mmm","已销毁的Activity不再处理打招呼结果")
                return
            }
            if(hashCode != model.hash){
                Logger.log("mmm", "hashCode不一样，不播放打招呼动效")
                return
            }
            Logger.log("mmm", "是顶部activity 并且hashCode一样，播放打招呼动效")
            // A response takes priority over an exception; when both are null, no view method is
            // called.
            if (model.response != null) {
                Logger.log("mmm", "pickUp end success bottom")
                val resp = model.response!!

                val ids = model.ids
                when (resp.code) {
                    // Code 0 is success, and resp.data must be non-null here; with a positive
                    // dynamicId and a callback, the callback gets the result instead of the view.
                    0 -> if (model.dynamicId > 0 && greetResult != null) {
                        greetResult.dispatch(model.dynamicId, ids, resp.data!!.msgList, resp.data!!.totalMfCoin)
                    } else {
                        mView.showPickupResult(ids, resp.data!!.msgList, resp.data!!.totalMfCoin)
                    }
                    10013 -> mView.showAvatarAuditDialog()
                    60000 -> mView.showVerifyDialog()
                    50202 -> mView.showEditInfoDialog(resp.msg)
                    // Type 0 shows the no-coin dialog with the recharge URL; any other type shows
                    // the first-recharge dialog with the image.
                    50203 ->
                        if (resp.data!!.type == 0) {
                            mView.showNoCoinDialog(resp.data!!.rechargeUrl)
                        } else {
                            mView.showFirstRechargeDialog(resp.data!!.img)
                        }
                    50204 ->
                        mView.showRedPacketReward(resp.data!!.redPackedId)
                    else -> mView.showError(resp.code, resp.msg)
                }
            } else if (model.exception != null) {
                Logger.log("mmm", "pickUp end failure bottom")
                model.exception?.run {
                    // Any exception from parsing or from a view call is caught and only printed,
                    // so a malformed payload or a null message for 50202 shows nothing to the
                    // user.
                    try {
                        // a missing payload leaves resp null, and codes that need it show the error
                        val resp = (this.data as? JSONObject)?.let { Gson().fromJson<PickupResult>(it.toString(), object : TypeToken<PickupResult>() {}.type) }
                        when (code) {
                            10013 -> mView.showAvatarAuditDialog()
                            60000 -> mView.showVerifyDialog()
                            50202 -> mView.showEditInfoDialog(message!!)
                            50203 ->
                                if (resp == null) {
                                    mView.showError(code, message)
                                } else if (resp.type == 0) {
                                    mView.showNoCoinDialog(resp.rechargeUrl)
                                } else {
                                    mView.showFirstRechargeDialog(resp.img)
                                }
                            50204 -> if (resp == null) mView.showError(code, message) else mView.showRedPacketReward(resp.redPackedId)
                            else -> mView.showError(code, message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
