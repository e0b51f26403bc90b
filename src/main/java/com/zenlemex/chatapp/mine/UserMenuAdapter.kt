/*
 * Backs a list of UserMenuBean entries, inflating one row per position that shows the entry's name
 * and icon. getItem and getItemViewType go through the overridable getMenuItem. Subclasses can use
 * onItemBound to change a row after the base binding.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.model.UserMenuBean
import kotlinx.android.synthetic.main.item_user_menu.view.*

open class UserMenuAdapter(
    private val context: Context,
    val data: List<UserMenuBean>
) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    open fun getMenuItem(position: Int): UserMenuBean {
        return data[position]
    }

    override fun getItem(position: Int): Any {
        return getMenuItem(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each entry's type field becomes its view type.
        return getMenuItem(position).type
    }

    open fun onItemBound(itemView: View, position: Int) {

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call, and convertView is not reused.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_user_menu, null)
        view.tvText.text = data[position].name
        view.ivIcon.setImageResource(data[position].icon)
        // The hook runs after the name and icon are set, so an override can replace either one.
        onItemBound(view, position)
        return view
    }

}
