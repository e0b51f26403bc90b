/*
 * Supplies the activity_edit_base_data layout, and its view, data and listener hooks do nothing.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.os.Bundle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity

class EditBaseDataActivity:BaseMFragmentActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_base_data
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

}
