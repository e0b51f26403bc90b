/*
 * Collects the user's gender in the first step of the info setup flow and hands it to an
 * InitInfoViewModel shared with the host activity. Tapping either row updates the selection UI,
 * the local gender field and the view model together. The Next button advances only once a gender
 * has been set. onResume restores any stored choice from the view model without showing a toast.
 */
package com.zenlemex.login.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.widget.NormalButton
import com.zenlemex.login.InitInfoViewModel
import com.zenlemex.login.R
import tv.zenlemex.core.util.ToastUtils

class InitInfoStepOneFragment : BaseKotlinFragment() {
    private lateinit var viewModel: InitInfoViewModel

    // 0 = not chosen yet, 1 = male, 2 = female
    private var gender = 0

    override fun getLayoutId(): Int = R.layout.fragment_init_info_step_one

    override fun initViewModel() {
        // Scoping the view model to the activity lets every step fragment read and write the same
        // info.
        viewModel = ViewModelProvider(requireActivity()).get(InitInfoViewModel::class.java)
    }

    override fun initListeners() {
        requireView().findViewById<RelativeLayout>(R.id.rlMale).setOnClickListener { updateGenderUi(true) }
        requireView().findViewById<RelativeLayout>(R.id.rlFemale).setOnClickListener { updateGenderUi(false) }
        requireView().findViewById<NormalButton>(R.id.btnNext).setOnClickListener {
            // gender stays 0 until a row is tapped or onResume restores it, so Next shows a toast
            // instead of advancing.
            if (gender <= 0) {
                ToastUtils.showToast(R.string.please_select_gender)
            } else {
                viewModel.nextStep(1)
            }
            // The event is recorded on every tap, whether or not the step advanced.
            OperationHelper.build().onEvent("Fillinformation01")
        }
    }

    /**
     * Both rows' selected state and both state icons are set as opposites, so only one option ever
     * looks chosen. User taps keep the default toast, and onResume passes false.
     */
    private fun updateGenderUi(isMale: Boolean, showToast: Boolean = true) {
        requireView().findViewById<RelativeLayout>(R.id.rlMale).isSelected = isMale
        requireView().findViewById<RelativeLayout>(R.id.rlFemale).isSelected = !isMale
        gender = if (isMale) InitInfoViewModel.GENDER_MALE else InitInfoViewModel.GENDER_FEMALE
        requireView().findViewById<ImageView>(R.id.ivMaleState).visibility = if (isMale) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.ivFemaleState).visibility = if (isMale) View.INVISIBLE else View.VISIBLE
        viewModel.setGender(gender)
        if (showToast) {
            ToastUtils.showToast(R.string.a_userinfo_input_sex_not_modify)
        }
    }

    override fun onResume() {
        super.onResume()
        // When getInfo returns null, nothing is restored. Any stored value other than GENDER_MALE
        // selects the female row.
        viewModel.getInfo()?.let {
            gender = it.gender
            updateGenderUi(it.gender == InitInfoViewModel.GENDER_MALE, showToast = false)
        }
    }
}
