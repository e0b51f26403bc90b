/*
 * Binds each blocked Person to a row showing an avatar, a nickname and a gender icon, with a
 * remove button. Pressing the button opens a confirmation sheet. Only its confirm item calls
 * blackBlock with the person's uid and the holder's current adapter position, and the activity
 * that supplied blackBlock does the unblocking.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calridex.audiochat.onevone.models.Person
import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_black_list.view.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/**
 * blackBlock takes the uid and row position and is handed to every ViewHolder created here.
 */
class BlackListViewBinder(val context: Context, val blackBlock: (id: String, position: Int) -> Unit) : ItemViewBinder<Person, BlackListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_black_list, parent, false)
        return ViewHolder(root, blackBlock)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: Person) {
        val adapter = getAdapter()
        holder.adapter = adapter
        holder.bindUser(user)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View,
                     val blackBlock: (id: String, position: Int) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var adapter: MultiTypeAdapter
        private lateinit var user: Person

        /**
         * The listener is attached once per holder and reads the user field at click time, so
         * after a rebind it acts on the most recently bound person.
         */
        init {
            containerView.btnRemove.setOnClickListener { showRemoveDialog(user) }
        }

        private fun showRemoveDialog(user: Person) {
            ActionSheetDialog(containerView.context)
                .builder()
                .setTitle(ToastUtils.getString(R.string.person_close_black_title))
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(ToastUtils.getString(R.string.person_sure), ActionSheetDialog.SheetItemColor.BLACK, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        notifyBlackClick(user)
                    }
                })
                .show()
        }

        private fun notifyBlackClick(user: Person) {
            // adapterPosition is read at confirmation, not at bind time, so it matches the row's
            // current place after earlier removals.
            blackBlock.invoke(user.uid, adapterPosition)
        }

        fun bindUser(user: Person) {
            this.user = user

            ImageLoader.getInstance().loadImage(containerView.context,
                containerView.ivAvatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            containerView.tvNickname.text = user.nickname
            // Only the string "1" selects icon_my_info_man; any other value, null included, shows
            // icon_my_info_feman.
            containerView.ivGender.setImageResource(if ("1" == user.sex) R.drawable.icon_my_info_man else R.drawable.icon_my_info_feman)
        }
    }
}
