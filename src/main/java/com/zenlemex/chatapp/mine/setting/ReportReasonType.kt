package com.zenlemex.chatapp.mine.setting

/**
 * One reason offered on the report screen: the code sent to the server and its label.
 */
class ReportReasonType(val reason: Int, val name: String)
