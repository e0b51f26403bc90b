/*
 * Wraps one RongModel, set in the constructor and exposed read-only through getModel.
 */
package com.gj.rong.event;

import com.gj.rong.bean.RongModel;

public class ModelEvent {
    private RongModel model;
    public ModelEvent(RongModel model) {
        this.model = model;
    }

    public RongModel getModel() {
        return model;
    }

}
