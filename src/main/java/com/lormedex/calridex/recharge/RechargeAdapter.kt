/*
 * Binds recharge options into item_recharge rows, each option a Triple of button text, gift text
 * and star text. setItems replaces the whole list and refreshes every row. getItemCount reports
 * zero while no list is set, so no row is bound against a null list.
 */
package com.lormedex.calridex.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R

class RechargeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Triple<String, String, String>>? = null


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as ItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, position)

    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun createItemHolder(parent: ViewGroup, position: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recharge, parent, false)
        return ItemHolder(view)
    }

    fun bindItemHolder(holder: ItemHolder, position: Int){
        // first fills the button, middle the gift line and end the star line.
        val (first,middle, end) = items!![position]
        holder.rechargeButton.text = first
        holder.starView.setText(end)
        // Only a middle of exactly "0" hides the gift line; any other value, such as "10", is
        // shown. VISIBLE is set again because a recycled holder may still be GONE from an earlier
        // row.
        if(middle == "0") {
            holder.presentView.visibility = View.GONE
        }  else {
            holder.presentView.visibility = View.VISIBLE
            holder.presentView.setText(middle)
        }
    }

    fun setItems(items: List<Triple<String, String, String>>) {
        this.items = items
        notifyDataSetChanged()
    }


    class ItemHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        var starView: TextView = rootView.findViewById<TextView>(R.id.tv_star)
        var presentView: TextView = rootView.findViewById<TextView>(R.id.tv_present)
        var rechargeButton: Button = rootView.findViewById<Button>(R.id.bt_recharge)

    }
}
