package com.lormedex.calridex.call

// The video date free-minute reward flag (MFConfig.vdReward) changed
class VideoDateRewardChangedEvent {

}
