package com.lormedex.calridex.call

// WhoLikeMeFragment hides its non-VIP upsell block and reloads the list
class WhoLikeMeUnlockedEvent {
}
