package com.kk.sleep.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shared dialogs open with what they are given. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void menuDialogShowsItsViewAtTheGivenEdge() {
        TextView content = new TextView(activity);
        content.setText("删除");
        MenuDialog dialog = MenuDialog.makeNewDialog(activity, content, new int[]{Gravity.BOTTOM}, null);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals(content, dialog.getView());
        assertTrue(content.isShown());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
    }

    @Test
    public void forcedUpdateShowsTheNotesAndOffersNoCancel() {
        UpdateDialog dialog = UpdateDialog.create(activity, 3, "1. 修复了已知问题");
        final List<String> clicks = new ArrayList<>();
        dialog.setListener(new UpdateDialog.OnUpdateDialogClickListener() {
            @Override
            public void onConfirm() {
                clicks.add("confirm");
            }

            @Override
            public void onCancel() {
                clicks.add("cancel");
            }
        });
        dialog.show();

        assertEquals("1. 修复了已知问题", ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
        dialog.findViewById(R.id.umeng_update_id_ok).performClick();
        assertEquals("confirm", clicks.get(0));
    }
}
