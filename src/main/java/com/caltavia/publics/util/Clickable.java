package com.caltavia.publics.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span that hands the tap to a View.OnClickListener.
 */
public class Clickable extends ClickableSpan {
    /**
     * A null listener is only noticed at the first tap, as a NullPointerException.
     */
    private final View.OnClickListener listener;

    public Clickable(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
