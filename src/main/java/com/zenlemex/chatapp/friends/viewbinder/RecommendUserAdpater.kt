/*
 * Backs a list of recommended users in which each row shows a nickname, an avatar and a selection
 * mark. Tapping a row flips that user's isSelect flag on the bean held in mData, so
 * getSelectedUsers later reads back whatever the user toggled.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.fourwy.mlynf.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.friends.model.RecommendUserBean

class RecommendUserAdpater(private val mContext: Context, private val mData: MutableList<RecommendUserBean>): BaseAdapter(){
    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any? {
        return mData?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a new row on each call and fills it from mData[position]; the click handler
     * captures that position, so it toggles the bean that sat at that index when the row was
     * built.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_user, null)
        val tvName = itemView.findViewById<TextView>(R.id.tvNickName)
        val ivAvatar = itemView.findViewById<CornerImageView>(R.id.ivAvatar)
        val ivSelect = itemView.findViewById<ImageView>(R.id.ivSelect)

        tvName.text = mData[position].nickname
        if (!mData[position].headPic.isNullOrEmpty()){
            ImageLoader.getInstance().loadImage(mContext, ivAvatar, mData[position].headPic)
        }
        ivSelect.isSelected = mData[position].isSelect
        // The bean is updated first and the mark then mirrors it, keeping data and view in step,
        // while the avatar border switches between the selected and unselected colors.
        itemView.setOnClickListener {
            mData[position].isSelect = !mData[position].isSelect
            ivSelect.isSelected = mData[position].isSelect
            if (ivSelect.isSelected) {
                ivAvatar.setBorderColor(Color.parseColor("#7166F9"))
            }else{
                ivAvatar.setBorderColor(Color.parseColor("#CCCCCC"))
            }
        }
        return itemView
    }

    /**
     * Returns a new list of the beans whose isSelect is true, in list order, or an empty list when
     * none are picked.
     */
    fun getSelectedUsers():List<RecommendUserBean>{
        return mData.filter { it.isSelect }.toList()
    }

}
