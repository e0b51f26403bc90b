/*
 * Presenter for a filter screen that keeps an age range (firstId, secondId) and a pair of
 * divisions, and mirrors each change to the view. start() restores the divisions cached in the
 * VideoDateFilter singleton. setDivisions and setAgeRange store the values and notify the view.
 * saveFilter writes the age range back to the singleton, and writes the divisions only when both
 * are set.
 */
package com.zenlemex.chatapp.presenter

import com.zenlemex.chatapp.contract.DivisionContract
import com.zenlemex.chatapp.model.DivisionModel
import com.zenlemex.chatapp.user.VideoDateFilter

class DivisionPresenter2(private val view: DivisionContract.DivisionView) : DivisionContract.DivisionPresenter {


    /**
     * 左边区选中项id
     */
    private var firstId: Int = 0

    /**
     * 右边区选中项id
     */
    private var secondId: Int = 0

    private var fromDivision: DivisionModel? = null
    private var toDivision: DivisionModel? = null

    init {
        // The presenter registers itself with the view during construction, so the view holds it
        // before start() is called.
        view.attachView(this)
    }

    override fun start() {
        restoreDivisions()
    }


    /**
     * 保存当前选中的范围及省市
     * @param enableButton 是否可用
     * @param visibleButton 是否可见
     */
    override fun saveFilter(enableButton: Boolean, visibleButton: Boolean) {

        // Both ids start at 0, so if setAgeRange was never called, 0 and 0 are saved.
        VideoDateFilter.getInstance().setAgeRange(firstId,secondId)

        if (fromDivision != null && toDivision != null) {
            // 保存省市
            saveDivisions(true)
        }
    }

    /**
     * 获取左边选中地区的id
     */
    override fun getProvinceId(): Int {
        // Returns 0 when nothing is selected, which is the same value restoreDivisions reads as
        // "no cached division".
        return fromDivision?.id?:0
    }

    /**
     * 获取右边选中地区的id
     */
    override fun getCityId(): Int {
        return toDivision?.id?:0
    }

    override fun setDivisions(city: DivisionModel?, town: DivisionModel?) {
        fromDivision = city
        toDivision = town

        view.onDivisionChanged(fromDivision, toDivision)
    }

    override fun setAgeRange(firstId: Int, secondId: Int) {
        this.firstId = firstId;
        this.secondId = secondId;

        view.onAgeRangeChanged(firstId, secondId)
    }
    /**
     * 恢复缓存的省市
     */
    private fun restoreDivisions() {
        val fromId = VideoDateFilter.getInstance().provinceId
        val toId = VideoDateFilter.getInstance().cityId

        // Only the case where both ids are 0 counts as empty, and it sends nulls to the view. If
        // the cached ids are 5 and 0, two models are still built, and one of them has id 0.
        if (fromId == 0 && toId == 0) {
            setDivisions(null, null)
        } else {
            val fromName = VideoDateFilter.getInstance().provinceName
            val toName = VideoDateFilter.getInstance().cityName

            fromDivision = DivisionModel().apply {
                id = fromId
                name = fromName
            }
            toDivision = DivisionModel().apply {
                id = toId
                name = toName
            }

            // This sets the fields directly instead of going through setDivisions, but the
            // view still gets the same callback.
            view.onDivisionChanged(fromDivision, toDivision)
        }
    }


    /**
     * 保存选中的省市
     */
    private fun saveDivisions(complete: Boolean) {
        val from = fromDivision
        val to = toDivision
        // The fields are copied to locals so they can be smart-cast to non-null, since mutable
        // properties cannot be.
        if (from != null && to != null) {
            VideoDateFilter.getInstance().saveDivision(from, to, complete)
        }
    }
}
