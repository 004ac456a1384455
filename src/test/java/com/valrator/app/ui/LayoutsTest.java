/*
 * Inflates each layout resource whose name starts with tpm_ or dd_, found by reflection over the
 * R.layout fields, using the app's theme so that theme attributes resolve. A layout with a merge
 * root cannot be inflated unattached, so on that InflateException it is inflated again, attached
 * to a throwaway FrameLayout. The count > 50 check makes the test fail if the name filter matches
 * too few layouts.
 */
package com.valrator.app.ui;

import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valrator.app.AppTestCase;
import com.valrator.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LayoutsTest extends AppTestCase {

    /** Every layout of the app inflates with the app's theme: no missing resource, view class or attribute. */
    @Test
    public void everyAppLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.tpm_AppTheme));
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            if (!field.getName().startsWith("tpm_") && !field.getName().startsWith("dd_")) {
                continue;
            }
            FrameLayout parent = new FrameLayout(inflater.getContext());
            View view;
            try {
                view = inflater.inflate(field.getInt(null), parent, false);
            } catch (InflateException e) {
                // String.valueOf copes with a null message. Any failure other than a merge root
                // fails the test under the layout's name.
                if (!String.valueOf(e.getMessage()).contains("<merge />")) {
                    throw new AssertionError(field.getName(), e);
                }
                view = inflater.inflate(field.getInt(null), parent, true);
            }
            assertNotNull(field.getName(), view);
            count++;
        }
        assertTrue(count > 50);
    }
}
