/*
 * Declares the two sides of a screen that manages voice and text pickup entries. One side carries
 * the requests: load entries by data type, add text, update remarks, confirm and delete an entry,
 * and release. The other side receives the loaded response, the added item, remark and delete
 * results, and rejections, and supplies a lifecycle owner and a Context.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextResponse;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import tv.zenlemex.core.network.response.ApiResponse2;

public interface VoiceTextPickupContract {
    interface VoiceTextPickupView extends BaseView {

        void loadPickups(int dataType);

        void deleteItem(int position, int id);

        void updateRemarks(int id,String remarks);

        /**
         * Takes both the list position, which onItemDeleted and onDeleteRejected also carry, and
         * the entry id.
         */
        void confirmDelete(int position, int id);

        void addText(int dataType, String content);

        void release();
    }

    interface VoiceTextPickupPresenter extends BasePresenter<VoiceTextPickupView> {

        void setPresenter(VoiceTextPickupView presenter);

        LifecycleOwner getLifecycleOwner();

        void onAddFailed();

        void onDeleteRejected(int position);

        void onRemarksRejected();

        /**
         * The replies that loadPickups fetched; a failed load is not reported here.
         */
        void onPickupsLoaded(AutoPickupVoiceAndTextResponse autoPickupVoiceAndTextResponse);

        void onTextAdded(AudioUrlsBean result);

        void onRemarksUpdated(String msg);

        void onItemDeleted(ApiResponse2 response, int position);

        Context getContext();
    }
}
