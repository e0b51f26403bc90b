/*
 * A plain data holder; its public fields are set and read directly, with no checks.
 */
package com.gj.rong.album.bean;

/**
 * A picture folder of the album, or one picture of it: its path, name and picture count.
 */
public class ImageFolderBean {
    public String thumbnailsPath;
    public String fileName;
    public int pisNum;
    public int position;
}
