package com.ellelor.dongdong.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ellelor.dongdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CycleWheelViewTest {
    private CycleWheelView wheel;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new CycleWheelView(activity);
        wheel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setLabels(Arrays.asList("10", "20", "30", "40"));
    }

    private View row(int position) {
        return ((ListAdapter) wheel.getAdapter()).getView(position, null, wheel);
    }

    private String label(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_label_item_wheel)).getText().toString();
    }

    @Test
    public void cyclingWheelRepeatsTheLabelsPastTheLastOne() {
        // Wheel of 3: row 0 is the blank half-wheel above the first label.
        assertEquals(Integer.MAX_VALUE, wheel.getAdapter().getCount());
        assertEquals("10", label(1));
        assertEquals("40", label(4));
        assertEquals("10", label(5));
        assertEquals("30", label(4 * 1000 + 3));
    }

    @Test
    public void wheelWithoutCyclingPadsBothEndsWithBlankRows() {
        wheel.setCycleEnable(false);
        ShadowLooper.idleMainLooper();
        assertEquals(6, wheel.getAdapter().getCount());
        assertEquals(View.INVISIBLE, row(0).getVisibility());
        assertEquals("40", label(4));
        assertEquals(View.INVISIBLE, row(5).getVisibility());
    }
}
