/*
 * Shows a family's member list and lets the viewer change a member's role or kick them, using
 * action sheets and confirmation dialogs. newInstance stores the family id in the arguments, and
 * createPresenter builds a FamilyMemberListPresenter from it. Every later presenter call casts
 * back to that type. Loaded members pass through showData, which flags the first member of each
 * identity so the item can show a label, before the base refresh fragment displays them. Tapping
 * an item builds a sheet whose entries depend on hostIdentity and identity, and confirming an
 * entry calls updateMemberRole or kickMember on the presenter.
 */
package com.zenlemex.chatapp.fragments

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.calridex.audiochat.onevone.contract.CallContract2
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment
import com.fourwy.mlynf.R
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.MessageDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.zenlemex.chatapp.presenter.FamilyMemberListPresenter
import com.zenlemex.chatapp.widgets.item.FamilyMemberItemBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/**
 * 家族成员列表fragment
 */
class FamilyMemberListFragment : OVOBaseRefreshFragment<FamilyMemberModel>() {

    companion object {
        private var familyIdArgKey:String = "FID"
        /**
         * Stores familyId under the FID key, even when it is null; createPresenter4 depends on the
         * arguments being set this way.
         */
        fun newInstance(familyId:String?):FamilyMemberListFragment{
            val fragment = FamilyMemberListFragment()
            val bundle = Bundle()
            bundle.putString(familyIdArgKey, familyId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The base class gets the presenter built here, which is why the casts in refreshMembers and
     * in the dialog listeners hold.
     */
    override fun createPresenter(): CallContract2.Presenter<*>? {
        return createPresenter4()
    }

    override fun setupAdapter(adapter: MultiTypeAdapter) {
        // Each item tap opens the role and kick action sheet for that item's member.
        adapter.register(FamilyMemberModel::class.java, FamilyMemberItemBinder { item ->
            //成员操作弹窗
            showMemberActions(item)

        })
    }

    override fun getEmptyViewRes(): Int {
        return R.layout.fragment_empty_family_list
    }

    protected fun createPresenter4(): FamilyMemberListPresenter {
        // arguments!! throws if the fragment was created without newInstance, and a missing key
        // passes a null family id to the presenter.
        val familyId = arguments!!.getString(familyIdArgKey)
        return FamilyMemberListPresenter(this, familyId)
    }

    override fun addItemDecoration(recyclerView: RecyclerView) {
        //最后一条和列表底部的 距离
        recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){
            // Adds 64 dp below the adapter's last item only, so it can scroll clear of the list
            // bottom; all other items keep zero offsets.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val children = parent.getChildLayoutPosition(view)
                if (children == parent.adapter!!.itemCount-1){
                    outRect.bottom = ToastUtils.dpToPx(64)
                }
            }
        })
    }

    override fun showData(data: MutableList<FamilyMemberModel>) {
        // Flags are set in place before the list reaches the base class. With identities
        // [1,3,4,3,5] in list order, indexes 0, 2, 4 and 1 get isShowLabel, one per identity. The
        // call order does not change which items are flagged.
        markFirstWithIdentity(1, data)
        markFirstWithIdentity(4, data)
        markFirstWithIdentity(5,data)
        markFirstWithIdentity(3,data)
        super.showData(data)
    }

    /**
     * 添加分组和标签事件
     */
    private fun markFirstWithIdentity(identityRole:Int, models:MutableList<FamilyMemberModel>){
        // Only the first match in list order is flagged. A role with no member gives -1 and
        // nothing changes, and the flag is never cleared here.
        val foundIdx = models.indexOfFirst {model->
            model.identity == identityRole
        }
        if (foundIdx >= 0){
            models[foundIdx].isShowLabel = true
        }
    }

    fun refreshMembers(){
        val self = presenter!! as FamilyMemberListPresenter
        self.refresh()
    }

