/*
 * Shows a friend filter screen where the user chooses all versus authenticated users, all versus
 * users with a video, an age range and a province and city, then saves or resets those choices.
 * initWidgets binds the views, restores the stored FriendFilter values into them and sends the
 * stored age range to the presenter. The presenter reports back through onAgeRangeChanged and
 * onDivisionChanged, which refresh the age and city labels. Save and reset both call saveFilter
 * with the two toggle states, post FilterChangedEvent and FilterSavedEvent, and finish the host
 * activity.
 */
package com.zenlemex.chatapp.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.contract.DivisionContract
import com.zenlemex.chatapp.event.FilterChangedEvent
import com.zenlemex.chatapp.event.FilterSavedEvent
import com.zenlemex.chatapp.listener.DialogListener
import com.zenlemex.chatapp.model.DivisionModel
import com.zenlemex.chatapp.model.Divisions
import com.zenlemex.chatapp.presenter.DivisionPresenter
import com.zenlemex.chatapp.user.FriendFilter
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils

/**
 * 筛选
 */

class FriendFilterFragment : BaseMvpFragment(), DivisionContract.DivisionView {

    private lateinit var tvFilterAll: TextView

    private lateinit var tvFilterAuth: TextView

    private lateinit var tvFilterVideoAll: TextView

    private lateinit var tvHasVideo: TextView

    private lateinit var tvCity: TextView

    private lateinit var tvFilterAge: TextView

    private lateinit var tvSaveFilter: TextView

    private lateinit var rangeSeekBar: RangeSeekBar

    private lateinit var tvVideoDesTitle: TextView

    private lateinit var llVideoDes: LinearLayout

    private lateinit var tvReset: TextView

    /**
     * Assigned only in setPresenter, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DivisionContract.DivisionPresenter

    //显示的最小年龄
    private val minAge: Float = 18f

    //显示的最大年龄
    private val maxAge: Float = 80f

    companion object {

        fun newInstance() = FriendFilterFragment()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_friend_filter
    }

    override fun initWidgets() {
        // The new presenter is not stored here, so setPresenter must already have run when
        // presenter.setAgeRange is reached below.
        DivisionPresenter(this)

        tvFilterAll = mRootView.findViewById(R.id.tvFilterAll)

        tvFilterAuth = mRootView.findViewById(R.id.tvFilterAuth)

        tvCity = mRootView.findViewById(R.id.tvCity)

        rangeSeekBar = mRootView.findViewById(R.id.rangeSeekBar)

        tvFilterAge = mRootView.findViewById(R.id.tvFilterAge)

        tvSaveFilter = mRootView.findViewById(R.id.tvSaveFilter)

        tvFilterVideoAll = mRootView.findViewById(R.id.tvFilterVideoAll)

        tvHasVideo = mRootView.findViewById(R.id.tvHasVideo)

        tvVideoDesTitle = mRootView.findViewById(R.id.tvVideoDesTitle)

        llVideoDes = mRootView.findViewById(R.id.llVideoDes)

        tvReset = mRootView.findViewById(R.id.tvReset)

        rangeSeekBar.setRange(minAge, maxAge)


        //初始化的进度
        rangeSeekBar.setProgress(FriendFilter.getInstance().ageMin.toFloat(),
            FriendFilter.getInstance().ageMax.toFloat())

        // Sends the stored range to the presenter so the age label can be filled in before the
        // user moves the seek bar.
        presenter.setAgeRange(
            FriendFilter.getInstance().ageMin,
            FriendFilter.getInstance().ageMax
        )

        // Each pair always has exactly one selected view, and the save step reads only
        // tvFilterAuth and tvHasVideo.
        if (FriendFilter.getInstance().isAuth) {
            tvFilterAll.setSelected(false)
            tvFilterAuth.setSelected(true)
        } else {
            tvFilterAuth.setSelected(false)
            tvFilterAll.setSelected(true)
        }

        if (FriendFilter.getInstance().isVideoDes) {
            tvFilterVideoAll.setSelected(false)
            tvHasVideo.setSelected(true)
        } else {
            tvHasVideo.setSelected(false)
            tvFilterVideoAll.setSelected(true)
        }

        // For female users the video choice is hidden, but save still passes
        // tvHasVideo.isSelected, which keeps its restored value.
        if (UserInfoConfig.getInstance().isFemale()) {
            tvVideoDesTitle.visibility = View.GONE
            llVideoDes.visibility = View.GONE
        } else {
            tvVideoDesTitle.visibility = View.VISIBLE
            llVideoDes.visibility = View.VISIBLE
        }

        // A cityId of 0 means no city was chosen, which is also the value that reset stores.
        if (FriendFilter.getInstance().cityId == 0) {
            tvCity.text = ToastUtils.getString(R.string.filter_city_call)
        } else {
            tvCity.text =
                FriendFilter.getInstance().provinceName + " " + FriendFilter.getInstance()
                    .cityName
        }


        presenter.start()
    }

    override fun setEventListeners() {
        tvCity.setOnClickListener {
            // Ignores a rapid second tap so the picker dialog is not opened twice.
            if (ToastUtils.isFastDoubleClick()) return@setOnClickListener
            showDivisionPicker()
        }

        // These four listeners make each pair act like radio buttons, and nothing is saved until
        // the save button is tapped.
        tvFilterAll.setOnClickListener {
            tvFilterAll.setSelected(true)
            tvFilterAuth.setSelected(false)
        }

        tvFilterAuth.setOnClickListener {
            tvFilterAuth.setSelected(true)
            tvFilterAll.setSelected(false)
        }

        tvFilterVideoAll.setOnClickListener {
            tvFilterVideoAll.setSelected(true)
            tvHasVideo.setSelected(false)
        }

        tvHasVideo.setOnClickListener {
            tvHasVideo.setSelected(true)
            tvFilterVideoAll.setSelected(false)
        }

        //seekbar滑动的监听
        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                rangeSeekBar: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // toInt truncates, so a thumb at 25.7 is sent as 25.
                presenter.setAgeRange(leftValue.toInt(), rightValue.toInt())
            }

            override fun onStartTrackingTouch(leftSeekBar: RangeSeekBar?, isFromUser: Boolean) {

            }

            override fun onStopTrackingTouch(rightSeekBar: RangeSeekBar?, isFromUser: Boolean) {

            }

        })

        //点击保存筛选的
        tvSaveFilter.setOnClickListener {
            // saveFilter runs before either event is posted, so the save has been requested before
            // any subscriber reacts.
            presenter.saveFilter(tvFilterAuth.isSelected, tvHasVideo.isSelected)
            EventBus.getDefault().post(FilterChangedEvent())
            EventBus.getDefault().post(FilterSavedEvent())
            mActivity.finish()
        }

        //点击重置
        tvReset.setOnClickListener {
            // Restores every control to its default: all users, all videos, and the full 18 to 80
            // age range.
            tvFilterAll.setSelected(true)
            tvFilterAuth.setSelected(false)
            tvFilterVideoAll.setSelected(true)
            tvHasVideo.setSelected(false)
            rangeSeekBar.setProgress(minAge, maxAge)
            presenter.setAgeRange(minAge.toInt(), maxAge.toInt())

            ToastUtils.showToast(R.string.filter_reset)
            // Clears the presenter's province and city selection.
            presenter.setDivisions(null, null)

            //保存
            val d: DivisionModel = DivisionModel()
            // One empty model with id 0 is saved as both province and city, matching the cityId ==
            // 0 check in initWidgets.
            d.id = 0
            d.name = ""
            FriendFilter.getInstance().saveDivision(d, d, false)

            EventBus.getDefault().post(FilterChangedEvent())

            // At this point both toggles are false, so the reset filter is saved with auth and
            // video turned off.
            presenter.saveFilter(tvFilterAuth.isSelected, tvHasVideo.isSelected)

            EventBus.getDefault().post(FilterSavedEvent())
            mActivity.finish()
        }

    }

    /**
     * Gives the presenter this fragment as its lifecycle owner.
     */
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun setPresenter(t: DivisionContract.DivisionPresenter) {
        presenter = t
    }

