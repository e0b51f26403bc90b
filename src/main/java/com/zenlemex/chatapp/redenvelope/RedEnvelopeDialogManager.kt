/*
 * Shows reward and red-envelope popups and runs their open flow through one lazily created shared
 * instance. showRewards picks the single or multi-envelope layout from the reward list, and
 * showEnvelope always uses the single layout. Each show path inflates a view, replaces the one
 * tracked dialog, wires the view's close and open callbacks, then shows it. Opening calls a
 * repository, passes the result to the view and closes the dialog three seconds later. No network,
 * or a failed request, re-enables the open button, and a failed request also closes the dialog.
 */
package com.zenlemex.chatapp.redenvelope

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.fourwy.mlynf.R
import com.gj.basemodule.listener.DialogActionListener
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean
import com.zenlemex.chatapp.model.RewardResultBean
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatapp.user.UserRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.UIUtils
import java.util.concurrent.TimeUnit

class RedEnvelopeDialogManager private constructor() {
  /**
   * Only one dialog is tracked at a time. Every show path dismisses it if it is still showing
   * before replacing it, and the callbacks and timer below read this field when they fire.
   */
  private var dialog: MessageDialog2? = null

  companion object {
    private var instance: RedEnvelopeDialogManager? = null

    fun currentInstance(): RedEnvelopeDialogManager? = instance
    fun setInstance(instance: RedEnvelopeDialogManager?) {
      Companion.instance = instance
    }

    @JvmStatic
    fun getInstance(): RedEnvelopeDialogManager {
      var instance = currentInstance()
      if (instance == null) {
        instance = RedEnvelopeDialogManager()
        setInstance(instance)
      }
      return instance
    }
  }


  @Synchronized
  fun showRewards(
    context: Context, taskIds: String, bean: List<RewardShowBean.RewardList>,
    listener: DialogActionListener?
  ) {
    // One entry with num 1 gets the single reward dialog. Several entries, or one entry with a
    // higher num (e.g. num 3), get the multi-envelope dialog. An empty list, or a lone entry with
    // num 0 or less, shows nothing.
    if (bean.size == 1 && bean[0].num == 1) {
      showRewardDialog(context, taskIds, bean[0], listener)
    } else if (bean.size > 1 || (bean.size == 1 && bean[0].num > 1)) {
      showMultiEnvelopeDialog(context, taskIds, bean, listener)
    }
  }

  @Synchronized
  fun showEnvelope(context: Context, taskIds: String, listener: DialogActionListener?) {
    showSingleEnvelopeDialog(context, taskIds, listener)
  }

