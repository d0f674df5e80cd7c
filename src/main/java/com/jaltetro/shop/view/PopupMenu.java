/*
 * Wraps a title-less dialog pinned to the bottom of the screen at full width, whose content is a
 * vertical column of buttons supplied by the caller. A tap outside cancels it. A button's own
 * click does not close it, so the caller calls dimiss.
 */
package com.jaltetro.shop.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的按钮菜单：按加入的顺序自上而下排列按钮，点击外部或返回键关闭
 */
public class PopupMenu {

	private final Dialog dialog;
	private final LinearLayout buttons;

	public PopupMenu(Activity activity) {
		buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.VERTICAL);
		dialog = new Dialog(activity);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(buttons);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// A transparent window background leaves only the buttons visible, without the dialog's
		// default background.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void addButton(Button button) {
		buttons.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void show() {
		dialog.show();
	}

	public void dimiss() {
		dialog.dismiss();
	}
}
