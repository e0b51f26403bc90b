/*
 * Holds one integer log id, declared var so it can be reassigned after construction.
 */
package com.lormedex.calridex.call

class CallLog(var logId: Int)