    private fun showDivisionPicker() {
        val divisions = Divisions.get(activity)
        // When no division data is available, the picker is not shown.
        if (divisions.isNullOrEmpty()) return
        val listener = object : DialogListener {
            override fun onDialogDismissed(fragment: BaseDialogFragment?) {
                // The selected entry is taken as the city, and its parent is taken as the
                // province.
                val selected: DivisionModel =
                    (fragment as DivisionPickerDialog).getSelectedDivision() as DivisionModel
                presenter.setDivisions(selected.parent as DivisionModel, selected)
            }

            override fun onDialogShown(fragment: BaseDialogFragment?) {

            }
        }

        // Opens the picker on the presenter's current province and city.
        val index = presenter.getProvinceId()
        val dialog = DivisionPickerDialog.create(0, listener, index, presenter.cityId)
        dialog.show(childFragmentManager, "view")
    }

    override fun onAgeRangeChanged(min: Int, max: Int) {
        // The limits are written as literals that match minAge and maxAge. For example, 18 and 80
        // show "all", 30 and 30 use the single-age text, and 20 and 35 use the range text.
        if (min == 18 && max == 80) {
            tvFilterAge.text = ToastUtils.getString(R.string.all)
        } else if (min == max) {
            tvFilterAge.text = ToastUtils.formatString(R.string.friend_filter_age_desc_single, min, max)
        } else {
            tvFilterAge.text = ToastUtils.formatString(R.string.friend_filter_age_desc, min, max)
        }
    }

    override fun onDivisionChanged(province: DivisionModel?, city: DivisionModel?) {
        // With province "A" and no city the label reads "A 全部", and with neither it reads only
        // "全部".
        val text = StringBuilder()

        if (province != null) {
            text.append(province.name)
            text.append(" ")
        }

        if (city != null) {
            text.append(city.name)
        }

        if (city == null) {
            text.append("全部")
        }

        tvCity.text = text
    }

    /**
     * Only delegates to the superclass and adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
