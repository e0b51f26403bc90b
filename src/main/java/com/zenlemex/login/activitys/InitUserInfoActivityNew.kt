/*
 * Runs a profile setup flow of up to three step fragments in one container, driven by the live
 * data of an InitInfoViewModel. initData copies the launch intent's isThree flag into the view
 * model's editing field. It then opens the step saved in the view model's info, or step 1 if there
 * is none. After that, step changes arrive through the step and error observers. On the finish
 * signal the activity submits at once, except for a female user with no avatar file: she is first
 * asked for a photo, storage permission is requested, and the chosen images go to the step three
 * fragment. The loading states that follow drive toasts, a broadcast, navigation to the chat
 * screen and the closing of activities.
 */
package com.zenlemex.login.activitys

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.select_photo.PhotoSelector
import com.gj.basemodule.ui.dialog.MessageDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.login.ActivityStack
import com.zenlemex.login.InitInfoViewModel
import com.zenlemex.login.R
import com.zenlemex.login.fragment.InitInfoStepOneFragment
import com.zenlemex.login.fragment.InitInfoStepThreeFragment
import com.zenlemex.login.fragment.InitInfoStepTwoFragment
import com.zenlemex.login.model.InitInfoLocalData
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import java.util.ArrayList
import tv.zenlemex.core.util.ToastUtils

class InitUserInfoActivityNew : LoginBaseActivity() {

