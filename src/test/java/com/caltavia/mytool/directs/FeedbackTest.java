/*
 * Opens the feedback page from the My tab. Blank text must be refused with a toast while the page
 * stays open. Real text must be posted, thank the user and close the page.
 */
package com.caltavia.mytool.directs;

import android.widget.EditText;

import com.caltavia.mytool.directs.acui.FeedBackActivity;
import com.caltavia.mytool.directs.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestCase {

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        serve("{}");
        MainActivity main = main();
        myTab(main).findViewById(R.id.my_info_jy).performClick();
        FeedBackActivity feedback = open(FeedBackActivity.class, shadowOf(main).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.fb_content)).setText("  ");
        // Text made only of spaces counts as empty.
        feedback.findViewById(R.id.fb_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.fb_content)).setText("图标 & 名字");
        feedback.findViewById(R.id.fb_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The feedback post is the second body recorded, after the one made while starting.
        assertEquals(2, server.bodies.size());
        // The text arrives percent-encoded as UTF-8, its space as %20 and its & as %26, so the &
        // cannot split the body into another form field.
        assertTrue(server.bodies.get(1).startsWith("content=%E5%9B%BE%E6%A0%87%20%26%20%E5%90%8D%E5%AD%97&"));
    }
}
