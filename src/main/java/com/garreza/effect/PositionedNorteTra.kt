package com.garreza.effect

import com.gj.basemodule.model.LiveNorteTra

/** 带次序位置的美颜效果 */
class PositionedNorteTra (val effect: LiveNorteTra, val position: Int)