    /**
     * Must be assigned by initViewModel before initObservers or initData touch it, or the lateinit
     * access throws.
     */
    private lateinit var viewModel: InitInfoViewModel
    /**
     * Latest profile data, set by getInfo in initData and by every infoLive emission; while it is
     * null, back press skips step navigation and uses the default handling.
     */
    private var localData: InitInfoLocalData? = null
    /**
     * Step last shown by showStep; only 1 to 3 are ever assigned, and onBackPressed uses it to
     * step backwards.
     */
    private var currentStep = 1
    /**
     * Each step fragment field is refreshed on every showStep call for its step, so after
     * recreation it points at the instance the fragment manager restored under its tag.
     */
    private var stepOneFragment: InitInfoStepOneFragment? = null
    private var stepTwoFragment: InitInfoStepTwoFragment? = null
    private var stepThreeFragment: InitInfoStepThreeFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_init_user_info_new

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[InitInfoViewModel::class.java]
    }

    override fun initObservers() {
        // Values outside 1 to 3 match no branch in showStep and change nothing.
        viewModel.stepReadonlyLive.observe(this, Observer { showStep(it) })
        // Keeps localData current, so the finish and loading observers decide on the newest gender
        // and avatar path.
        viewModel.infoLive.observe(this, Observer { localData = it })
        viewModel.finishReadonlyLive.observe(this, Observer {
            // Only when the gender is female and no avatar file is set is submission held back for a photo
            // prompt; every other case submits straight away.
            if (localData?.gender == InitInfoViewModel.GENDER_FEMALE && TextUtils.isEmpty(localData?.filePath)) {
                MessageDialog2.Builder(this@InitUserInfoActivityNew)
                    .setMessage(R.string.please_update_avatar_for_more_follow)
                    .setSinglePositiveButton(true)
                    .setPositiveText(R.string.confirm_1)
                    .setAutoClose(true)
                    .setPositiveListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Storage permission is requested only after the user confirms the
                            // prompt; if granted, the photo picker opens, and if denied, an
                            // explanatory dialog is shown.
                            AndPermission.with(this@InitUserInfoActivityNew)
                                .runtime()
                                .permission(*Permission.Group.STORAGE)
                                .onGranted(object : com.yanzhenjie.permission.Action<List<String>> {
                                    override fun onAction(data: List<String>) {
                                        // The selected images reach stepThreeFragment only if it
                                        // has been created or found by showStep in this activity
                                        // instance; otherwise they are dropped.
                                        PhotoSelector.selectPhoto(mActivity, Action<ArrayList<AlbumFile>> { result ->
                                            stepThreeFragment?.let { fragment ->
                                                fragment.handleSelectedImage(result)
                                            }
                                        })
                                    }
                                })
                                .onDenied(object : com.yanzhenjie.permission.Action<List<String>> {
                                    override fun onAction(data: List<String>) {
                                        showNoStoragePermissionDialog()
                                    }
                                })
                                .rationale(PermissionRationale)
                                .start()
                        }
                    }).create().show()
            } else {
                // The view model's loading states for this submission come back through the
                // observer below.
                viewModel.submit()
            }
        })
        // 1 and 3 switch the base activity's request state, 2 means the info was saved, 4 leaves the login flow
        viewModel.loadingReadonlyLive.observe(this, Observer {
            when (it) {
                1 -> handleSubmitRequest()
                InitInfoViewModel.STATE_NICKNAME_ERROR -> handleFinishRequest()
                2 -> {
                    // With no avatar, a male user gets the avatar hint; every other case gets the
                    // plain success message.
                    if (localData != null && TextUtils.isEmpty(localData!!.filePath)) {
                        if (localData!!.gender == InitInfoViewModel.GENDER_MALE) {
                            ToastUtils.showToast(R.string.update_avatar_for_more_follow)
                        } else {
                            ToastUtils.showToast(R.string.complete_user_success)
                        }
                    } else {
                        ToastUtils.showToast(R.string.complete_user_success)
                    }
                    // Setting the package limits the broadcast to receivers inside this app.
                    val intent = Intent("login_status_change_action")
                    intent.`package` = applicationContext.packageName
                    applicationContext.sendBroadcast(intent)
                    // The chat screen is requested before finishAll closes the activities that
                    // ActivityStack tracks.
                    ARouter.getInstance().build("/chat/ChatMainActivity").navigation()
                    ActivityStack.getInstance().finishAll()
                }
                InitInfoViewModel.STATE_REFRESH_ERROR -> {
                    // LoginActivity and Login2Activity are closed by class name before this
                    // activity finishes, so finishing does not fall back to either of them.
                    ActivityStack.getInstance().finishActivitiesByName(LoginActivity::class.java.name)
                    ActivityStack.getInstance().finishActivitiesByName(Login2Activity::class.java.name)
                    finish()
                }
            }
        })
        // Errors go to showStep just like step changes: an error value of 1 to 3 moves the user to
        // that step, and any other value is ignored.
        viewModel.errorReadonlyLive.observe(this, Observer { showStep(it) })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // start() sends no extra, so it reaches this line as false.
        val isThree = intent.getBooleanExtra("isThree", false)
        viewModel.editing = isThree

        // Saved progress resumes at its recorded step; for example, a currentStep of 2 reopens
        // step two. Without saved data the flow starts at step 1.
        localData = viewModel.getInfo()
        if (localData != null) {
            showStep(localData!!.currentStep)
        } else {
            showStep(1)
        }
    }

    /**
     * For each step, the fragment is first looked up by tag and created only if the fragment
     * manager has none. It is then shown if already added, or added to flContent if not. The same
     * tag string is used for the lookup and for FragmentUtils, which is what lets later calls find
     * the existing instance.
     */
    private fun showStep(step: Int) {
        when (step) {
            1 -> {
                stepOneFragment =
                    supportFragmentManager.findFragmentByTag("InitInfoStepOneFragment") as? InitInfoStepOneFragment
                if (stepOneFragment == null) {
                    stepOneFragment = InitInfoStepOneFragment()
                }
                // isAdded separates an attached fragment, which is only shown again, from a new
                // one that still has to be added.
                if (stepOneFragment!!.isAdded) {
                    FragmentUtils.showFragment(
                        supportFragmentManager, stepOneFragment!!, R.id.flContent,
                        "InitInfoStepOneFragment"
                    )
                } else {
                    FragmentUtils.addFragment(
                        supportFragmentManager, stepOneFragment!!, R.id.flContent,
                        "InitInfoStepOneFragment"
                    )
                }
                currentStep = 1
            }
            2 -> {
                stepTwoFragment =
                    supportFragmentManager.findFragmentByTag("InitInfoStepTwoFragment") as? InitInfoStepTwoFragment
                if (stepTwoFragment == null) {
                    stepTwoFragment = InitInfoStepTwoFragment()
                }
                if (stepTwoFragment!!.isAdded) {
                    FragmentUtils.showFragment(
                        supportFragmentManager, stepTwoFragment!!, R.id.flContent,
                        "InitInfoStepTwoFragment"
                    )
                } else {
                    FragmentUtils.addFragment(
                        supportFragmentManager, stepTwoFragment!!, R.id.flContent,
                        "InitInfoStepTwoFragment"
                    )
                }
                currentStep = 2
            }
            3 -> {
                stepThreeFragment =
                    supportFragmentManager.findFragmentByTag("InitInfoStepThreeFragment") as? InitInfoStepThreeFragment
                if (stepThreeFragment == null) {
                    stepThreeFragment = InitInfoStepThreeFragment()
                }
                if (stepThreeFragment!!.isAdded) {
                    FragmentUtils.showFragment(
                        supportFragmentManager, stepThreeFragment!!, R.id.flContent,
                        "InitInfoStepThreeFragment"
                    )
                } else {
                    FragmentUtils.addFragment(
                        supportFragmentManager, stepThreeFragment!!, R.id.flContent,
                        "InitInfoStepThreeFragment"
                    )
                }
                currentStep = 3
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach stepThreeFragment only once it exists; before step three has been shown,
        // only the base handling sees them.
        stepThreeFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back moves from step 3 to 2 to 1 through showStep, and the default handling runs only on
     * step 1 or when localData is null. For example, from step 3 two presses land on step 1 and a
     * third leaves.
     */
    override fun onBackPressed() {
        if (localData == null || currentStep == 1) {
            super.onBackPressed()
        } else {
            if (currentStep == 3) {
                showStep(2)
            } else if (currentStep == 2) {
                showStep(1)
            }
        }
    }

    /**
     * Reached only from the storage permission denial path of the avatar prompt.
     */
    private fun showNoStoragePermissionDialog() {
        MessageDialog.Builder(mActivity)
            .setMessageRes(R.string.no_storage_permission_for_upload)
            .setSinglePositiveButton(true)
            .build().show()
    }
}
