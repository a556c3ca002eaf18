package com.ellelor.dongdong.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateTagDialogTest {

    @Test
    public void tagIsCountedAndCutAtSixCharactersWithTheLimitToast() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CreateTagDialog dialog = new CreateTagDialog(activity);
        dialog.show();
        EditText edit = (EditText) dialog.findViewById(R.id.label_edit);
        TextView count = (TextView) dialog.findViewById(R.id.input_num_text);

        edit.setText("旅行摄影");
        assertEquals("4/6", count.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        edit.setText("喜欢旅行和摄影");
        assertEquals("喜欢旅行和摄", edit.getText().toString());
        assertEquals("6/6", count.getText().toString());
        assertEquals(activity.getString(R.string.tag_max_length_limit), ShadowToast.getTextOfLatestToast());
    }
}