    /**
     * 成员操作弹窗
     * 身份：1 族长，3 成员，4 副族长，5 长老
     */
    private fun showMemberActions(model: FamilyMemberModel){
        // Entries appear in the order they are added: role entries first, then the kick entry.
        val dialog = ActionSheetDialog(mActivity)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
        // When hostIdentity is 1 and identity is 3, 4 or 5, two role entries are added; for any
        // other identity these blocks add nothing.
        if (model.hostIdentity == 1){
            // These parallel when blocks choose the first entry's title, the hostRole and role
            // later sent to updateMemberRole, and the dialog texts. Identity 3 sends hostRole 1
            // and role 4, identity 4 sends hostRole 2 and role 4, and identity 5 sends hostRole 2
            // and role 5.
            val confirmTitleRes = when(model.identity){
                3 -> R.string.family_set_deputy
                4 ->  R.string.family_cancel_deputy
                5 -> R.string.family_cancel_elder
                else ->  0
            }
            val afterChangeHost = when(model.identity){
                3 -> 1
                4 ->  2
                5 -> 2
                else ->  0
            }
            val afterChangeTarget = when(model.identity){
                3 -> 4
                else ->  model.identity
            }
            val tipsTitle = when(model.identity){
                3 -> R.string.family_set_deputy_msg
                4 ->  R.string.family_cancel_deputy_msg
                5 -> R.string.family_cancel_elder_msg
                else ->  0
            }
            val tipsDesc = when(model.identity){
                3 -> R.string.family_deputy_desc
                4 ->  R.string.family_deputy_desc
                5 -> R.string.family_elder_desc
                else ->  0
            }

            //弹出确认对话框
            if (confirmTitleRes != 0){
                val action = createConfirmAction(tipsTitle, tipsDesc, R.string.person_sure, model, afterChangeHost, afterChangeTarget)
                dialog.addSheetItem(ToastUtils.getString(confirmTitleRes), ActionSheetDialog.SheetItemColor.BLACK, action)
            }

            // The second entry sends hostRole 1 in every case: role 5 for identities 3 and 4, and
            // role 4 for identity 5.
            val secondTitleRes = when(model.identity){
                3 -> R.string.family_set_elder
                4 ->  R.string.family_set_elder
                5 -> R.string.family_set_deputy
                else ->  0
            }
            val secondHost = when(model.identity){
                3 -> 1
                4 ->  1
                5 -> 1
                else ->  0
            }
            val secondTarget = when(model.identity){
                3 -> 5
                4 ->  5
                5 -> 4
                else ->  0
            }
            val secondTipsTitle = when(model.identity){
                3 -> R.string.family_set_elder_msg
                4 ->  R.string.family_set_elder_msg
                5 -> R.string.family_set_deputy_msg
                else ->  0
            }
            val secondTipsDesc = when(model.identity){
                3 -> R.string.family_elder_desc
                4 ->  R.string.family_elder_desc
                5 -> R.string.family_deputy_desc
                else ->  0
            }

            //弹出确认对话框
            if (secondTitleRes != 0){
                val action = createConfirmAction(secondTipsTitle, secondTipsDesc, R.string.person_sure, model, secondHost, secondTarget)
                dialog.addSheetItem(ToastUtils.getString(secondTitleRes), ActionSheetDialog.SheetItemColor.BLACK, action)
            }
        }
        // When hostIdentity is 4, only identities 3 and 5 get one role entry: identity 3 sends
        // hostRole 1 and role 5, and identity 5 sends hostRole 2 and role 5.
        if (model.hostIdentity == 4){
            val confirmTitleRes = when(model.identity){
                3 -> R.string.family_set_elder
                5 ->  R.string.family_cancel_elder
                else ->  0
            }
            val afterChangeHost = when(model.identity){
                3 -> 1
                5 -> 2
                else ->  0
            }
            val afterChangeTarget = when(model.identity){
                3 -> 5
                else ->  model.identity
            }
            val tipsTitle = when(model.identity){
                3 -> R.string.family_set_elder_msg
                5 -> R.string.family_cancel_elder_msg
                else ->  0
            }
            val tipsDesc = when(model.identity){
                3 -> R.string.family_elder_desc
                5 -> R.string.family_elder_desc
                else ->  0
            }

            //弹出确认对话框
            if (confirmTitleRes != 0){
                val action = createConfirmAction(tipsTitle, tipsDesc, R.string.person_sure, model, afterChangeHost, afterChangeTarget)
                dialog.addSheetItem(ToastUtils.getString(confirmTitleRes), ActionSheetDialog.SheetItemColor.BLACK, action)
            }
        }

        // The kick entry is added for every tapped member, whatever hostIdentity is. Its zero
        // descRes sends createConfirmAction down the kick branch.
        val action = createConfirmAction(R.string.family_tick_member_query, 0, R.string.family_tick_member_confirm, model, 0, 0)
        dialog.addSheetItem(ToastUtils.getString(R.string.family_tick_member), ActionSheetDialog.SheetItemColor.BLACK, action)
        dialog.show()
    }

