/*
 * An immutable value: all three fields are set once in the constructor and are only read after
 * that. photoCount is stored as given, with no check against the folder's contents.
 */
package com.lormedex.calridex.common.photopick;

/**
 * An album folder of the photo picker: its name, the path of its cover photo and how many photos it holds.
 */
public class PhotoFolder {
    private final String name;
    private final String coverPath;
    private final int photoCount;

    public PhotoFolder(String name, String coverPath, int photoCount) {
        this.name = name;
        this.coverPath = coverPath;
        this.photoCount = photoCount;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
