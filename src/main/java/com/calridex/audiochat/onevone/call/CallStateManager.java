/*
 * Holds mutable state for the current one-to-one call in a single process-wide instance: a home
 * model, anchor and calling flags, an ended flag that starts false, and the accepted-call model.
 * Fields are read and written directly with no locking.
 */
package com.calridex.audiochat.onevone.call;

import com.calridex.audiochat.onevone.models.OVOAcceptCallModel;
import com.calridex.audiochat.onevone.models.OVOHomeModel;

public class CallStateManager {

    private static CallStateManager instance;

    public OVOHomeModel homeModel;
    public boolean isAnchor;
    public boolean isCallEnded = false;

    public boolean isCalling;

    private OVOAcceptCallModel acceptCallModel;

    private CallStateManager() {
    }

    /**
     * Same lazy, lock-guarded creation as CallRepository.getInstance().
     */
    public static CallStateManager getInstance() {
        synchronized (CallStateManager.class) {
            if (instance == null) {
                synchronized (CallStateManager.class) {
                    instance = new CallStateManager();
                }
            }
        }

        return instance;
    }

    public OVOAcceptCallModel getAcceptCallModel() {
        return acceptCallModel;
    }

    public void setAcceptCallModel(OVOAcceptCallModel acceptCallModel) {
        this.acceptCallModel = acceptCallModel;
    }
}
