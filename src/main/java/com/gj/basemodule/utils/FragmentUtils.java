/*
 * Static helpers that each open one FragmentTransaction on the given manager, apply a single add,
 * remove, replace or show/hide step, and commit it. The add and remove helpers use commit(), which
 * runs asynchronously and throws if the host state is already saved. The replace helpers use
 * commitAllowingStateLoss(), and several add overloads simply forward to addFragmentToContainer.
 */
package com.gj.basemodule.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {


    /**
     * 将fragment添加到指定的容器中
     */
    public static void addFragmentToContainer(@NonNull FragmentManager manager,
                                              @NonNull Fragment fragment,
                                              int containerViewId) {
        // Writes the same fixed debug line under the tag "TAG" on every call, whatever fragment is
        // added.
        Log.d("TAG", "addFragmentToActivity: -----指定消息------");
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(containerViewId, fragment);
        // commit() only schedules the change; the fragment is not attached when this method
        // returns.
        transaction.commit();
    }

    public static void addFragmentWithTag(
            @NonNull FragmentManager manager,
            @NonNull Fragment fragment,
            String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // Added with no container view, so the fragment has no UI slot and is found later by its
        // tag.
        transaction.add(fragment, tag);
        transaction.commit();
    }


    public static void removeFragment(
            @NonNull FragmentManager manager,
            @NonNull Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    public static void addFragmentToContainerWithTag(
            @NonNull FragmentManager manager,
            @NonNull Fragment fragment,
            int containerViewId,
            String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(containerViewId, fragment, tag);
        transaction.commit();
    }

    public static void replaceFragment(
            @NonNull FragmentManager manager,
            @NonNull Fragment fragment,
            int containerViewId) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        // Unlike commit(), this does not throw after onSaveInstanceState, but the replacement can
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragmentWithTag(
            @NonNull FragmentManager manager,
            @NonNull Fragment fragment,
            int containerViewId,
            String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /** Same as {@link #addFragmentToContainer}. */
    public static void addFragment(@NonNull FragmentManager manager, @NonNull Fragment fragment, int containerViewId) {
        addFragmentToContainer(manager, fragment, containerViewId);
    }

    /** Same as {@link #addFragmentToContainerWithTag}. */
    public static void addFragment(@NonNull FragmentManager manager, @NonNull Fragment fragment, int containerViewId, String tag) {
        addFragmentToContainerWithTag(manager, fragment, containerViewId, tag);
    }

    /**
     * Identical to addFragment with three arguments; both forward to addFragmentToContainer.
     */
    public static void addFragments(@NonNull FragmentManager manager, @NonNull Fragment fragment, int containerViewId) {
        addFragmentToContainer(manager, fragment, containerViewId);
    }

    /**
     * Despite its name this performs an add, not a FragmentTransaction attach.
     */
    public static void attachFragment(@NonNull FragmentManager manager, @NonNull Fragment fragment, int containerViewId) {
        addFragmentToContainer(manager, fragment, containerViewId);
    }

    /**
     * Shows the fragment in the container and hides the others there; one not added yet is added
     * under the tag.
     */
    public static void showFragment(@NonNull FragmentManager manager, @NonNull Fragment fragment, int containerViewId, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        // getId() on an added fragment is the container view id it was added to, so only fragments
        // sharing containerViewId are hidden; ones in other containers or headless ones are left
        // alone.
        for (Fragment other : manager.getFragments()) {
            // The target is skipped so it is not hidden in the same transaction that shows it.
            if (other != fragment && other.getId() == containerViewId) {
                transaction.hide(other);
            }
        }
        // An already added fragment is just made visible; otherwise it is added, which shows it,
        // so a second call with the same fragment takes the show branch.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment, tag);
        }
        // All hides and the show or add land in one commit, so the container switches in a single
        // step.
        transaction.commit();
    }
}
