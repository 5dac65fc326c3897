/*
 * Abstract RecyclerView adapter base for adapters that take a list through setData. It adds two
 * helpers: a check that a context is a live Activity, and a thousands-grouping number formatter.
 */
package com.application.cashflix.ui;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<T> {

    public abstract void setData(List<D> data);

    /**
     * Returns false for any context that is not an Activity, and for an Activity that is finishing
     * or already destroyed.
     */
    protected boolean isValidContext(Context c) {
        boolean result = false;
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            result = !activity.isDestroyed() && !activity.isFinishing();
        }
        return result;
    }

    protected String formatNumber(String value) {
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        // Blank input becomes 0, and "1234567" becomes "1,234,567". Text that is not an int, or is
        // out of int range, makes parseInt throw NumberFormatException.
        return myFormatter.format(Integer.parseInt(value.trim().isEmpty() ? "0" : value.trim()));
    }
}
