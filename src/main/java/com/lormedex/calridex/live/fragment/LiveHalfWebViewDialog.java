/*
 * Shows a web page fragment in a bottom-anchored dialog and can swap it for a recharge screen or a
 * fresh copy of the page. The factory's arguments are read back in onCreate and reload. Window
 * layout is applied once, on the first onStart. Call setBridge before the dialog is created so the
 * first page fragment receives the listener.
 */
package com.lormedex.calridex.live.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.jsbridge.JsShareListener;
import com.lormedex.calridex.common.jsbridge.UrlFragment;
import com.lormedex.calridex.recharge.RechargeFragment;
import com.lormedex.calridex.recharge.RechargePresenterImpl;
import com.lormedex.calridex.recharge.RechargeRepository;
import com.gj.basemodule.utils.FragmentUtils;

import tv.zenlemex.core.util.ToastUtils;

public class LiveHalfWebViewDialog extends DialogFragment {

    public static final String TAG = "LiveActivityDialogFragment";
    /**
     * Guards setupWindow so the layout is applied only once per instance, although onStart runs on
     * every start.
     */
    private boolean configured;
    /**
     * Handed to each page fragment when it is created, so a value set later reaches only pages
     * created by reload.
     */
    private JsShareListener bridge;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * The argument keys written here must match the ones onCreate and reload read.
     */
    public static LiveHalfWebViewDialog newInstance(String url,boolean isLive,int payType) {
        Bundle args = new Bundle();
        args.putString("extra_url", url);
        args.putBoolean("extra_is_live", isLive);
        args.putInt("extra_pay_type", payType);
        LiveHalfWebViewDialog fragment = new LiveHalfWebViewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_activity,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is built, which is why it
        // runs in onCreate.
        setStyle(STYLE_NO_TITLE,R.style.BottomDialogTheme);
        // On recreation the child fragment manager restores the previous page itself, so adding
        // another would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = this.getArguments();
            // Throws if the dialog was not built through newInstance, because the arguments are
            // then null.
            UrlFragment fragment = UrlFragment.newInstance(bundle.getString("extra_url"),bundle.getInt("extra_pay_type"),bundle.getBoolean("extra_is_live"));

            FragmentUtils.addFragmentToContainer(getChildFragmentManager(),fragment,R.id.containerUrl);
            fragment.setShareListener(bridge);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    /** Replaces the web content with the recharge page. */
    public void showRecharge(){
        RechargeFragment rechargeFragment = RechargeFragment.newInstance();
        RechargeRepository rechargeRepository = RechargeRepository.getInstance();
        RechargePresenterImpl presenter = new RechargePresenterImpl(rechargeRepository,rechargeFragment);
        rechargeFragment.setPresenter(presenter);
        // Whatever page or recharge screen is currently in the container is replaced.
        FragmentUtils.replaceFragment(getChildFragmentManager(),rechargeFragment,R.id.containerUrl);
    }

    private void setupWindow() {
        if (configured) {
            return;
        }
        configured = true;
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A dim amount of zero leaves the content behind the dialog undimmed.
        window.setDimAmount(0);

        // On a 2000 px screen where dpToPx(230) gives 690, the window is 1310 px tall and full
        // width.
        int screenHeight = Utils.getScreenWH(ToastUtils.getContext())[1];
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - ToastUtils.dpToPx(230));
    }

    /** Loads the page again, in a new page fragment over the same arguments. */
    public void reload() {
        Bundle bundle = getArguments();
        UrlFragment fragment = UrlFragment.newInstance(bundle.getString("extra_url"), bundle.getInt("extra_pay_type"), bundle.getBoolean("extra_is_live"));
        fragment.setShareListener(bridge);
        FragmentUtils.replaceFragment(getChildFragmentManager(), fragment, R.id.containerUrl);
    }

    public void setBridge(JsShareListener bridge) {
        this.bridge = bridge;
    }

    /**
     * Returns false before the dialog exists and after it has been torn down.
     */
    public boolean isDialogShowing(){
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The optional listener runs after the superclass has handled the dismiss.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // dismissing in an invalid state is ignored
        }
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

}
