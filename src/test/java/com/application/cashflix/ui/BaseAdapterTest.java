/*
 * Checks two helpers of BaseAdapter through an anonymous subclass whose abstract members do
 * nothing. The tests run under Robolectric so that a real activity lifecycle is available.
 * formatNumber must group thousands with commas and turn blank input into 0. isValidContext must
 * accept a live activity and reject both a finished one and the application context.
 */
package com.application.cashflix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    /**
     * These bodies exist only to make the abstract class instantiable; no test here calls them.
     */
    private final BaseAdapter<RecyclerView.ViewHolder, String> adapter = new BaseAdapter<>() {
        public void setData(List<String> data) {
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        public int getItemCount() {
            return 0;
        }
    };

    @Test
    public void formatNumberGroupsThousands() {
        assertEquals("1,234,567", adapter.formatNumber("1234567"));
        // A blank string must format as 0 rather than throw.
        assertEquals("0", adapter.formatNumber(" "));
    }

    @Test
    public void isValidContextOnlyForALiveActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(adapter.isValidContext(activity));
        activity.finish();
        assertFalse(adapter.isValidContext(activity));
        assertFalse(adapter.isValidContext(RuntimeEnvironment.getApplication()));
    }
}
