/*
 * A form step for a nickname and a birthday, backed by an InitInfoViewModel taken from the hosting
 * activity, so the other steps share the same values. A nickname can be typed, pushed in by the
 * view model's live data, or drawn with nextNickname from the random-name button. The birthday
 * comes from BirthdayPickerDialog, limited to ages 18 to 100. The next button checks both fields,
 * stores them in the view model and asks it to advance, while onResume puts saved values back into
 * the views.
 */
package com.zenlemex.login.fragment

import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.widget.NormalButton
import com.zenlemex.login.InitInfoViewModel
import com.zenlemex.login.R
import com.zenlemex.login.dialog.BirthdayPickerDialog
import java.util.Calendar
import tv.zenlemex.core.util.ToastUtils

/**
 * Second step of the info form: nickname (typed or drawn from the server's random list) and
 * birthday, both kept in the activity-scoped view model.
 */
class InitInfoStepTwoFragment : BaseKotlinFragment() {
    private lateinit var viewModel: InitInfoViewModel

    override fun getLayoutId(): Int = R.layout.fragment_init_info_step_two

    override fun initViewModel() {
        // Scoped to the activity rather than the fragment, so other fragments of the same activity
        // get this same instance.
        viewModel = ViewModelProvider(requireActivity()).get(InitInfoViewModel::class.java)
        viewModel.nicknameReadonlyLive.observe(this, Observer {
            // A fresh random list fills the field only while the user has typed nothing.
            val etNickname = requireView().findViewById<EditText>(R.id.etNickname)
            if (etNickname.text.isNullOrEmpty()) etNickname.setText(it)
        })
    }

    override fun initListeners() {
        requireView().findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { viewModel.prevStep(2) }
        requireView().findViewById<ImageView>(R.id.ivRandomNickname).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etNickname).setText(viewModel.nextNickname())
        }
        requireView().findViewById<TextView>(R.id.tvBirthday).setOnClickListener { pickBirthday() }
        requireView().findViewById<NormalButton>(R.id.btnNext).setOnClickListener {
            // The nickname is trimmed and checked before the birthday, so only the first missing
            // field is reported.
            val nickname = requireView().findViewById<EditText>(R.id.etNickname).text.toString().trim()
            // The birthday is read back from the label, which the picker and onResume fill.
            val birthday = requireView().findViewById<TextView>(R.id.tvBirthday).text.toString()
            when {
                nickname.isEmpty() -> ToastUtils.showToast(R.string.please_input_nickname)
                birthday.isEmpty() -> ToastUtils.showToast(R.string.please_select_birthday)
                else -> {
                    viewModel.setNickName(nickname)
                    viewModel.setBirthday(birthday)
                    viewModel.nextStep(2)
                }
            }
        }
    }

    /**
     * Birthdays from 100 years ago up to 18 years ago can be picked.
     */
    private fun pickBirthday() {
        val tvBirthday = requireView().findViewById<TextView>(R.id.tvBirthday)
        // Both bounds count back from now: the latest date allowed is 18 years ago and the
        // earliest is 100 years ago.
        val max = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.timeInMillis
        val min = Calendar.getInstance().apply { add(Calendar.YEAR, -100) }.timeInMillis
        val picker = BirthdayPickerDialog(requireActivity(), tvBirthday.text.toString())
        picker.showWithRange(max, min).setOnDismissListener {
            // The dismiss listener also runs on cancel, so an empty selection leaves the label and
            // the view model unchanged.
            if (picker.selectedDate.isNotEmpty()) {
                tvBirthday.text = picker.selectedDate
                viewModel.setBirthday(picker.selectedDate)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Saved values overwrite the views only when they are non-empty, so a blank saved field
        // keeps what is already shown.
        viewModel.getInfo()?.let {
            if (!it.nickName.isNullOrEmpty()) requireView().findViewById<EditText>(R.id.etNickname).setText(it.nickName)
            if (!it.birthday.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.tvBirthday).text = it.birthday
        }
    }
}
