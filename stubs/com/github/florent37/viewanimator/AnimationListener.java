// Stand-in for florent37 ViewAnimator (com.github.florent37.viewanimator), which no registry here serves.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
