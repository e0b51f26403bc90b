/*
 * An empty FamilyDetailActivity.BaseTab subclass, constructible only within this module.
 */
package com.zenlemex.chatapp.activity

class PlaceholderTab internal constructor() : FamilyDetailActivity.BaseTab()
