/*
 * Checks three SDK views in isolation under Robolectric. CheckImageView is tested for toggling,
 * its image and its change reports, and AspectRatioBasedWidthImageView for deriving its height
 * from its width. MediaViewAdapterView is tested for the image view it creates, attaches to itself
 * and sizes.
 */
package com.quaterex.sdk.adhub;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaterex.sdk.adhub.widget.AspectRatioBasedWidthImageView;
import com.quaterex.sdk.adhub.widget.CheckImageView;
import com.quaterex.sdk.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the color of the view's drawable; the attributes below point at color resources, so
     * the drawable is expected to be a ColorDrawable.
     */
    private static int color(ImageView view) {
        return ((ColorDrawable) view.getDrawable()).getColor();
    }

    @Test
    public void checkImageViewTogglesAndReports() {
        // Builds the view from attributes as inflation would: a checked image, an unchecked image
        // and an initial checked state of true.
        CheckImageView view = new CheckImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkImage, "@color/sdk_accent")
                .addAttribute(R.attr.unCheckImage, "@color/sdk_text_secondary")
                .addAttribute(R.attr.checked, "true").build());
        int on = app.getColor(R.color.sdk_accent), off = app.getColor(R.color.sdk_text_secondary);
        final List<Boolean> reported = new ArrayList<>();
        // Collects each new checked state the listener is given.
        view.setOnCheckedChangeListener(reported::add);
        assertTrue(view.isChecked());
        assertEquals(on, color(view));

        // A click toggles the state, swaps the image and reports false.
        view.performClick();
        assertFalse(view.isChecked());
        assertEquals(off, color(view));
        view.setChecked(false); // no change, no report
        view.setChecked(true);
        assertEquals(on, color(view));
        // The click and setChecked(true) give the only two reports, in that order.
        assertEquals(Arrays.asList(false, true), reported);
    }

    @Test
    public void aspectRatioImageViewMeasuresHeightFromWidth() {
        AspectRatioBasedWidthImageView view = new AspectRatioBasedWidthImageView(app);
        // Height is width times the ratio, 300 × 0.5 = 150, even under an unspecified height spec.
        view.setAspectRatio(0.5f);
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());

        // A ratio of 0 stops the derived height, and the exact height spec of 40 is used instead.
        view.setAspectRatio(0);
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        assertEquals(40, view.getMeasuredHeight());
    }

    @Test
    public void mediaViewAdapterSizesItsImageToTheScreenWhenWrapped() {
        Utils.init(app);
        MediaViewAdapterView adapter = new MediaViewAdapterView(app);
        // A WRAP_CONTENT width with a fixed height of 200 is the case in which the image gets the
        // screen width.
        adapter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 200));
        ImageView image = adapter.showNoahMobImageView();
        assertSame(adapter, image.getParent());
        // The wrapped width becomes the display width in pixels, while the fixed height of 200 is
        // carried over unchanged.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
        assertEquals(200, image.getLayoutParams().height);
        image.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(523, image.getMeasuredHeight());
    }
}
