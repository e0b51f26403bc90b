/*
 * Drives the fans-medal settings screen against FansMedalApi for the current user. loadStyle
 * fetches the saved style and uses its edit field to enable or disable the save button and pick
 * the hint. It then fills the preview through showWearResult. onWearResult submits the chosen name
 * and maps the returned status to button and hint updates. Both requests are disposed at the
 * view's ON_DESTROY.
 */
package com.lormedex.calridex.fansmedal.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.contract.FansMedalWearContract;
import com.lormedex.calridex.fansmedal.model.FansMedalResultBean;
import com.lormedex.calridex.fansmedal.model.FansMedalStyleBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.UIUtils;

public class SetFansMedalPresenter implements FansMedalWearContract.WearCallback {

    private FansMedalWearContract.WearView view;
    private FansMedalApi model;
    private String userId;

    public SetFansMedalPresenter(FansMedalWearContract.WearView view) {
        this.view = view;
        view.setPresenter(this);
        // The user id is captured once at construction, and every request made by this presenter
        // uses it.
        userId = UserInfoConfig.getInstance().id;
        model = FansMedalApi.getInstance();
    }

    @Override
    public void loadStyle() {
        model.getStyle(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        showStyle((FansMedalStyleBean) o);
                    }

                    public void showStyle(FansMedalStyleBean fansMedalStyleBean) {
                        view.setLoadingState(3);
                        String bgImg = fansMedalStyleBean.bgImg;
                        String fontColor = fansMedalStyleBean.fontColor;
                        String medal = fansMedalStyleBean.medal;
                        int edit = fansMedalStyleBean.edit;
                        // Save is enabled only when edit is 0; every other value disables it.
                        view.setLoading(edit == 0);
                        // Only edit == 2 shows the review hint; every other value shows the
                        // time-limit hint. Either way, this runs before showWearResult fills the
                        // name and preview.
                        if (edit == 2) {
                            view.hideLoading();
                        } else {
                            view.showError();
                        }
                        view.showWearResult(bgImg, fontColor, medal);
                    }

                    @Override
                    protected boolean isNetworkToastEnabled(NetworkException e) {
                        // On a network or API failure the page goes to load state 2 and save is
                        // disabled. The toast decision is still left to NetworkObserver.
                        view.setLoadingState(2);
                        view.setLoading(false);
                        return super.isNetworkToastEnabled(e);
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        view.setLoadingState(2);
                        view.setLoading(false);
                        return super.isApiToastEnabled(e);
                    }
                });
    }

    @Override
    public void onWearResult(String nickName) {
        model.wearMedal(userId, nickName)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object o) {
                        showResult((FansMedalResultBean) o);
                    }

                    public void showResult(FansMedalResultBean fansMedalResultBean) {
                        // Statuses 0 and 1 only toggle the save button, and 2 shows the review
                        // hint; any value outside 0–3 changes nothing.
                        switch (fansMedalResultBean.status) {
                            case 0: {
                                view.setLoading(true);
                                break;
                            }
                            case 1: {
                                view.setLoading(false);
                                break;
                            }
                            case 2: {
                                view.hideLoading();
                                break;
                            }
                            case 3: {
                                // After the success toast, save is disabled and the hint switches
                                // to the time-limit text.
                                UIUtils.showToast(R.string.set_medal_success);
                                view.setLoading(false);
                                view.showError();
                                break;
                            }
                        }
                    }
                });
    }
}
