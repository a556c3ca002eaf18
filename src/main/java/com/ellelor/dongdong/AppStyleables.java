package com.ellelor.dongdong;

/**
 * The styleable arrays of the app's own views, as declared in res/values/attrs.xml.
 */
public final class AppStyleables {

    public static final class BaseScrollTextViewStyle {
        public static final int[] BaseScrollTextView = R.styleable.BaseScrollTextView;
        public static final int[] BottomMatchView = R.styleable.BottomMatchView;
        public static final int[] BottomTabView = R.styleable.BottomTabView;
        public static final int[] WaveView = R.styleable.WaveView;
    }
}
