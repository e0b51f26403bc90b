/*
 * Displays the image for a verification that has already passed. initViews binds the sample
 * ImageView, and initData loads the authPic URL from UserInfoConfig into it once.
 * setEventListeners is empty, so the screen is display-only, and the layout comes from
 * fragment_real_verify_over.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;

/**
 * 已经通过真人认证的界面
 */
public class RealVerifyOverFragment extends BaseMvpFragment {
    private ImageView sampleImage;
    public static RealVerifyOverFragment newInstance() {
        return new RealVerifyOverFragment();
    }

    @Override
    protected void initViews() {
        sampleImage = (ImageView) mRootView.findViewById(R.id.ivSample);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ImageLoader.getInstance().loadImage(mActivity, sampleImage, UserInfoConfig.getInstance().authPic);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_real_verify_over;
    }

    @Override
    protected void setEventListeners() {

    }
}
