/*
 * Shows a titled list of BeautyItem rows in a dialog. Builder gathers the title, cancelability,
 * items and listener, and build passes them to the private constructor. onCreate then inflates the
 * layout, fixes the width at 289dp and fills a RecyclerView through MultiTypeAdapter with
 * BeautyListItemBinder. A row tap reports its position to the listener and dismisses the dialog.
 * Items must be set before the dialog is shown.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gj.basemodule.R

import kotlinx.android.synthetic.main.dialog_beauty_list.*

import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.ToastUtils

class BeautyListDialog private constructor(
        context: Context,
        private val title: CharSequence? = null,
        private val cancelable: Boolean,
        private val items: List<BeautyItem>?,
        private val listener: ItemClickListener?
) : BaseDialog(context, R.style.base_dialog) {

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_beauty_list)
        // Here cancelable controls only whether a touch outside dismisses the dialog.
        setCanceledOnTouchOutside(cancelable)
        window?.attributes?.width = ToastUtils.dpToPx(289)

        // A null or empty title hides the title view entirely.
        tvTitle.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        tvTitle.text = title

        val adapter = MultiTypeAdapter()
        // The listener is called first, and then the dialog closes on every tap.
        adapter.register(BeautyItem::class.java, BeautyListItemBinder {
            listener?.onItemClick(it)
            dismiss()
        })
        // If the Builder was given no items, onCreate throws IllegalArgumentException with no
        // message.
        adapter.items = items ?: throw IllegalArgumentException()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Defaults are no title, cancelable true, no items and no listener; each setter returns the
     * Builder for chaining.
     */
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var cancelable = true
        private var items: List<BeautyItem>? = null
        private var listener: ItemClickListener? = null

        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setItems(items: List<BeautyItem>): Builder {
            this.items = items
            return this
        }

        fun setItems(vararg items: BeautyItem): Builder {
            this.items = items.asList()
            return this
        }

        fun setListener(itemClickBlock: ItemClickListener): Builder {
            listener = itemClickBlock
            return this
        }

        fun build(): BeautyListDialog =
                BeautyListDialog(
                        context,
                        title,
                        cancelable,
                        items,
                        listener
                )
    }
}
