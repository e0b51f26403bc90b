/*
 * Holds the state of a friend filter screen (province, city and age range) and writes it into the
 * FriendFilter singleton when saveFilter runs. start fills the location, either from ids already
 * stored in FriendFilter or, when both are 0, from the user's location fetched from the server.
 * setDivisions and setAgeRange replace the held values and echo them back to the view.
 */
package com.zenlemex.chatapp.presenter

import androidx.lifecycle.Lifecycle
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.contract.DivisionContract
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.model.DivisionModel
import com.zenlemex.chatapp.model.response.FriendLocationResponse
import com.zenlemex.chatapp.user.FriendFilter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class DivisionPresenter(private val view: DivisionContract.DivisionView) :
    DivisionContract.DivisionPresenter {

    // 省 市
    private var province: DivisionModel? = null
    private var city: DivisionModel? = null

    /**
     * Stay 0 until setAgeRange runs.
     */
    private var minAge = 0
    private var maxAge = 0

    init {
        view.setPresenter(this)
    }

    override fun start() {
        loadLocation()
    }


    /**
     * videoDes is stored only for users who are not female, and the location is written only once
     * both province and city are set.
     */
    override fun saveFilter(auth: Boolean, videoDes: Boolean) {
        val filter = FriendFilter.getInstance()
        // The stored ages are passed as the age range. Both are 0 until setAgeRange runs.
        filter.setAgeRange(minAge, maxAge)
        filter.setAuth(auth)
        val instance = UserInfoConfig.getInstance()
        if (!instance.isFemale()) {
            filter.setVideoDes(videoDes)
        }

        // 有值 进行偏好设置
        if (province != null && city != null)
            // Passes isDetail true, while the server fallback in loadLocation saves with false.
            saveLocation(true)
    }

    /**
     * Gives 0 when no province has been chosen or loaded yet, the same value loadLocation takes as
     * "nothing stored".
     */
    override fun getProvinceId() = province?.id ?: 0

    override fun getCityId() = city?.id ?: 0

    /**
     * Either value may be null, and it is stored as given.
     */
    override fun setDivisions(p: DivisionModel?, c: DivisionModel?) {
        province = p
        city = c
        view.onDivisionChanged(p, c)
    }

    override fun setAgeRange(min: Int, max: Int) {
        minAge = min
        maxAge = max
        view.onAgeRangeChanged(minAge, maxAge)
    }

    /**
     *  获取位置信息 回显
     */
    private fun loadLocation() {
        val provinceId = FriendFilter.getInstance().provinceId
        val cityId = FriendFilter.getInstance().cityId
        // One nonzero id is enough to use the stored location. For example, provinceId 5 and
        // cityId 0 still builds both models from FriendFilter and skips the network.
        if (provinceId != 0 || cityId != 0) {
            province = DivisionModel().apply {
                id = provinceId
                name = FriendFilter.getInstance().provinceName
            }
            city = DivisionModel().apply {
                id = cityId
                name = FriendFilter.getInstance().cityName
            }
            view.onDivisionChanged(province, city)
        } else {
            // Runs only when nothing is stored, and the result is bound to ON_DESTROY of the
            // view's lifecycle.
            FriendsRepository.getInstance()
                .getMyLocation()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<FriendLocationResponse>() {
                    override fun onNext(t: FriendLocationResponse) {
                        // 有用户信息和页面已经修改了就不修改
                        if (province == null || city == null) {
                            province = DivisionModel().apply {
                                id = t.pid
                                name = t.pname
                            }
                            city = DivisionModel().apply {
                                id = t.cid
                                name = t.cname
                            }
                            // Stores the server-derived location with isDetail false before
                            // showing it.
                            saveLocation(false)
                            view.onDivisionChanged(province, city)
                        }
                    }
                })
        }
    }

    /**
     *  保存用户的位置信息
     */
    private fun saveLocation(isDetail: Boolean) {
        // Both must be non-null because the !! below would throw otherwise.
        if (province != null && city != null) {
            FriendFilter.getInstance()
                .saveDivision(province!!, city!!, isDetail)
        }
    }

    /**
     * Does nothing; the location request ends through its lifecycle binding.
     */
    override fun release() {

    }
}
