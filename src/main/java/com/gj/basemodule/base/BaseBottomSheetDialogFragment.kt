/*
 * Base class for bottom-sheet dialog fragments that inflate layoutResId and then call fixed setup
 * hooks in a set order. onCreate applies a custom theme, and onStart sets the window dim from
 * dimAmount. When the dialog is shown, the sheet's peek height is set to its full measured height,
 * so the whole sheet is visible when it opens. On dismiss, the dialog's listeners are cleared
 * before the superclass handles the dismissal.
 */
package com.gj.basemodule.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.gj.basemodule.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹窗 基类
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Layout inflated in onCreateView.
     */
    protected abstract val layoutResId: Int

    override fun onStart() {
        super.onStart()

        // Because of the !!, onStart throws if there is no dialog or the dialog has no window.
        dialog?.window!!.run window@{
            attributes.run {
                // Uses the subclass's dimAmount, which defaults to 0. The attributes are assigned
                // back so the window applies the change.
                dimAmount = this@BaseBottomSheetDialogFragment.dimAmount
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                this@window.attributes = this
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered once the dialog exists, so the peek-height fix runs on every show.
        dialog?.setOnShowListener(BottomSheetShowListener)
    }

    private object BottomSheetShowListener : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            // The cast and the !! throw if the dialog is not a BottomSheetDialog or lacks the
            // design_bottom_sheet view.
            val design_bottom_sheet = (di as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            val coordinatorLayout = design_bottom_sheet.parent as CoordinatorLayout
            val bottomSheetBehavior = BottomSheetBehavior.from(design_bottom_sheet)
            // Setting the peek height to the sheet's height at show time shows it in full.
            // requestLayout on the coordinator's parent lays the sheet out again with the new peek
            // height.
            bottomSheetBehavior.peekHeight = design_bottom_sheet.height
            coordinatorLayout.parent.requestLayout()
        }
    }

    open val dimAmount: Float
        get() = 0f

    override fun onDismiss(dialogI: DialogInterface) {
        // Drops the cancel, dismiss and show listeners the dialog holds before the superclass
        // dismisses it.
        if (dialog != null) {
            dialog?.setOnCancelListener(null)
            dialog?.setOnDismissListener(null)
            dialog?.setOnShowListener(null)
        }
        super.onDismiss(dialogI);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The hooks run in this order: onViewInflated, initView, initListeners, initData. All of
        // them run before the view is returned, and so before onViewCreated.
        val rootView = inflater.inflate(layoutResId, container, false)
        onViewInflated()
        initView(rootView)
        initListeners()
        initData()
        return rootView
    }

    open fun onViewInflated() {}

    protected abstract fun initView(rootView: View)

    protected abstract fun initListeners()

    protected abstract fun initData()

    fun isDialogShowing(): Boolean {
        // True only when a dialog exists and is currently showing.
        return (dialog != null) && (dialog?.isShowing == true)
    }

}
