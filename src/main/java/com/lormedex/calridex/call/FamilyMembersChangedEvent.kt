package com.lormedex.calridex.call

// Posted after a family's member list or roles changed
class FamilyMembersChangedEvent {

}
