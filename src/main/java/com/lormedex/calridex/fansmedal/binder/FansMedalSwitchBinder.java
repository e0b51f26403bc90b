/*
 * Binds a single switch row whose item is a Boolean and sends the switch change to the server. A
 * tap anywhere on the row's area requests the opposite of the switch's shown state, and the switch
 * itself is not flipped here. When a response arrives, a SwitchEvent carrying the requested state
 * is posted on the default EventBus. The shown state changes only when the list binds the item
 * again with a new value.
 */
package com.lormedex.calridex.fansmedal.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.response.ApiResponse2;

public class FansMedalSwitchBinder extends ItemViewBinder<Boolean, FansMedalSwitchBinder.SwitchViewHolder> {

    /**
     * Requests are disposed when this owner reaches ON_DESTROY.
     */
    private LifecycleOwner lifecycleOwner;

    private FansMedalApi fansMedalModel;

    public FansMedalSwitchBinder(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        fansMedalModel = FansMedalApi.getInstance();

    }

    @NonNull
    @Override
    protected SwitchViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_fans_medal_switch, parent, false);
        return new SwitchViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final SwitchViewHolder holder, @NonNull Boolean checked) {
        holder.switchView.setChecked(checked);
        holder.areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the switch's shown state at tap time, so a checked switch sends false.
                requestSwitch(!holder.switchView.isChecked());
            }
        });
    }

    private void requestSwitch(boolean checked) {
        fansMedalModel.switchFansMedal(checked)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        postSwitchEvent(response);
                    }

                    // Posts on every onNext. The event takes the requested value, not anything
                    // read from the response.
                    public void postSwitchEvent(ApiResponse2 response) {
                        SwitchEvent event = new SwitchEvent();
                        event.checked = checked;
                        EventBus.getDefault().post(event);

                    }
                });

    }

    static class SwitchViewHolder extends RecyclerView.ViewHolder {

        SwitchCompat switchView;
        /**
         * The tap target: only this view gets a click listener, not the switch.
         */
        FrameLayout areaView;

        SwitchViewHolder(View root) {
            super(root);
            switchView = root.findViewById(R.id.switch_notification);
            areaView = root.findViewById(R.id.fl_area);
        }

    }

    public static class SwitchEvent {
        public boolean checked;
    }

}
