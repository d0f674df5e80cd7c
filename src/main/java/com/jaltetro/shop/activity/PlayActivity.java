/*
 * Plays the video whose address arrives as "path", titled with "name", in a VideoView with
 * standard media controls. getExras and findView fill the fields before onCreate sets the
 * controller, loads the URI and starts playback. onPause pauses the video when the screen leaves
 * the foreground.
 */
package com.jaltetro.shop.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;

/**
 * 视频播放：播放 "path" 给出的视频地址，标题为 "name"
 */
public class PlayActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private VideoView videoView;
	private String path;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_play);
		super.onCreate(savedInstanceState);
		// The MediaController supplies play, pause and seek controls over the video view.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
	}

	@Override
	protected void getExras() {
		path = mIntent.getStringExtra("path");
		name = mIntent.getStringExtra("name");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		videoView = (VideoView) findViewById(R.id.videoview);
	}

	@Override
	protected void setListener() {
		titleText.setText(name);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		// Pauses before the base onPause, so playback stops while the activity is hidden.
		videoView.pause();
		super.onPause();
	}
}
