// Stand-in for florent37's ViewAnimator (com.github.florent37:viewanimator, not served here): the
// callbacks the app passes in.
package com.github.florent37.viewanimator;

import android.view.View;

public interface AnimationListener {

    interface Stop {
        void onStop();
    }

    interface Update<V extends View> {
        void update(V view, float value);
    }
}
