/*
 * Keeps uids whose like or unlike calls failed and later sends them to the server in one batch
 * request. One shared instance holds two comma-terminated uid strings that start from
 * SharedPreferences. addLike and addUnlike append to them in memory only. reportPending snapshots
 * both and posts them. On failure it writes the current lists back to SharedPreferences; on
 * success it writes only the uids added after the snapshot.
 */
package com.zenlemex.chatapp.match.likeretry

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.LoggingObserver
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.match.model.MatchUidLists
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.network.response.EmptyResultParser
import tv.zenlemex.core.rx.SchedulerTransformer

class LikeRetryRepository {

    companion object {
        private var instance: LikeRetryRepository? = null
        private const val LIKE_KEY = "like"
        private const val UNLIKE_KEY = "unlike"
        private const val PREFS_NAME = "MatchLikeRetryRepository"

        /**
         * Double-checked creation: the lock is taken only while instance is still null, and the
         * inner check stops two racing callers from each building one.
         */
        @JvmStatic
        fun getInstance(): LikeRetryRepository {
            return instance ?: synchronized(this) {
                instance ?: LikeRetryRepository().also { instance = it }
            }
        }
    }

    /**
     * Each list stores uids each followed by a comma, e.g. "12,3,". It starts from the value a
     * previous report saved, or empty when none was saved.
     */
    private var likeIds: StringBuilder = StringBuilder(ChatApp.appContext.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE).getString(LIKE_KEY, "")!!)
    private var unlikeIds: StringBuilder = StringBuilder(ChatApp.appContext.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE).getString(UNLIKE_KEY, "")!!)

    fun addLike(uid: String) {
        // 按逗号分隔的完整 uid 比较，避免子串误判
        if (!",$likeIds".contains(",$uid,")) {
            // The leading comma makes every entry comma-bounded. For "12,3,", adding "2" looks for
            // ",2," in ",12,3,", finds none and appends. Adding "3" is skipped.
            likeIds.append(uid).append(",")
        }
    }

    fun addUnlike(uid: String) {
        // 按逗号分隔的完整 uid 比较，避免子串误判
        if (!",$unlikeIds".contains(",$uid,")) {
            unlikeIds.append(uid).append(",")
        }
    }

    //上报未上传数据
    fun reportPending(activity: BaseMFragmentActivity) {
        // These values are the snapshot this call sends. The success handler compares the live
        // lists against them, because more uids may be appended while the request is in flight.
        val likeText = likeIds.toString()
        val unlikeText = unlikeIds.toString()

        if (likeText.isEmpty() && unlikeText.isEmpty()) {
            Logger.debug("mmm", "没有需要上报的喜欢和不喜欢")
            return
        }

        // The request is built on subscription. Each non-empty list loses its final comma, so
        // "12,3," is sent as "12,3", and an empty list is sent as an empty string.
        Observable.fromCallable<MatchUidLists> {
            val request = MatchUidLists()
            request.url = ApiUrls.buildServerUrl(ApiUrls.mfMatchMultiLove)
            // 去掉末尾的逗号
            if (likeText.isNotEmpty()) {
                request.loveUids = likeText.substring(0, likeText.length - 1)
            } else {
                request.loveUids = ""
            }

            if (unlikeText.isNotEmpty()) {
                request.dislikeUids = unlikeText.substring(0, unlikeText.length - 1)
            } else {
                request.dislikeUids = ""
            }

            request
        }.flatMap(HttpClient.getInstance()::post)
                .compose(EmptyResultParser<Any>())
                .compose(SchedulerTransformer())
                .doOnEach(LoggingObserver(ApiUrls.mfMatchMultiLove))
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<ApiResponse2>() {
                    // Writes the live lists, which may include uids added after the snapshot, so
                    // those are kept too. A key is written only when its list is non-empty, so an
                    // empty list leaves any earlier stored value in place.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        val likeText = likeIds.toString()
                        val unlikeText = unlikeIds.toString()

                        if (likeText.isNotEmpty()) {
                            ChatApp.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                    .edit()
                                    .putString(LIKE_KEY, likeText)
                                    .apply()
                        }

                        if (unlikeText.isNotEmpty()) {
                            ChatApp.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                    .edit()
                                    .putString(UNLIKE_KEY, unlikeText)
                                    .apply()
                        }
                    }

                    override fun onNext(response: ApiResponse2) {
                        handleSyncResult(response)
                    }

                    // On success the sent snapshot is removed from both lists and the prefs file keeps
                    // only the uids added after the snapshot, which were never sent.
                    fun handleSyncResult(t: ApiResponse2) {
                        // Removes only the sent prefix. With snapshot "12," and a live list now
                        // "12,7,", the first three characters go and "7," remains. If the list no
                        // longer starts with the snapshot, it is left whole.
                        if (likeIds.startsWith(likeText)) likeIds.delete(0, likeText.length)
                        if (unlikeIds.startsWith(unlikeText)) unlikeIds.delete(0, unlikeText.length)

                        //清除暂时缓存数据
                        val editor = ChatApp.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                .edit()
                                .clear()
                        if (likeIds.isNotEmpty()) editor.putString(LIKE_KEY, likeIds.toString())
                        if (unlikeIds.isNotEmpty()) editor.putString(UNLIKE_KEY, unlikeIds.toString())
                        editor.apply()
                    }

                })

    }
}
