/*
 * Builds a dialog in code with a message above two equal-width buttons and forwards their clicks
 * to a single OnButtonListener. The dialog never closes itself on a click; the listener receives
 * the dialog and decides what to do. The texts, the right button's color and the listener can all
 * be changed after construction.
 */
package com.jaltetro.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-button confirm dialog: a message, a left (cancel) and a right (confirm) button. The
 * listener closes it itself; the dialog may be reused with another text.
 */
public class WFButtonDialog extends Dialog {
    private TextView textView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Read at click time, so a listener set after construction is used; while it is null, clicks
     * do nothing and the dialog stays open.
     */
    private OnButtonListener buttonListener;

    public interface OnButtonListener {
        void onLeftButtonClick(WFButtonDialog dialog);

        void onRightButtonClick(WFButtonDialog dialog);
    }

    public WFButtonDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        textView = new TextView(context);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        textView.setPadding(40, 40, 40, 40);
        textView.setTextSize(16);
        leftButton = new Button(context);
        leftButton.setText("取消");
        rightButton = new Button(context);
        rightButton.setText("确定");
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textView);
        root.addView(buttons);
        setContentView(root);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onLeftButtonClick(WFButtonDialog.this);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightButtonClick(WFButtonDialog.this);
                }
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    /**
     * Applies only to the right button; the left one keeps its default color.
     */
    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setButtonListener(OnButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }
}
