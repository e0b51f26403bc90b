package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

/**
 * Websocket message onMissCoin: the coins run low during a call; msg is the tip to show.
 */
public class OnMissCoinResult extends Result {
}
