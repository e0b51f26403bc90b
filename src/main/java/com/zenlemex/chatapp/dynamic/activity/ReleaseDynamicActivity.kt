/*
 * Collects the text and photos of a new moment. initView creates ReleaseDynamicViewModel, whose
 * photoAlbumsLive drives a three-column photo grid and which receives every text change.
 * DynamicPhotoBinder reports add and delete taps through this activity's PhotoActionListener
 * methods, which forward them to the view model. publish() checks that at least one photo has a
 * path, posts the moment with the text through the view model, sets RESULT_OK and finishes.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder
import com.zenlemex.chatapp.dynamic.viewmodel.ReleaseDynamicViewModel
import com.zenlemex.chatapp.friends.model.AlbumBean
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/**
 * Writes a moment: text and up to nine photos. Publishing hands the moment to the main screen,
 * which uploads it (AlbumPostHolder), and closes this page.
 */
@Route(path = "/chat/ReleaseDynamicActivity")
class ReleaseDynamicActivity : BaseMFragmentActivity(), DynamicPhotoBinder.PhotoActionListener {

    companion object {
        const val MAX_PHOTOS = 9

        /**
         * Points at the same object that startForResult uses, for callers that reach it through
         * the companion.
         */
        val launcher = ReleaseDynamicLauncher

        fun startForResult(activity: Activity, requestCode: Int) {
            ReleaseDynamicLauncher.launch(activity, requestCode)
        }
    }

    object ReleaseDynamicLauncher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ReleaseDynamicActivity::class.java))
        }

        /**
         * Only this start lets the caller see the RESULT_OK that publish() sets.
         */
        fun launch(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ReleaseDynamicActivity::class.java), requestCode)
        }
    }

    private lateinit var viewModel: ReleaseDynamicViewModel
    private val adapter = MultiTypeAdapter()

    override fun getLayoutId() = R.layout.activity_release_dynamic

    override fun initView() {
        // The view model is scoped to this activity, so it outlives a rotation and keeps the
        // picked photos.
        viewModel = ViewModelProvider(this).get(ReleaseDynamicViewModel::class.java)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter.register(AlbumBean::class.java, DynamicPhotoBinder(this))
        recyclerView.adapter = adapter
        // Each new list from the view model replaces the adapter's items and redraws the whole
        // grid.
        viewModel.photoAlbumsLive.observe(this, Observer {
            adapter.items = it
            adapter.notifyDataSetChanged()
        })
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit is pushed, and a null Editable passes null.
                viewModel.updateText(s?.toString())
            }
        })
    }

    override fun initListener() {
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.tvPublish).setOnClickListener { publish() }
    }

    private fun publish() {
        // An empty text still publishes when photos exist; only the photos are checked.
        val text = findViewById<EditText>(R.id.etContent).text.toString()
        // the main screen's upload (DynamicPublisher.compressPictures) sends photos only: a moment without one stays here
        if (viewModel.photoAlbumsLive.value.orEmpty().none { it.path != null }) {
            ToastUtils.showToast(R.string.release_dynamic_empty)
            return
        }
        // RESULT_OK is set only after the moment is posted, and finish() follows. The caller
        // therefore sees it only for a moment that passed the photo check.
        viewModel.postAlbumEvent(text)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onAddClick() {
        // MAX_PHOTOS, 9, is the limit handed to the album picker; the false is passed unchanged.
        viewModel.openAlbum(MAX_PHOTOS, this, false)
    }

    override fun onPhotoDelete(position: Int) {
        // position is the adapter position the binder reported. The view model removes that photo,
        // and the grid redraws through the observer.
        viewModel.removeAlbumAt(position)
    }

    override fun onPhotoClick(postion: Int) {
    }
}
