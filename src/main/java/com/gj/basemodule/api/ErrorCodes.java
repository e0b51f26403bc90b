/*
 * Named integer error codes held as interface constants. Several names share a value: Revoked is
 * TokenExpired (50202), Disabled is AccountBanned (50203), and Conflict and Duplicate are both
 * 50213. A switch therefore cannot give such a pair separate cases.
 */
package com.gj.basemodule.api;

/**
 * Collections of all application specific errors.
 */

public interface ErrorCodes {

    int UnknownError = -1;
    int Canceled = -2;
    int NotLoggedIn = -100;
    int Forbidden = -300;

    int ParamError = 50204;
    int AccountBanned = 50203;
    int TokenExpired = 50202;
    int Frozen = 10013;
    int Suspended = 50208;
    int Blocked = 60000;
    int Unverified = 50219;
    int Limited = 50212;
    int Restricted = 50211;
    int Revoked = TokenExpired;
    int Disabled = AccountBanned;
    int Mismatch = 50215;
    int Stale = 50214;
    int Conflict = 50213;

    int Maintenance = 1301;
    int Kicked = 1300;

    int QuotaExceeded = 50015;
    int RetryLater = 50054;
    int Unavailable = 50055;
    int Overloaded = 50057;
    int ServerError = 50216;
    int Deleted = 20139;
    int Duplicate = 50213;
    int Pending = 50210;
    int Rejected = 50209;

    int Timeout = 60001;
}
