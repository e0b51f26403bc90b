/*
 * albums is both the adapter's items and the list handed back, so each change edits it and then
 * calls notifyDataSetChanged. A picked photo is uploaded and the returned AlbumBean is appended. A
 * tap reported by AlbumViewBinder gives an index that remove deletes on the server before deleting
 * it locally. Both requests are disposed at ON_DESTROY by AutoDispose.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.select_photo.PhotoSelector
import com.lormedex.calridex.social.model.SocialEditResult
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.mine.SocialRepository
import com.zenlemex.chatapp.mine.edituser.viewbinder.AlbumViewBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.drakeet.multitype.MultiTypeAdapter
import java.io.File

/**
 * My photo album for the profile editor (request 103): it gets the album under "gallery", adds a
 * picked photo by uploading it, removes a tapped one, and on leaving answers RESULT_OK with the
 * album under "albums" and the profile's completion under "full".
 */
class EditAlbumActivity : BaseMFragmentActivity() {

    private val albums = ArrayList<AlbumBean>()
    private val adapter = MultiTypeAdapter()
    /**
     * Set only in remove's onResponse, so leaving without a removal sends "full" as null.
     */
    private var full: String? = null

    override fun getLayoutId() = R.layout.activity_edit_album

    override fun initViews() {
        // A missing "gallery" extra leaves the list empty; the photos are appended, so albums
        // keeps its own list object.
        intent.getParcelableArrayListExtra<AlbumBean>("gallery")?.let { albums.addAll(it) }
        adapter.register(AlbumBean::class.java, AlbumViewBinder(this) { index -> remove(index) })
        adapter.items = albums
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<View>(R.id.rlBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tvAdd).setOnClickListener {
            // Only the first picked file is uploaded; an empty pick does nothing.
            PhotoSelector.selectPhoto(this) { files -> files.firstOrNull()?.let { upload(File(it.path)) } }
        }
    }

    /**
     * The request runs on the io scheduler and answers on the main thread, because onResponse
     * edits albums and the adapter.
     */
    private fun upload(file: File) {
        SocialRepository.getInstance().uploadPicture(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<AlbumBean>() {
                override fun onResponse(t: AlbumBean) {
                    albums.add(t)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private fun remove(index: Int) {
        // getOrNull ignores an index outside the list, such as -1 from a row that is already gone.
        val album = albums.getOrNull(index) ?: return
        // reorderAlbums posts the ids to galleryDeletePic and answers the profile's completion.
        SocialRepository.getInstance().reorderAlbums(listOf(album.id.toInt()))
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<SocialEditResult>() {
                override fun onResponse(t: SocialEditResult) {
                    full = t.full
                    // Removed by object rather than by the tapped index, since an upload may shift
                    // positions while the request runs.
                    albums.remove(album)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    override fun onBackPressed() {
        // Sent on every back press, rlBack included, so the caller gets RESULT_OK even when
        // nothing changed.
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("albums", albums).putExtra("full", full))
        super.onBackPressed()
    }
}
