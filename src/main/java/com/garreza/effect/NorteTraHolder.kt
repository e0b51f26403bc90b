package com.garreza.effect

import com.gj.basemodule.model.LiveNorteTra

/** 持有美颜效果 */
class NorteTraHolder(val effect: LiveNorteTra)
