package com.garreza.effect

import com.gj.basemodule.model.LiveNorteTra

// 位置索引
class IndexedNorteTra(val effect: LiveNorteTra, val position: Int)
