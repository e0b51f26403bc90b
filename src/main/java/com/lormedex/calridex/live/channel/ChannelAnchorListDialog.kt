/*
 * Shows a bottom-anchored dialog that lists anchors in a RecyclerView. onCreate sets the dialog
 * style and builds a MultiTypeAdapter that renders AnchorBean items with ChannelAnchorItemBinder.
 * onCreateView inflates the layout and attaches that adapter, so it relies on onCreate having run
 * first. Each onStart positions and sizes the window, then replaces the adapter's items with five
 * new AnchorBean objects.
 */
package com.lormedex.calridex.live.channel

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.live.itembinder.ChannelAnchorItemBinder
import com.lormedex.calridex.model.AnchorBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.dialog_channel_anchor_list.view.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/**
 * Synthetic view lookups on rootView are cached in a SparseArray for this fragment.
 */
@ContainerOptions(CacheImplementation.SPARSE_ARRAY)
class ChannelAnchorListDialog : DialogFragment() {
    companion object {
        const val TAG = "ChannelAnchorListDialog"

        @JvmStatic
        fun newInstance(): ChannelAnchorListDialog {
            return ChannelAnchorListDialog()
        }
    }

    private lateinit var rootView: View

    private lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)

        adapter = MultiTypeAdapter().apply {
            register(AnchorBean::class.java, ChannelAnchorItemBinder())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_channel_anchor_list, container, false)
        rootView.recyclerView.layoutManager = LinearLayoutManager(context)
        rootView.recyclerView.adapter = adapter
        return rootView
    }

    /**
     * The dialog can be closed by a touch outside it, spans the full width and leaves the content
     * behind it undimmed.
     */
    private fun configureWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setDimAmount(0F)
        // Leave a 200dp gap above the dialog
        val wh = Utils.getScreenWH(ToastUtils.getContext())
        // The height is the second entry of the screen size array minus 200dp in pixels; if
        // dp2px(200) returns 600, a 1920-pixel screen gives a 1320-pixel dialog.
        val height = wh[1] - ToastUtils.dp2px(200)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun onStart() {
        super.onStart()
        configureWindow()

        val nums = mutableListOf<AnchorBean>()
        // The range 0..4 is inclusive, so five default AnchorBean objects are created, and they
        // replace the list on every start.
        for (index in 0..4) {
            nums.add(AnchorBean())
        }
        adapter.items = nums
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
