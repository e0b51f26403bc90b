/*
 * Builds a filter panel for video dates where the user chooses all or authenticated users, an age
 * range and a province/city, and passes each choice to a division presenter. initWidgets binds the
 * views, creates the presenter and fills the widgets and presenter from the VideoDateFilter
 * singleton. Only after that does it start the presenter. onAgeRangeChanged and onDivisionChanged
 * are the view callbacks that redraw the age and region labels. Save and reset both end with
 * saveFilter and a posted VideoDateFilterEvent.
 */
package com.zenlemex.chatapp.fragments

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMvpFragment
import com.zenlemex.chatapp.contract.DivisionContract
import com.zenlemex.chatapp.events.VideoDateFilterEvent
import com.zenlemex.chatapp.listener.DialogListener
import com.zenlemex.chatapp.model.DivisionModel
import com.zenlemex.chatapp.model.Divisions
import com.zenlemex.chatapp.presenter.DivisionPresenter2
import com.zenlemex.chatapp.user.VideoDateFilter
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils

class VideoDateFilterFragment : BaseMvpFragment(), DivisionContract.DivisionView {
    /**
     * Assigned only through setPresenter, which runs during the presenter constructor call in
     * initWidgets; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DivisionContract.DivisionPresenter

    private lateinit var tvFilterAll: TextView
    private lateinit var tvFilterAuth: TextView
    private lateinit var tvCity: TextView
    private lateinit var rangeSeekBar: RangeSeekBar
    private lateinit var tvFilterAge: TextView
    private lateinit var tvSaveFilter: TextView

    override fun initWidgets() {
        // The presenter registers itself through setPresenter
        DivisionPresenter2(this)
        tvFilterAll = mRootView.findViewById(R.id.tvFilterAll)
        tvFilterAuth = mRootView.findViewById(R.id.tvFilterAuth)
        tvCity = mRootView.findViewById(R.id.tvCity)
        rangeSeekBar = mRootView.findViewById(R.id.rangeSeekBar)
        tvFilterAge = mRootView.findViewById(R.id.tvFilterAge)
        tvSaveFilter = mRootView.findViewById(R.id.tvSaveFilter)
        // The bar must cover 18..80 before restoreFilterState sets progress, and
        // onAgeRangeChanged treats exactly 18 and 80 as "all", so these bounds must stay in step.
        rangeSeekBar.setRange(18f, 80f)
        // This runs before presenter.start(), which is safe only because DivisionPresenter2's
        // constructor has already assigned presenter through setPresenter.
        restoreFilterState()
        // Called last, so every view is bound and the saved state restored before the presenter
        // starts.
        presenter.start()
    }

    override fun setEventsListeners() {
        tvCity.setOnClickListener {
            // isFastClick drops rapid repeat taps, so the picker dialog is not stacked twice.
            if (ToastUtils.isFastClick()) return@setOnClickListener
            showDivisionPicker()
        }
        tvFilterAll.setOnClickListener {
            // The two buttons act as a radio pair: each click selects itself and clears the other,
            // and the saved choice is later read from tvFilterAuth.isSelected alone.
            tvFilterAll.isSelected = true
            tvFilterAuth.isSelected = false
        }
        tvFilterAuth.setOnClickListener {
            tvFilterAuth.isSelected = true
            tvFilterAll.isSelected = false
        }
        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                rangeSeekBar: RangeSeekBar,
                min: Float,
                max: Float,
                fromUser: Boolean
            ) {
                // fromUser is not checked, so programmatic and dragged changes are forwarded
                // alike; the floats are truncated, e.g. 24.7 becomes 24.
                presenter.setAgeRange(min.toInt(), max.toInt())
            }

            // Touch start and stop need no handling, since only the min and max from
            // onRangeChanged are used.
            override fun onStartTrackingTouch(bar: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(bar: RangeSeekBar?, isLeft: Boolean) {
            }
        })
        tvSaveFilter.setOnClickListener {
            if (ToastUtils.isFastClick()) return@setOnClickListener
            // Only the auth choice is passed here; age and city reach the presenter through
            // setAgeRange and setDivisions as they change.
            presenter.saveFilter(tvFilterAuth.isSelected, false)
            // This event makes VideoDateFilterWrapperFragment dismiss the dialog.
            EventBus.getDefault().post(VideoDateFilterEvent())
        }
        mRootView.findViewById<View>(R.id.tvResetFilter).setOnClickListener {
            if (ToastUtils.isFastClick()) return@setOnClickListener
            // The order matters: clear the singleton, reload its defaults into the bar and
            // presenter, clear the region, then save so the stored filter matches what is shown.
            VideoDateFilter.getInstance().reset()
            restoreFilterState()
            presenter.setDivisions(null, null)
            presenter.saveFilter(tvFilterAuth.isSelected, false)
            EventBus.getDefault().post(VideoDateFilterEvent())
            ToastUtils.showToast(R.string.filter_reset)
        }
    }

    /**
     * The age goes to both the bar and the presenter, because setProgress alone does not update
     * the presenter here. Exactly one of the two auth buttons ends up selected.
     */
    private fun restoreFilterState() {
        val filter = VideoDateFilter.getInstance()
        rangeSeekBar.setProgress(filter.ageMin.toFloat(), filter.ageMax.toFloat())
        presenter.setAgeRange(filter.ageMin, filter.ageMax)
        if (filter.isAuth) {
            tvFilterAll.isSelected = false
            tvFilterAuth.isSelected = true
        } else {
            tvFilterAuth.isSelected = false
            tvFilterAll.isSelected = true
        }
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        // The fragment itself is the lifecycle owner given to the presenter.
        return this
    }

