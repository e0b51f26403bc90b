/*
 * Lays out recharge item views inflated from item_recharge. The adapter holds no data, so binding
 * leaves each view exactly as inflated.
 */
package com.lormedex.calridex.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R

class RechargeAdapter : RecyclerView.Adapter<RechargeAdapter.ItemHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recharge, parent, false))
    }

    override fun getItemCount(): Int {
        // The count is fixed at seven, whatever the data.
        return 7
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {

    }

    class ItemHolder(val view: View) : RecyclerView.ViewHolder(view) {}
}
