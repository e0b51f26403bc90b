/*
 * Wraps a FamilyDetailModel reference that is allowed to be null.
 */
package com.zenlemex.chatapp.holders

import com.zenlemex.chatapp.model.FamilyDetailModel

class FamilyDetailHolder(val familyDetail: FamilyDetailModel?)
