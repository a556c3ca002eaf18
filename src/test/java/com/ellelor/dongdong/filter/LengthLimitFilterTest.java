package com.ellelor.dongdong.filter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import com.ellelor.dongdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LengthLimitFilterTest {

    @Test
    public void chineseCountsTwiceAndAnInputOverTheLimitIsRejectedWhole() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new LengthLimitFilter(edit.getContext(), 6)});
        edit.append("abc");
        edit.append("你好");
        assertEquals("abc", edit.getText().toString());
        assertEquals(edit.getContext().getString(R.string.max_length_limit_hint), ShadowToast.getTextOfLatestToast());
        edit.append("你");
        assertEquals("abc你", edit.getText().toString());
    }
}
