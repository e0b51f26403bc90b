package com.zenlemex.chatapp.model

/** A followed user or fan who can be invited into the family: the relation list's user row. */
typealias FamilyInviteModel = com.zenlemex.chatapp.friends.model.UserBean
