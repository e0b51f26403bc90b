/*
 * Empty class with no members; only its type carries meaning.
 */
package com.gj.rong.event;

public class MessageBaseEvent {
}
