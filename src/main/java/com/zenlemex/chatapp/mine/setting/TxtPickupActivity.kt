/*
 * Screen that shows a list of text entries and lets the user add and delete them. A presenter,
 * handed in through setPresenter, does the requests: the activity calls loadPickups, addText and
 * confirmDelete, and the results come back through onPickupsLoaded, onTextAdded, onAddFailed,
 * onItemDeleted and onDeleteRejected. After an add, a delete or a rejected delete, autoRefresh on
 * the SmartRefreshLayout starts its refresh listener, which reloads the whole list. The addStatus
 * value from the last load decides what the add button does.
 */
package com.zenlemex.chatapp.mine.setting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.call.SettingStatus
import com.lormedex.calridex.common.UiUtils
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextData
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextResponse
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.contract.VoiceTextPickupContract
import com.zenlemex.chatapp.listener.IndexListener
import com.zenlemex.chatapp.mine.setting.viewbinder.TextListViewBinder
import com.zenlemex.chatapp.presenter.AutoPickupPresenter
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.keyboard.KeyboardUtil
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class TxtPickupActivity : BaseMFragmentActivity(), VoiceTextPickupContract.VoiceTextPickupPresenter {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TxtPickupActivity::class.java))
        }
    }

    private var inputFilter: InputFilter? = null
    /**
     * Stays null until setPresenter is called; every presenter call below uses ?. so it is skipped
     * while null.
     */
    private var presenter: VoiceTextPickupContract.VoiceTextPickupView? = null
    private lateinit var adapter: MultiTypeAdapter
    private var items: Items? = null
    /**
     * Assigned only in showAddTextDialog, so dismissDialog must not run before that dialog has
     * been created once.
     */
    private lateinit var dialog: MessageDialog2
    private var loadingDialog: AlertDialog? = null

    private var addStatus = 1 // 1可添加 4 文字接听已达上限 5 有审核中的文字，不能继续添加
    //默认文字
    private val firstPage = 2

    override fun getLayoutRes(): Int {
        return R.layout.activity_my_text_pickup
    }

    override fun initPresenter() {
        AutoPickupPresenter(this)
    }

    override fun initWidgets() {
        val refreshLayout = findViewById(R.id.refreshLayout) as SmartRefreshLayout
        // Only pull-to-refresh is used; the list is always reloaded as a whole.
        refreshLayout.setEnableLoadmore(false)
        findViewById<TextView>(R.id.tvTitle).text = ToastUtils.getString(R.string.my_text_pickup)
        adapter = MultiTypeAdapter()
        // The binder reports a row index, which deleteItem maps back to the adapter's item at that
        // position.
        adapter.register(AutoPickupVoiceAndTextData::class.java, TextListViewBinder(this, object : IndexListener {
            override fun onIndexSelected(index: Int) {
                deleteItem(index)
            }
        }))
        findViewById<RecyclerView>(R.id.recyclerViewText).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerViewText).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.recyclerViewText).setLayoutManager(LinearLayoutManager(this))
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvAdd).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A rapid second tap is ignored, so one burst of taps cannot open two add
                    // dialogs.
                    if (ToastUtils.isFastClick()) return
                    // The when has no else branch, so any addStatus value other than 1, 4 or 5
                    // makes the tap do nothing.
                    when (addStatus) {
                        4 -> {
                           ToastUtils.showToast(R.string.more_than_20_txt_cannot_be_added)
                        }
                        5 -> {
                            ToastUtils.showToast(R.string.has_reviewed_txt_cannot_be_added)
                        }
                        1 -> {
                            //添加文字
                            showAddTextDialog()
                        }
                    }
                }
            })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                loadTextList()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadTextList()
    }

    private fun showLoadingDialog() {
        loadingDialog = UiUtils.showLoadingDialog(this)
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    @SuppressLint("InflateParams")
    private fun showAddTextDialog() {
        // Passing a null parent is fine here because the dialog supplies its own container for the
        // view.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.v_add_text_dialog,null)

        // 查找视图元素
        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        val tvFinish = dialogView.findViewById<TextView>(R.id.tvFinish)
        val edtInputText = dialogView.findViewById<EditText>(R.id.edtInputText)
        val tvTextNum = dialogView.findViewById<TextView>(R.id.tvTextNum)

        dialog = MessageDialog2.Builder(this)
            .setContentView(dialogView)
            .setCancelableOnTouchOutside(false)
            .setCancelableOnBack(false)
            .create()
        dialog.show()

        // Posting delays showing the keyboard until the UI thread has handled the dialog's show,
        // when the field can take focus.
        edtInputText.post(EditRemarksRunnable(edtInputText))
        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        // The 500 ms fast-click guard stops a double tap from sending addText twice.
        tvFinish.setOnClickListener {
            if (!ToastUtils.isFastClick(500L)) {
                val content = edtInputText.text.toString().trim()
                // TextCountWatcher only runs after a text change, so this check also covers a tap
                // on Finish before anything was typed.
                if (content.isEmpty()) {
                    return@setOnClickListener
                }
                //提交文字
                presenter?.addText(firstPage, edtInputText.text.toString().trim())
                // The loading dialog is closed later by onAddFailed or onTextAdded.
                showLoadingDialog()
            }
        }

        edtInputText.addTextChangedListener(TextCountWatcher(tvTextNum,edtInputText,tvFinish))

        val filters = arrayOfNulls<InputFilter>(2)
        // Keeps the field's first existing filter and puts NewlineFilter in the second slot; any
        // other existing filters are replaced.
        filters[0] = edtInputText.filters[0]
        filters[1] = NewlineFilter
        edtInputText.setFilters(filters)

    }

    /**
     * Returning "" discards the insertion and returning null accepts it unchanged. Only an
     * insertion that is exactly "\n", such as a single Enter key press, is dropped; pasting "a\nb"
     * is accepted as is.
     */
    private object NewlineFilter : InputFilter {
        override fun filter(
            source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
        ): CharSequence? {
            return if (source.toString() == "\n") {
                ""
            } else {
                null
            }
        }
    }


    /**
     * Updates the "length/30" counter and switches the Finish button the same way
     * FinishButtonWatcher does. For example, 12 characters show "12/30".
     */
    private class TextCountWatcher(
        private val tvTextNum: TextView,
        private val edtInputText: EditText,
        private val tvFinish: TextView
    ) : TextWatcher {

        @SuppressLint("SetTextI18n")
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            tvTextNum.text = "${s?.length}/30"
            val content = edtInputText.text.toString()
            if (content.trim().isEmpty()) {
                tvFinish.setBackgroundResource(R.drawable.shape_radius_24dp_cccccc)
                tvFinish.isEnabled = false
            } else {
                tvFinish.setBackgroundResource(R.drawable.shape_radius_24dp_7166f9)
                tvFinish.isEnabled = true
            }

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    //删除文字
    private fun deleteItem(index: Int) {
        if(presenter==null)return
        // The cast assumes every adapter item is AutoPickupVoiceAndTextData, which holds because
        // onPickupsLoaded fills the adapter from t.list.
        val bean = adapter.items[index] as AutoPickupVoiceAndTextData
        presenter?.confirmDelete(index,bean.id)
    }

    private fun loadTextList() {
        // Stops any running refresh animation before the request starts, so pull-to-refresh does
        // not keep spinning while the request is in flight.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            presenter?.loadPickups(firstPage)
    }

     /**
      * Replaces the whole adapter list and redraws every row, rather than diffing against the old
      * list.
      */
     fun showItems(items:Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onPickupsLoaded(t: AutoPickupVoiceAndTextResponse) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        // A fresh Items is built for each response, so entries from an earlier load are never
        // merged with new ones.
        val datas = Items()
        datas.addAll(t.list)
        items = datas
        if ((items?.size?:0)>0) {
            showItems(datas)
            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            // Tells EventBus subscribers whether the list has entries: true here, false in the
            // empty branch.
            EventBus.getDefault().post(SettingStatus(null, true))
            findViewById<RecyclerView>(R.id.recyclerViewText).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerViewText).scrollToPosition(0)
            addStatus = t.addStatus
        } else {
            findViewById<TextView>(R.id.tvEmpty).isVisible = true
            findViewById<RecyclerView>(R.id.recyclerViewText).isVisible = false
            EventBus.getDefault().post(SettingStatus(null, false))
            addStatus = t.addStatus
        }
    }

    override fun onRemarksUpdated(msg: String) {

    }

    /**
     * Only the loading dialog is closed; the add dialog stays open with its text, so the user can
     * submit again.
     */
    override fun onAddFailed() {
        dismissLoadingDialog()
    }

    override fun onRemarksRejected() {
    }

    override fun getContext(): Context {
        return this
    }

    override fun onDeleteRejected(position: Int) {
        // Nothing was removed locally, so reloading brings the list back in line with the server.
        val multiTypePickup = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        multiTypePickup.autoRefresh()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Closes the add dialog and the loading dialog, then reloads so the new entry shows up in the
     * list.
     */
    override fun onTextAdded(t: AudioUrlsBean) {
        dismissDialog()
        dismissLoadingDialog()
        ToastUtils.showToast(R.string.record_upload_sucess)
        val multiTypePickup = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        multiTypePickup.autoRefresh()
    }

    override fun onItemDeleted(result: ApiResponse2?, position: Int) {
        ToastUtils.showToastText(result?.message)
        // The row is removed locally at once for quick feedback; the autoRefresh below then
        // replaces the list with the server's version.
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
        if(adapter.items.size==0){
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
        val multiTypePickup = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        multiTypePickup.autoRefresh()
    }


    /**
     * The presenter calls this to hand itself in; until then, list loads and adds do nothing.
     */
    override fun setPresenter(view: VoiceTextPickupContract.VoiceTextPickupView?) {
        this.presenter = view
    }

    /**
     * Called only from onTextAdded, which follows an addText sent from the dialog, so dialog has
     * been assigned by then.
     */
    private fun dismissDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }


    private class EditRemarksRunnable(private val edtInputText: EditText) : Runnable {
        override fun run() {
            KeyboardUtil.showKeyboard(edtInputText)
        }
    }

}
