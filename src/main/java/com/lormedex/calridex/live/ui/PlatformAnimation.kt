/*
 * Plays queued SVGA effects one at a time on a single SVGAImageView. enqueue appends to a FIFO
 * queue and posts a dequeue message, and the handler takes the head only when the view is idle.
 * loadEffect downloads the effect, parseSvgaFile decodes it, and playWithUserInfo plays it once
 * with both nicknames and head images filled in. A download error, a parse error or the end of
 * playback each call scheduleDequeue, and that is what moves the queue forward. destroy stops
 * playback and drops pending messages.
 */
package com.lormedex.calridex.live.ui

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lormedex.calridex.live.model.OnPlatformAnimationBean
import com.lormedex.calridex.live.pk.a.PkSvgaAdapter
import com.gj.basemodule.api.DefaultObserver
import com.gj.effect.util.StorageUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import tv.zenlemex.core.util.DownloadUtils
import tv.zenlemex.core.util.ToastUtils
import java.io.File
import java.io.FileInputStream
import java.util.LinkedList

class PlatformAnimation(private val animationView: SVGAImageView) : LifecycleObserver {
    fun enqueue(data: OnPlatformAnimationBean) {
        queue.add(data)
        scheduleDequeue()
    }

    private val dequeueWhat = 1
    private val dequeueHandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            // animationView.isAnimating returning true leaves the item queued; the next scheduleDequeue
            // after the current effect retries it.
            if (animationView.isAnimating) return
            if (queue.isEmpty()) return
            // isShown is false if this view or any of its ancestors is hidden, but only this
            // view's own visibility is changed here.
            if (!animationView.isShown) {
                animationView.visibility = View.VISIBLE
            }
            
            // The item leaves the queue before its download starts, so an item that fails is not
            // tried again.
            loadEffect(queue.remove())
        }
    }
    private fun scheduleDequeue() {
        // Clearing first keeps at most one dequeue pending. For example, three quick enqueues
        // while idle give one handleMessage, which starts the first item; the other two wait for
        // the next scheduleDequeue from onFinished or an error path.
        dequeueHandler.removeCallbacksAndMessages(null)
        dequeueHandler.sendEmptyMessage(dequeueWhat)
    }

    private val queue = LinkedList<OnPlatformAnimationBean>()

    private fun loadEffect(bean: OnPlatformAnimationBean) {
        val androidEffect = bean.androidEffect ?: ""
        // A bean with no effect URL is removed from the queue and nothing is played for it.
        if (TextUtils.isEmpty(androidEffect)) return

        // The path is the effect storage directory plus a name that DownloadUtils.fileNameOf
        // derives from the URL, so equal URLs map to the same local file.
        val filePath = "${StorageUtils.getDirPath(ToastUtils.getContext(), "effect")}${File.separator}${DownloadUtils.fileNameOf(androidEffect)}"
        // doOnNext hands the downloaded file to the parser. AutoDispose ends the subscription when
        // animationView detaches, and after that neither parsing nor the error reschedule runs.
        DownloadUtils.download(filePath, androidEffect)
                .doOnNext { pair -> parseSvgaFile(filePath, bean, pair.file) }
                .doOnError { scheduleDequeue() }
                .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(animationView)))
                .subscribe(DefaultObserver())
    }

    
    private fun parseSvgaFile(filePath: String, bean: OnPlatformAnimationBean, file: File) {
        val fileInputStream = FileInputStream(file)
        val parser = SVGAParser(ToastUtils.getContext())
        // filePath serves as the parser's cache key. On success the decoded entity is played; on
        // failure the queue moves on.
        parser.decodeFromInputStream(fileInputStream, filePath, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                playWithUserInfo(videoItem, bean)
            }
    
            override fun onError() {
                scheduleDequeue()
            }
        })

    }

    private fun playWithUserInfo(videoItem: SVGAVideoEntity, bean: OnPlatformAnimationBean) {
        val dynamicEntity = SVGADynamicEntity()
        val drawable = SVGADrawable(videoItem,dynamicEntity)

        val textPaint = TextPaint()
        textPaint.textSize = ToastUtils.dip2px(9).toFloat()
        textPaint.color = Color.parseColor("#2e0c00")
        textPaint.isFakeBoldText = true
        textPaint.setShadowLayer(3f, 1f, 1f, Color.parseColor("#ffec95"))

        val userNickname = bean.userNickname ?: ""
        val modNickname = bean.modNickname ?: ""
        // StaticLayout.Builder needs API 23. There, each name is centred in a 60dp width and cut
        // to one ellipsized line. Older versions pass the raw text and paint to the library
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            val userNameLayout = StaticLayout.Builder
                    .obtain(userNickname, 0, userNickname.length, textPaint, ToastUtils.dip2px(60))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(1)
                    .build()
            val modNameLayout = StaticLayout.Builder
                    .obtain(modNickname, 0, modNickname.length, textPaint, ToastUtils.dip2px(60))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(1)
                    .build()
            // The second argument is the key of the element in the SVGA file whose content is
            // replaced.
            dynamicEntity.setDynamicText(userNameLayout, "yonghunicheng")
            dynamicEntity.setDynamicText(modNameLayout, "zhubonicheng")
        }else{
            dynamicEntity.setDynamicText(userNickname, textPaint, "yonghunicheng")
            dynamicEntity.setDynamicText(modNickname, textPaint, "zhubonicheng")
        }

        dynamicEntity.setDynamicImage(bean.userHeadPic ?: "", "yonghutouxiang")
        dynamicEntity.setDynamicImage(bean.modHeadPic ?: "", "zhubotouxiang")

        animationView.setImageDrawable(drawable)
        // A single loop makes onFinished fire once per effect, and that schedules the next item.
        animationView.setLoops(1)
        animationView.startAnimation()
        animationView.setCallback(object : PkSvgaAdapter() {
            override fun onFinished() {
                scheduleDequeue()
            }
        })
    }

    /**
     * Runs only when this object is registered as a lifecycle observer. Afterwards pending
     * dequeues are dropped, but items stay in the queue.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy(){
        animationView.stopAnimation()
        dequeueHandler.removeCallbacksAndMessages(null)
    }
}
