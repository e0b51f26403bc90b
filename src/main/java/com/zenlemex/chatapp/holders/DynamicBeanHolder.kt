/*
 * Wraps a single non-null DynamicBean, fixed when the object is built.
 */
package com.zenlemex.chatapp.holders

import com.zenlemex.chatapp.dynamic.model.DynamicBean

class DynamicBeanHolder(
        val bean: DynamicBean
)
