/*
 * Shows either a normal prompt or a seconds countdown in one text view, driven by an RxJava
 * interval that ticks on the io scheduler and redraws on the main thread. start stores the total
 * and enable flag, draws the first frame with refreshText, then schedules ticks with
 * scheduleCountDown. pause and onDetachedFromWindow dispose the subscription but keep countDown,
 * so resume can restart from the remaining seconds. Every frame goes through setDisplayText, which
 * underlines when configured. At zero the subscription disposes itself and, unless fillAfter is
 * set, restores the normal text with an icon.
 */
package cn.lormedex.calridex.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.orhanobut.logger.Logger
import com.lormedex.calridex.ui.CenteredImageSpan
import com.gj.basemodule.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.util.ToastUtils
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 礼物广播倒计时
 */
class GiftBroadcastCountDownTextView @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null,
                                                               defStyleAttr: Int = 0
)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /** 总的倒计时时间: 秒 */
    private var totalCountDownSec = 0;

    /** 正常显示提示语 */
    var normalText = "如何\n上广播"

    /** 显示样式 */
    var countDownTextFormat = "锁屏中\n%1\$ds"

    /** 倒计时中可点击 */
    private var enableOnCountDown = false;

    /** 倒计时结束之后不显示正常文本*/
    private var fillAfter = false;

    /** underline text */
    private var underline = false;

    /**
     * A non-null, undisposed value means a countdown is running, and scheduleCountDown then
     * refuses to start another.
     */
    private var countDownSubscription: Disposable? = null
    /**
     * Remaining seconds, kept across pause so resume can continue from it; zero means finished or
     * never started.
     */
    var countDown = 0; // count down current

    /**
     * Created lazily on the first getCachedView call.
     */
    private var viewCache: HashMap<Int, View>? = null;

    init {
        // Each attribute falls back to the field initializer when absent from the layout.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftBroadcastCountDownTextView);
        totalCountDownSec = typedArray.getInt(R.styleable.GiftBroadcastCountDownTextView_cdtv_totalCountDownTimeSec, totalCountDownSec);

        // 正常文本及样式
        normalText = typedArray.getString(R.styleable.GiftBroadcastCountDownTextView_cdtv_normalText) ?: normalText
        countDownTextFormat = typedArray.getString(R.styleable.GiftBroadcastCountDownTextView_cdtv_countDownTextFormat) ?: countDownTextFormat

        enableOnCountDown = typedArray.getBoolean(R.styleable.GiftBroadcastCountDownTextView_cdtv_enableOnCountDown, enableOnCountDown)


        fillAfter = typedArray.getBoolean(R.styleable.GiftBroadcastCountDownTextView_cdtv_fillAfter, fillAfter)

        underline = typedArray.getBoolean(R.styleable.GiftBroadcastCountDownTextView_cdtv_underline, underline)

        typedArray.recycle()

        val initDisplayText: CharSequence?;

        // The initial text is underlined across its whole length and has no icon, unlike the text
        // from showNormalText.
        if (underline) {
            initDisplayText = SpannableStringBuilder(normalText).let {
                it.setSpan(UnderlineSpan(), 0, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                return@let it
            }
        } else {
            initDisplayText = normalText
        }

        setText(initDisplayText);
    }

    @JvmOverloads
    fun start(countDownSec: Int = totalCountDownSec, enable: Boolean = enableOnCountDown, initDelayMs: Long = 1000, onTick: ((leftSec: Int, text: String) -> Unit)? = null) {
        totalCountDownSec = countDownSec;
        enableOnCountDown = enable;

        // 先刷新UI
        refreshText(countDownSec);

        // 后定时
        scheduleCountDown(countDownSec, initDelayMs, onTick);
    }

    /**
     * 倒计时
     */
    private fun scheduleCountDown(countDown: Int, initDelayMs: Long = 1000, onTick: ((leftSec: Int, text: String) -> Unit)? = null) {
        val currentSubscription = countDownSubscription;

        // When a timer is already running, the call returns, so a repeated start redraws the text
        // but keeps the old timer and its countDown.
        if (null == currentSubscription || currentSubscription.isDisposed) {
            // run
        } else {
            return;
        }

        this.countDown = countDown;
        // The first emission comes after initDelayMs and then one every second; observeOn moves
        // every tick to the main thread before the view is touched.
        countDownSubscription = Observable.interval(initDelayMs, 1000L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Decrement before display: start(3) shows 3 at once, then the ticks show 2
                    // and 1, and the third tick reaches 0 and ends.
                    this.countDown--;

                    if (this.countDown <= 0) {
                        // Disposing inside its own consumer stops further emissions; with
                        // fillAfter set, the last shown text, such as the one for 1 second, stays
                        // on screen.
                        countDownSubscription?.let {
                            if (!it.isDisposed) {
                                it.dispose();
                            }
                        }

                        // 根据特殊情况判断是否需要重置样式
                        if (!fillAfter) {
                            showNormalText()
                        }
                    } else {
                        // The %1$d placeholder in the format receives the remaining seconds.
                        val currentText = countDownTextFormat.format(this.countDown)

                        if (null != onTick) {
                            onTick(this.countDown, currentText);
                        } else {
                            // Without onTick, the text changes only for totals above 5; for 5 or
                            // fewer, the icon and normal text drawn by refreshText stay during the
                            // ticks.
                            if (totalCountDownSec > 5) {
                                val displayText = SpannableStringBuilder()
                                setDisplayText(displayText, currentText, null)
                            }
                        }
                    }
                })
    }

    /** 在初始的时候刷新UI样式 */
    private fun refreshText(totalSec: Int) {
        // Countdowns of 5 seconds or less show the normal text with an icon and always leave the
        // view enabled.
        if (totalSec <= 5) {
            isEnabled = true;

            val displayText: SpannableStringBuilder = SpannableStringBuilder()
                    .append(buildIconSpan(R.drawable.icon_friends_radio, ToastUtils.dpToPx(15)))
                    .append(" ");

            setDisplayText(displayText, normalText, null)
        } else {
            isEnabled = enableOnCountDown

            val currentText = countDownTextFormat.format(totalSec);

            val displayText = SpannableStringBuilder();
            setDisplayText(displayText, currentText, null)
        }
    }

    private fun setDisplayText(displayText: SpannableStringBuilder, text: CharSequence, @ColorInt textColor: Int?) {
        val finalText: SpannableStringBuilder;

        if (underline) {
            // Only the text is underlined, not an icon prefix already in displayText.
            finalText = displayText.append(underlineText(text))
        } else {
            finalText = displayText.append(text)
        }

        // Every call in this class passes null, so no colour span is applied.
        if (null != textColor) {
            finalText.setSpan(ForegroundColorSpan(textColor), 0, finalText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        setText(finalText)
    }

    /**
     * Stops ticks from calling setText after the view leaves the window; countDown is kept.
     */
    override fun onDetachedFromWindow() {
        countDownSubscription?.let {
            if (!it.isDisposed) {
                Logger.e("onDetachedFromWindow：dispose");

                it.dispose()
            }
        }

        super.onDetachedFromWindow()
    }

    /** 显示正常的文字 */
    private fun showNormalText() {
        isEnabled = true;

        val finalText: SpannableStringBuilder = SpannableStringBuilder()
                .append(buildIconSpan(R.drawable.icon_friends_radio, ToastUtils.dpToPx(15)))
                .append(" ");

        setDisplayText(finalText, normalText, null)
    }

    /** 暂停 */
    fun pause() {
        Logger.e("pause");

        countDownSubscription?.let {
            if (!it.isDisposed) {
                Logger.e("pause：dispose");

                it.dispose()
            }
        }
    }

    /** 恢复 */
    fun resume() {
        // resume uses the default 1000 ms delay and no onTick, so a callback given to start is not
        // carried over.
        val currentCountDown = countDown;

        Logger.e("resume $currentCountDown");

        if (currentCountDown <= 0) {
            return;
        }

        scheduleCountDown(currentCountDown);
    }

    /**
     * 构建IconSpan
     *
     * @param height 0/原始高度，>0 具体高度(1px), 实现高度等比缩放
     */
    fun buildIconSpan(iconRes: Int, height: Int): SpannableString {
        try {
            val drawable = context.resources.getDrawable(iconRes);

            // With a height of 0 the drawable keeps its intrinsic size.
            if (0 == height) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
            } else {
                // Example: a 60x30 drawable with height 15 gives a ratio of 2, so the bounds
                // become 30 wide and 15 high, which keeps the aspect ratio.
                val ratio: Float = drawable.intrinsicHeight.toFloat() / height.toFloat()   // 原始/期望

                drawable.setBounds(0, 0, (drawable.intrinsicWidth / ratio).toInt(), height);
            }

            // A single space carries the image span.
            val spanText = SpannableString(" ");
            val imageSpan = CenteredImageSpan(drawable);
            spanText.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            return spanText
        } catch (e: Exception) {
            Logger.e(e.message ?: "null", e);

            e.printStackTrace()
        }

        // On failure an empty string is returned, so callers append only their trailing space.
        return SpannableString("");
    }

    private fun underlineText(text: CharSequence): SpannableString {
        // The span covers the whole text.
        val spanText = SpannableString(text);
        spanText.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spanText
    }

    fun getCachedView(cacheKey: Int): View? {
        // The first call creates the map and stores it in viewCache.
        val cache: HashMap<Int, View> = viewCache ?: HashMap<Int, View>().apply {
            viewCache = this;
        };

        var cachedView = cache.get(cacheKey);

        if (null == cachedView) {
            // On a cache miss, findViewById is searched and its result is stored under the same
            // key.
            cachedView = findViewById(cacheKey)

            cache.put(cacheKey, cachedView)
        }

        return cachedView
    }

    /** 重置ViewCache */
    fun clearViewCache() {
        // Keeps the map itself, so later lookups refill it.
        viewCache?.clear();
    }
}