  // 多个奖励  弹多红包页面
  private fun showMultiEnvelopeDialog(
    context: Context,
    taskIds: String,
    list: List<RewardShowBean.RewardList>,
    listener: DialogActionListener?
  ) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_view_multi_red_envelope, null)
    val envelopeView = view.findViewById<RedMultiEnvelopeDialogView?>(R.id.redEnvelopeView)
    // A still-visible dialog is dismissed before the field is overwritten, so no earlier popup
    // stays open without a reference.
    if (dialog != null && dialog?.isShowing == true) {
      dialog?.dismiss()
    }
    dialog = MessageDialog2.Builder(context)
      .setContentView(view)
      .setHorizonMargin(0f)
      .setCancelableOnTouchOutside(false)
      .create()
    // Together with the builder flag, this stops the user from cancelling the dialog, so closing
    // is left to the view's close callback, a failed request or the auto-dismiss.
    dialog?.setCancelable(false)
    envelopeView?.let {
      // The dialog is shown only when the layout holds the envelope view; otherwise nothing is
      // displayed and the listener gets no callback here.
      dialog?.setOnDismissListener(MultiEnvelopeDismissListener(listener, envelopeView))
      envelopeView.setListener(object : RedEnvelopeListener {
        // Closing from the view dismisses the dialog, which also triggers the dismiss listener,
        // and then reports onConfirm.
        override fun onClose() {
          dialog?.dismiss()
          listener?.onConfirm()
        }

        override fun onOpen() {
          receiveMultiReward(envelopeView, taskIds, listener)
        }
      })
      dialog?.show()
      // The caller receives the dialog right after it is shown; the non-null assertion relies on
      // the assignment above.
      listener?.onClose(dialog!!)
      //展示红包列表
      envelopeView.showRewardList(list)
    }
  }

  private fun showSingleEnvelopeDialog(
    context: Context, taskIds: String, listener: DialogActionListener?
  ) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
    val envelopeView = view.findViewById<RedEnvelopeDialogView?>(R.id.redEnvelopeView)
    if (dialog != null && dialog?.isShowing == true) {
      dialog?.dismiss()
    }
    dialog = MessageDialog2.Builder(context)
      .setContentView(view)
      .setHorizonMargin(0f)
      .setCancelableOnTouchOutside(false)
      .create()
    dialog?.setCancelable(false)
    envelopeView?.let {
      dialog?.setOnDismissListener(RedEnvelopeDismissListener(listener, envelopeView))
      envelopeView.setListener(object : RedEnvelopeListener {
        override fun onClose() {
          dialog?.dismiss()
          listener?.onConfirm()
        }

        override fun onOpen() {
          openEnvelope(envelopeView, taskIds)
        }
      })
      dialog?.show()
      listener?.onClose(dialog!!)
      // This single-envelope title uses the fixed reward-envelope name, while the reward path
      // below fills the title with the reward's own name.
      val title = UIUtils.getString(R.string.envelope_only_one, "奖励红包")
      envelopeView?.showClosedEnvelope(title)
    }
  }

  private fun showRewardDialog(
    context: Context, taskIds: String, list: RewardShowBean.RewardList,
    listener: DialogActionListener?
  ) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
    val envelopeView = view.findViewById<RedEnvelopeDialogView?>(R.id.redEnvelopeView)
    if (dialog != null && dialog?.isShowing == true) {
      // If dismissing the previous dialog throws, this path gives up and shows no new dialog,
      // unlike the other two show paths.
      try {
        dialog?.dismiss()
      } catch (e: Exception) {
        return
      }
    }
    dialog = MessageDialog2.Builder(context)
      .setContentView(view)
      .setHorizonMargin(0f)
      .setCancelableOnTouchOutside(false)
      .create()
    dialog?.setCancelable(false)
    envelopeView?.let {
      val dismissListener = RewardDismissListener(listener, envelopeView)
      dialog?.setOnDismissListener(dismissListener)
      envelopeView.setListener(object : RedEnvelopeListener {
        override fun onClose() {
          dialog?.dismiss()
          listener?.onConfirm()
        }

        override fun onOpen() {
          receiveReward(envelopeView, taskIds, listener)
        }
      })
      dialog?.show()
      listener?.onClose(dialog!!)
      val title = UIUtils.getString(R.string.envelope_only_one, list.name)
      envelopeView?.showClosedEnvelope(title)
    }
  }

  @SuppressLint("CheckResult")
  private fun receiveMultiReward(
    envelopeView: RedMultiEnvelopeDialogView, taskId: String, listener: DialogActionListener?
  ) {
    // Without a network, no request is made; a toast is shown and the open button is re-enabled.
    if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
      UIUtils.showToast(R.string.net_err_not_force)
      envelopeView.enableOpenButton()
      return
    }
    UserRepository.getInstance()
      .takeReward(taskId)
      .subscribe(object : BaseObserver<Any>() {
        override fun onNext(t: Any) {
          // The result is cast to RewardResultBean, and the multi view renders it with showResult
          // rather than showReward.
          val data = t as RewardResultBean
          envelopeView.enableOpenButton()
          envelopeView.showResult(data)
          scheduleAutoDismiss(envelopeView)
        }

        // A failure re-enables the button, runs BaseObserver's error handling, shows the error
        // message and closes the dialog.
        override fun onError(e: Throwable) {
          envelopeView.enableOpenButton()
          super.onError(e)
          UIUtils.showToast(e.message)
          dialog?.dismiss()
        }
      })
  }

  @SuppressLint("CheckResult")
  private fun openEnvelope(envelopeView: RedEnvelopeDialogView, taskId: String) {
    if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
      UIUtils.showToast(R.string.net_err_not_force)
      envelopeView.enableOpenButton()
      return
    }
    FriendsRepository.getInstance()
      .openRedEnvelope(taskId)
      .subscribe(object : BaseObserver<Any>() {
        override fun onNext(t: Any) {
          // The open response is cast to OpenRedEnvelopeBean, and only its mfCoin value is used.
          val bean = t as OpenRedEnvelopeBean
          envelopeView.enableOpenButton()
          // 展示领取结果
          val reward = RewardResultBean.Reward()
          reward.rtype = 1
          reward.mount = bean.mfCoin
          reward.name = "奖励红包"
          val data = RewardResultBean()
          data.type = 0
          data.reward = listOf(reward)
          envelopeView.showReward(data)
          scheduleAutoDismiss(envelopeView)
        }

        override fun onError(e: Throwable) {
          super.onError(e)
          envelopeView.enableOpenButton()
          UIUtils.showToast(e.message)
          dialog?.dismiss()
        }
      })
  }

  @SuppressLint("CheckResult")
  private fun receiveReward(
    envelopeView: RedEnvelopeDialogView, taskId: String, listener: DialogActionListener?
  ) {
    if (!NetworkUtils.isNetworkAvailable(UIUtils.getContext())) {
      UIUtils.showToast(R.string.net_err_not_force)
      envelopeView.enableOpenButton()
      return
    }
    UserRepository.getInstance()
      .takeReward(taskId)
      .subscribe(object : BaseObserver<Any>() {
        override fun onNext(t: Any) {
          val data = t as RewardResultBean
          envelopeView.enableOpenButton()
          envelopeView.showReward(data)
          scheduleAutoDismiss(envelopeView)
        }

        override fun onError(e: Throwable) {
          envelopeView.enableOpenButton()
          super.onError(e)
          UIUtils.showToast(e.message)
          dialog?.dismiss()
        }
      })
  }

  /**
   * Closes the current dialog 3000 ms after a successful open. The timer runs on the io scheduler
   * and is delivered on the main thread. AutoDispose ties the subscription to the view, so the
   * close is dropped if the view is detached first.
   */
  private fun scheduleAutoDismiss(view: View) {
    Observable.timer(3000, TimeUnit.MILLISECONDS, Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(view)))
      .subscribe(
        {
          // The user may already have closed the dialog, so only one that is still showing is
          // dismissed.
          if (dialog?.isShowing == true) {
            dialog?.dismiss()
          }
        }, {
        if (dialog?.isShowing == true) {
          dialog?.dismiss()
        }
      }
      )
  }
}
