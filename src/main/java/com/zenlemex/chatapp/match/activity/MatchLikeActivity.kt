/*
 * Lists the users returned by MatchRepository's loadMatchList(1), each row drawn by
 * MatchMyLikeViewBinder. The binder is registered in initMembers before the RecyclerView receives
 * the adapter. initData then subscribes to the list and replaces the items on each emission.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.match.likeretry.MatchRepository
import com.zenlemex.chatapp.match.model.MatchUser
import com.zenlemex.chatapp.match.widget.MatchMyLikeViewBinder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_match_like.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 我心动的：我喜欢过的人
 */
class MatchLikeActivity : BaseMFragmentActivity() {
    companion object Launcher {
        @JvmStatic
        fun start(context: Activity) {
            context.startActivity(Intent(context, MatchLikeActivity::class.java))
        }
    }

    private val items = Items()
    private val adapter = MultiTypeAdapter(items)

    override fun getLayoutRes(): Int = R.layout.activity_match_like

    override fun initMembers() {
        // Registration must come before rows are bound, or MultiTypeAdapter has no binder for
        // MatchUser.
        adapter.register(MatchUser::class.java, MatchMyLikeViewBinder(this))
    }

    override fun initWidgets() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun setEventsListeners() {}

    override fun initData(bundle: Bundle?) {
        MatchRepository.getInstance().loadMatchList(1)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<MatchUser>>() {
                override fun onNext(users: List<MatchUser>) {
                    // Each emission replaces the whole list, so an empty result clears the screen.
                    items.clear()
                    items.addAll(users)
                    adapter.notifyDataSetChanged()
                }
            })
    }
}
