// Stand-in for the RongCloud push SDK (io.rong.push.notification), which no registry here serves: the
// notification a Rong push carries. Plain stand-in: no push arrives on this machine.
package io.rong.push.notification;

/**
 * No fields or getters here, unlike RongCloud's class.
 */
public class PushNotificationMessage {
}
