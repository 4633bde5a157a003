package com.solvalor.newpiceditorrepo.ui.frame;

import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.click;
import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class FrameFragmentTest {

    /**
     * Opened from home's Frame button (request 103): holding the eye, the chooser closed by back, a
     * category, a frame from its page, half transparency, OK: the framed photo enters history.
     */
    @Test
    public void chosenFrameIsApplied() throws Exception {
        BorderFragmentTest.prepare();
        EditActivity editor = TestEditor.open(103).get();
        int before = editor.historyList.size();
        Bitmap photo = editor.currentBitmap;
        FrameFragment frame = (FrameFragment) editor.getSupportFragmentManager().findFragmentByTag("frameFragment");
        // Robolectric may list a folder of folders by the files in them ("classic/frame_gold.png")
        // where a device lists the folders, the tool's categories
        if (frame.categories[0].contains("/")) {
            frame.categories = new String[]{"classic", "winter"};
            frame.mViewPager.getAdapter().notifyDataSetChanged();
            frame.categoryAdapter.notifyDataSetChanged();
            TestEditor.idle();
        }
        touch(frame.mViewImage, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(!frame.info.showFrame);
        touch(frame.mViewImage, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(frame.info.showFrame);
        click(frame.getView().findViewById(R.id.btn_frame_choose));
        assertEquals(View.VISIBLE, frame.mViewPager.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, frame.mViewPager.getVisibility());

        // the second category opens the chooser on its page
        click(frame.rcyFrame.getChildAt(1));
        assertEquals(View.VISIBLE, frame.mViewPager.getVisibility());
        assertEquals(1, frame.mViewPager.getCurrentItem());
        FrameChildFragment page = null;
        for (Fragment child : frame.getChildFragmentManager().getFragments()) {
            if ("winter".equals(child.getArguments().getString("assets"))) {
                page = (FrameChildFragment) child;
            }
        }
        click(page.recyclerView.getChildAt(0).findViewById(R.id.imvCover));
        assertEquals(View.GONE, frame.mViewPager.getVisibility());
        assertEquals(View.VISIBLE, frame.mBtnOk.getVisibility());
        assertNotNull(frame.info.frame);

        frame.sbTransparent.setProgress(50);
        assertEquals(127, frame.info.frameAlpha);
        click(frame.mBtnOk);

        assertEquals(before + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(before);
        assertEquals(200 * 150, result.getWidth() * result.getHeight(), 400);
        // frame_ice is clear in the middle and light blue at the edge, here at half strength
        int middle = result.getPixel(100, 75);
        int p = photo.getPixel(100, 75);
        assertEquals(Color.red(p), Color.red(middle), 2);
        assertEquals(Color.green(p), Color.green(middle), 2);
        int edge = result.getPixel(2, 2);
        assertEquals((144 + Color.red(photo.getPixel(2, 2))) / 2, Color.red(edge), 4);
        assertEquals((249 + Color.blue(photo.getPixel(2, 2))) / 2, Color.blue(edge), 4);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("frameFragment"));
    }
}
