/*
 * Shows a camera's preview on this view's surface through SurfaceHolder callbacks. The preview
 * starts when the surface is created and restarts after a size or format change. Every callback
 * does nothing when camera is null.
 */
package com.jaltetro.shop.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：在自己的 Surface 上显示 camera 的预览画面（camera 为 null 时只是空白）
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final Camera camera;

	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
		// Push-buffer type is deprecated, and newer platform releases ignore this call and set the
		// type automatically.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null || holder.getSurface() == null) {
			return;
		}
		try {
			// The preview is stopped before restarting it on the changed surface, and any
			// exception from stopping is ignored.
			camera.stopPreview();
		} catch (Exception e) {
			// 预览尚未开始
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 相机由 Activity 释放
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			// The display must be set before startPreview. An IOException is printed and leaves
			// the preview off.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