    override fun setPresenter(presenter: DivisionContract.DivisionPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_date_filter
    }

    private fun showDivisionPicker() {
        val divisions = Divisions.get(activity)
        // With no division data, a tap on the city label does nothing.
        if (divisions.isNullOrEmpty()) return
        val dialog: DivisionPickerDialog = DivisionPickerDialog.create(
            0, object : DialogListener {
                override fun onDialogShown(fragment: BaseDialogFragment?) {
                }

                override fun onDialogDismissed(fragment: BaseDialogFragment?) {
                    val newDiv =
                        (fragment as? DivisionPickerDialog)?.getSelectedDivision() as? DivisionModel
                            ?: return
                    // The parent of the picked node is taken as the province and the node as the
                    // city; with no picked node nothing changes, and the parent cast throws if it
                    // is not a DivisionModel.
                    val oldDiv = newDiv.parent as DivisionModel
                    presenter.setDivisions(oldDiv, newDiv)
                }
            }, presenter.getProvinceId(), presenter.cityId
        )
        // Shown on childFragmentManager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "view")
    }

    override fun onAgeRangeChanged(minAge: Int, maxAge: Int) {
        // The full 18..80 range means no age limit
        if (minAge == 18 && maxAge == 80) {
            tvFilterAge.text = ToastUtils.getString(R.string.all)
        } else {
            // For example, 18..80 shows the all label, 25..25 uses the single-age string and
            // 20..35 uses the range string. Both ends are passed in every case.
            if (minAge == maxAge) {
                tvFilterAge.text = ToastUtils.getString(R.string.friend_filter_age_desc_single, minAge, maxAge)
            } else {
                tvFilterAge.text = ToastUtils.getString(R.string.friend_filter_age_desc, minAge, maxAge)
            }

        }
    }

    override fun onDivisionChanged(province: DivisionModel?, city: DivisionModel?) {
        // With both null, a fixed literal is shown. A province alone gives its name plus a
        // trailing space, and both give "province city".
        if (province == null && city == null) {
            tvCity.text = "全部"
        } else {
            val sb = StringBuilder()
            if (province != null) {
                sb.append(province.name)
                sb.append(" ")
            }
            if (city != null) {
                sb.append(city.name)
            }
            tvCity.text = sb
        }
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; the wrapper dialog creates it this way.
         */
        fun newInstance() = VideoDateFilterFragment()
    }
}
