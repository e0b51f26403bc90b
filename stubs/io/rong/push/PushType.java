// Stand-in for the RongCloud push SDK (io.rong.push), which no registry here serves: the channel a
// push came through. Plain stand-in: no push arrives on this machine.
package io.rong.push;

public enum PushType {
    /**
     * Only RONG here; RongCloud's enum also lists vendor push channels.
     */
    RONG
}
