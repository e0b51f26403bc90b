/*
 * Stores two per-user boolean flags, an attention flag and a replied flag, each in its own
 * SharedPreferences file keyed by uid. A uid that was never written reads back as false.
 */
package com.gj.rong.chat2;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatFlagStore {
   private static final String attentionPrefsName = "ATTENTION_TAG";
   private static final ChatFlagStore instance = new ChatFlagStore();
   private static final String replyPrefsName = "REPLY_MSG_TAG";

   private ChatFlagStore() {
   }

   public static ChatFlagStore getInstance() {
      return instance;
   }

   public boolean isAttention(Context context, String uid) {
      return context.getSharedPreferences("ATTENTION_TAG", 0).getBoolean(uid, false);
   }

   public void setAttention(Context context, String uid, boolean state) {
      SharedPreferences.Editor editor = context.getSharedPreferences("ATTENTION_TAG", 0).edit();
      editor.putBoolean(uid, state);
      // apply() writes to disk asynchronously, but the in-memory preferences change at once, so an
      // immediate isAttention call already sees the new value.
      editor.apply();
   }

   public boolean isReplied(Context context, String uid) {
      return context.getSharedPreferences("REPLY_MSG_TAG", 0).getBoolean(uid, false);
   }

   /**
    * Only ever stores true; no method in this class clears a reply mark.
    */
   public void markReplied(Context context, String uid) {
      SharedPreferences.Editor editor = context.getSharedPreferences("REPLY_MSG_TAG", 0).edit();
      editor.putBoolean(uid, true);
      editor.apply();
   }
}
