/*
 * Two parallel arrays: the face at index i has picture faceResIds[i] and code faceTexts[i]. Both
 * must keep the same order and length.
 */
package com.lormedex.calridex.emoji;

import com.lormedex.calridex.R;

/**
 * The faces of the emoji panel: each picture and the code that stands for it in a message.
 */
public final class FaceData {
    public static final int[] faceResIds = {
            R.drawable.face_smile, R.drawable.face_laugh, R.drawable.face_love, R.drawable.face_cry,
            R.drawable.face_angry, R.drawable.face_shy, R.drawable.face_cool, R.drawable.face_sleep};

    public static final String[] faceTexts = {
            "[微笑]", "[大笑]", "[爱心]", "[流泪]", "[生气]", "[害羞]", "[酷]", "[睡觉]"};

    private FaceData() {
    }
}
