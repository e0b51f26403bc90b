package com.zenlemex.chatapp.widgets

/**
 * Posted on the EventBus when the user confirms deleting the account in [ConfirmDeleteAccountDialog];
 * the verify screen then sends the deletion with the code it holds.
 */
class DeleteAccountEvent
