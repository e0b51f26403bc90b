package com.zenlemex.chatapp.holders

/**
 * Asks the friends page to show the earn-money dialog (the main dialog queue's make-money step).
 */
class ShowEarnMoneyEvent
