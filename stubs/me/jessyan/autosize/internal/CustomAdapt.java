// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry here serves: an activity's own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
