/*
 * A tip dialog with a title, a message, a confirm button and a cancel button, set up through
 * chained setters that store text and a listener in fields. onCreate copies those fields into the
 * inflated layout, so the setters have to run before the first show(). The confirm button hands
 * the click to the listener, while cancel just dismisses.
 */
package com.caltavia.mytool.directs.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltavia.mytool.directs.R;

public class TipsDialog extends AlertDialog {
    private String title = "";
    private String tips = "";
    private String ok = "";
    private ClickListener listener = null;

    public TipsDialog(Context context) {
        super(context, R.style.dialog_tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the layout's own background show, and the width
        // spans the screen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_tips);

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.tips)).setText(tips);
        ((Button) findViewById(R.id.ok)).setText(ok);
        ((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss by itself; the listener receives the dialog so it can
                // close it.
                if (listener != null)
                    listener.click(v,TipsDialog.this);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * An overload taking String that only stores the text for onCreate; it does not set the
     * AlertDialog's own title.
     */
    public TipsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipsDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public TipsDialog setNavigationButtonText(String text) {
        this.ok = text;
        return this;
    }

    public TipsDialog setOnClickListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TipsDialog setDismissOutside(boolean isDismiss) {
        super.setCanceledOnTouchOutside(isDismiss);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ClickListener {
        void click(View view, TipsDialog dialog);
    }
}