    /**
     * 构造需要高亮 成员昵称的提示文本
     */
    private fun buildHighlightedMessage(@StringRes messageRes:Int, model: FamilyMemberModel):SpannableStringBuilder{
        // The nickname fills the string's format argument, and its first occurrence is then
        // located so the text can be coloured in three spans.
        val msg = ToastUtils.getString(messageRes, model.nickname)
        val idxStart = msg.indexOf(model.nickname)
        val length = model.nickname.length
        val spannable = SpannableStringBuilder(msg)
        // Text before and after the nickname gets the a_bg_color_333333 colour, and the nickname
        // itself gets color_FF7166F9. For a 12-character message with a 3-character nickname at
        // index 7, the spans cover 0 to 7, 7 to 10 and 10 to 12.
        spannable.setSpan(ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)), 0, idxStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ToastUtils.getColor(R.color.color_FF7166F9)), idxStart, idxStart + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)), idxStart + length, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * 创建动作选择的确认事件
     * @param messageRes 弹窗标题
     * @param descRes 描述文本
     * @param model 成员模型
     */
    private fun createConfirmAction(@StringRes messageRes:Int, @StringRes descRes:Int = 0,@StringRes confirmRes:Int, model: FamilyMemberModel, hostRole: Int, role: Int): ActionSheetDialog.OnSheetItemClickListener {
        // Tapping a sheet entry sends nothing yet; the presenter is only called after the user
        // confirms in a second dialog.
        return object : ActionSheetDialog.OnSheetItemClickListener {
            override fun onClick(which: Int) {
                // The branch depends on descRes alone. A nonzero value shows a titled dialog with
                // a description and changes the role, while zero shows a message-only dialog and
                // kicks the member.
                if (descRes != 0){
                    MessageDialog2.Builder(mActivity)
                        .setTitle(buildHighlightedMessage(messageRes, model))
                        .setTitleGravity(Gravity.CENTER)
                        .setMessage(descRes)
                        .setMessageGravity(Gravity.LEFT)
                        .setPositiveText(confirmRes)
                        .setPositiveListener(object: View.OnClickListener{
                            override fun onClick(view: View?) {
                                // The call is skipped when both hostRole and role are 0.
                                if (hostRole != 0 || role != 0){
                                    val self = presenter!! as FamilyMemberListPresenter
                                    self.updateMemberRole(model.uid, hostRole, role)
                                }
                            }
                        })
                        .create()
                        .show()
                }else{
                    MessageDialog2.Builder(mActivity)
                        .setMessage(buildHighlightedMessage(messageRes, model))
                        .setMessageGravity(Gravity.CENTER)
                        .setPositiveText(confirmRes)
                        .setPositiveListener(object: View.OnClickListener{
                            override fun onClick(view: View?) {
                                val self = presenter!! as FamilyMemberListPresenter
                                self.kickMember(model.uid)
                            }
                        })
                        .create()
                        .show()
                }
            }
        }
    }

    /**
     * 提示弹窗
     */
    fun showAlert(message:String?){
        // A null or empty message shows no dialog.
        if (!TextUtils.isEmpty(message)){
            MessageDialog.Builder(mActivity)
                .setMessage(message!!)
                .setGravity(Gravity.CENTER)
                .setPositiveTextRes(R.string.family_i_know)
                .setSinglePositiveButton(true)
                .build()
                .show()
        }
    }

    /**
     * 关闭本页面
     */
    fun closePage(){
        // Finishes the whole host activity, not just this fragment.
        mActivity.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
