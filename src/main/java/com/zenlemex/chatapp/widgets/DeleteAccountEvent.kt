package com.zenlemex.chatapp.widgets

/** Posted when the user confirms in [ConfirmDeleteAccountDialog]; the verify screen then sends the lock request. */
class DeleteAccountEvent
