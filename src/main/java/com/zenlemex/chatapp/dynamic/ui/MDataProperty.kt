/*
 * Implements a Kotlin property reference to mData of one DynamicItemView, so code expecting a
 * mutable property can read and write it. The owner, name and JVM getter signature identify the
 * property; get and set go to the bound receiver.
 */
package com.zenlemex.chatapp.dynamic.ui

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MDataProperty(receiver: DynamicItemView) : MutablePropertyReference0(receiver) {
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(DynamicItemView::class.java)
    override fun getName(): String = "mData"
    override fun getSignature(): String = "getMData()Lcom/zenlemex/chatapp/dynamic/model/DynamicBean;"
    override fun get(): Any? {
        return (receiver as DynamicItemView).mData
    }

    /**
     * Anything that is not a DynamicBean, including null, makes this cast throw.
     */
    override fun set(value: Any?) {
            (receiver as DynamicItemView).mData = value as DynamicBean
    }
}
