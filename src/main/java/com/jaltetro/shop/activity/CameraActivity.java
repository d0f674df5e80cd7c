/*
 * Records a short video from the device camera and hands its media-store URI back to the activity
 * that started this one. onCreate opens the camera and places a CameraPreview. The capture button
 * either calls prepareVideoRecorder and starts recording, or calls stoprecode. While recording,
 * updateRecordingTime reschedules itself through MainHandler about once a second and stops the
 * recording after MAX_RECORDTIME seconds, as the 5 MB size listener and onPause also do.
 * stoprecode registers the file with the media store and reveals the OK and cancel buttons, and
 * doReturnToCaller then sets the result and finishes. All these paths share mCamera,
 * mMediaRecorder and isRecording.
 */
package com.jaltetro.shop.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.view.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFToast;

public class CameraActivity extends BaseActivity {

	private static final String TAG = "TAG-CameraActivity";

	/**
	 * Code posted to mHandler for the next timer tick; MainHandler acts only on this value.
	 */
	private static final int UPDATE_RECORD_TIME = 5;
	private Camera mCamera;
	private CameraPreview mPreview;
	private MediaRecorder mMediaRecorder;
	private boolean isRecording = false;
	private ImageView mVideoFrame;
	private Button okbutton;
	private Button cancelbutton;
	private Button captureButton;
	private TextView mRecordingTimeView;
	private String mCurrentVideoFilename;
	private Uri mCurrentVideoUri;
	private ContentValues mCurrentVideoValues;
	private long mRecordingStartTime;
	private ContentResolver mContentResolver;

	private String recordTime;
	private int ok_second; // 已录制的秒数
	/**
	 * Limit in seconds: the countdown reaches 0, and recording stops, once 8 whole seconds have
	 * elapsed.
	 */
	private int MAX_RECORDTIME = 8;// 最长录制时间
	/**
	 * Read by set_QUALITY so it queries only the CamcorderProfile constants the running platform
	 * defines.
	 */
	final int sdkVersion = Build.VERSION.SDK_INT;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	@Override
	protected void getExras() {
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);

		mContentResolver = getContentResolver();
		// Create an instance of Camera
		mCamera = getCameraInstance();

		// Create our Preview view and set it as the content of our activity.
		mPreview = new CameraPreview(mContext, mCamera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.addView(mPreview);

		mVideoFrame = (ImageView) findViewById(R.id.video_frame);
		mRecordingTimeView = (TextView) findViewById(R.id.timer);
		// Add a listener to the Capture button
		captureButton = (Button) findViewById(R.id.button_capture);
		okbutton = (Button) findViewById(R.id.button_ok);
		cancelbutton = (Button) findViewById(R.id.button_cancel);

		// The result buttons stay hidden until stoprecode shows them, so a result can only be
		// returned after a recording has been stopped.
		okbutton.setVisibility(View.INVISIBLE);
		cancelbutton.setVisibility(View.INVISIBLE);

		okbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A recording stopped by the timer ends with ok_second at 8, which passes this
				// check because the comparison is <=.
				if(ok_second<=MAX_RECORDTIME)
				{
					doReturnToCaller(true);
				}
				else
				{
					WFToast.showShortToast(mContext,"时间过长,请重新录制");
				}
			}
		});

		cancelbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doReturnToCaller(false);
			}
		});

		captureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// One button both starts and stops recording, with isRecording deciding which;
				// stoprecode hides it once a recording ends.
				if (isRecording) {
					stoprecode();
					showAlert();
				} else {
					// Initialize video camera
					if (prepareVideoRecorder()) {
						// Camera is available and unlocked, MediaRecorder is
						// prepared,
						// now you can start recording
						mMediaRecorder.start();

						// inform the user that recording has started
						captureButton.setText("停止");
						// isRecording must be true before the first tick, because
						// updateRecordingTime returns at once when it is false.
						isRecording = true;
						mRecordingStartTime = SystemClock.uptimeMillis();
						// Start the recording-time update timer
						updateRecordingTime();
					} else {
						// prepare didn't work, release the camera
						releaseMediaRecorder();
					}
				}
			}
		});
	}

	/**
	 * Ends the current recording from the button, the timer, the size listener or onPause. stop()
	 * finalises the output file, so it has to run before releaseMediaRecorder resets and frees the
	 * recorder.
	 */
	public void stoprecode() {
		// stop recording and release camera
		try {
			mMediaRecorder.stop(); // stop the recording
		} catch (RuntimeException e) {
			// Stopped before any frame was written: there is no video to keep.
			new File(mCurrentVideoFilename).delete();
			// A null filename makes the registerVideo call below and the following showAlert skip,
			// and leaves mCurrentVideoUri as it was.
			mCurrentVideoFilename = null;
		}
		releaseMediaRecorder(); // release the MediaRecorder object
		mCamera.lock(); // take camera access back from MediaRecorder

		// inform the user that recording has stopped
		captureButton.setText("开始");

		// 录制视频的总时间长度：ok_second
		isRecording = false;
		// 保存视频文件路径到媒体库
		if (mCurrentVideoFilename != null) {
			// Runs only for a recording that stop() finalised; it fills mCurrentVideoUri, which
			// doReturnToCaller sends back.
			registerVideo();
		}

		// After this swap no second recording can be started from this screen; only OK and cancel
		// remain.
		okbutton.setVisibility(View.VISIBLE);
		cancelbutton.setVisibility(View.VISIBLE);
		captureButton.setVisibility(View.INVISIBLE);
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		// null is the failure value; prepareVideoRecorder then returns false and the capture
		// button only calls releaseMediaRecorder.
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Builds and prepares a new recorder bound to mCamera and returns false when there is no
	 * camera or prepare fails, freeing the recorder in the second case. The calls follow the order
	 * MediaRecorder requires: camera and sources, then profile, then output file and preview
	 * surface, then prepare.
	 */
	private boolean prepareVideoRecorder() {
		if (mCamera == null) {
			return false;
		}

		mMediaRecorder = new MediaRecorder();

		try {
			// A failure here is ignored; the preview is stopped before the camera is unlocked and
			// handed to the recorder.
			mCamera.stopPreview();
		} catch (Exception e) {

		}

		// Step 1: Unlock and set camera to MediaRecorder
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        set_QUALITY();

		// Set the output file
		createVideoPath();
		// The path comes from createVideoPath, which also builds the media-store values used after
		// stopping.
		mMediaRecorder.setOutputFile(mCurrentVideoFilename);

		// Set the preview output
		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
		// 5M bytes limit in file size
		mMediaRecorder.setMaxFileSize(5 * 1024 * 1024);

		// When the 5 MB limit (5 × 1024 × 1024 = 5,242,880 bytes) is hit, the recording ends as if
		// stop had been tapped; the null check skips this once the recorder has been released.
		mMediaRecorder.setOnInfoListener(new OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
					if (mMediaRecorder != null) {
						stoprecode();
						showAlert();
					}
				}
			}
		});

		// Prepare configured MediaRecorder
		try {
			// On either failure the recorder is released, which also locks the camera again, and
			// the caller gets false.
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.d(TAG,
					"IllegalStateException preparing MediaRecorder: " + e.getMessage());
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

    //设置视频录制的分辨率
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public void set_QUALITY() {
        // Profiles are tried in the order QVGA, 480p, CIF, QCIF, then QUALITY_LOW. A flag stays
        // false below the API level that defines its constant, so such a device falls through to
        // QUALITY_LOW. setProfile also fixes output format and encoders, so it runs after the
        // sources are set and before setOutputFile.
        boolean hasqvga=false,has480p=false,hasCIF=false,hasQCIF=false;
        if(sdkVersion>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            hasqvga=CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA);
        }
        if(sdkVersion>=Build.VERSION_CODES.HONEYCOMB){
            has480p=CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P);
            hasCIF=CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF);
            hasQCIF=CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QCIF);
        }
        if(hasqvga){
            Log.d(TAG, "CamcorderProfile.QUALITY_QVGA");
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA));
        }else if(has480p){
            Log.d(TAG, "CamcorderProfile.QUALITY_480P");
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
        }else if(hasCIF){
            Log.d(TAG, "CamcorderProfile.QUALITY_CIF");
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_CIF));
        }else if(hasQCIF){
            Log.d(TAG, "CamcorderProfile.QUALITY_QCIF");
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_QCIF));
        }else{
            Log.d(TAG, "CamcorderProfile.QUALITY_LOW");
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
        }
    }

	/**
	 * Returns the absolute path of a new empty .3gp temp file in the default temporary directory,
	 * or null if creating it throws.
	 */
	public String newFileName() {
		String fileStr = null;
		try {
			File temp = File.createTempFile("/mov_", ".3gp");
			fileStr = temp.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileStr;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A running recording ends here as a tap on stop ends it, so no timer tick finds the
		// recorder released.
		if (isRecording) {
			stoprecode();
			showAlert();
		}
		releaseMediaRecorder(); // if you are using MediaRecorder, release it
								// first
		releaseCamera(); // release the camera immediately on pause event
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera released in onPause is opened again, with a preview of its own.
		if (mCamera == null) {
			// mCamera is null only after onPause's releaseCamera or a failed open, so the first
			// onResume after onCreate rebuilds nothing.
			mCamera = getCameraInstance();
			mPreview = new CameraPreview(mContext, mCamera);
			FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
			// The old preview is removed so that only the one bound to the new camera stays in the
			// frame.
			preview.removeAllViews();
			preview.addView(mPreview);
		}
	}

	/**
	 * Does nothing when no recorder exists, so onPause can call it after stoprecode has already
	 * released it. Locking takes the camera back from the recorder.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset(); // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
			mCamera.lock(); // lock camera for later use
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	/**
	 * Created during construction on the main thread, so its messages, and with them every timer
	 * tick, run on that thread.
	 */
	private final Handler mHandler = new MainHandler();

	private void updateRecordingTime() {
		// This check ends the tick chain after a stop, so a message still pending then does
		// nothing. Example: 2300 ms after start, the next tick is due in 1000 − 300 = 700 ms,
		// ok_second is 2, and the remaining 8 − 2 = 6 seconds show as "00:06".
		if (!isRecording) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		long delta = now - mRecordingStartTime;

		// Schedule the next update at the start of the next second.
		long next_update_delay = 1000 - (delta % 1000);

		long seconds = delta / 1000;
		ok_second = Integer.valueOf(String.valueOf(seconds));
		long minutes = seconds / 60;
		long hours = minutes / 60;
		// Minutes and hours count elapsed time, while the seconds field counts down; with an
		// 8-second limit both stay 0.
		long remainderMinutes = minutes - (hours * 60);

		int remainSec = MAX_RECORDTIME - ok_second;
		String secondsString = String.valueOf(remainSec);
		if (secondsString.length() < 2) {
			secondsString = "0" + secondsString;
		}
		String minutesString = Long.toString(remainderMinutes);
		if (minutesString.length() < 2) {
			minutesString = "0" + minutesString;
		}
		String text = minutesString + ":" + secondsString;
		if (hours > 0) {
			String hoursString = Long.toString(hours);
			if (hoursString.length() < 2) {
				hoursString = "0" + hoursString;
			}
			text = hoursString + ":" + text;
		}

		// Elapsed whole seconds as text; doReturnToCaller returns it as the "recordTime" extra.
		recordTime = String.valueOf(seconds);

		// At 0 the view shows "00:00" and the recording stops, and no further tick is scheduled.
		if (remainSec == 0) {
			mRecordingTimeView.setText(text);
			stoprecode();
			showAlert();
		} else {
			mRecordingTimeView.setText(text);
			// Schedule a new updating
			mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, next_update_delay);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String createName(long dateTaken) {
		// The pattern comes from the video_file_name_format string resource; the result is the
		// title and, with ".mp4" added, the file name.
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				getString(R.string.video_file_name_format));

		return dateFormat.format(date);
	}

	private void createVideoPath() {
		// One timestamp feeds both the generated name and DATE_TAKEN.
		long dateTaken = System.currentTimeMillis();
		String title = createName(dateTaken);
		String filename = title + ".mp4";
		String cameraDirPath = getTempFileDir(this);
		String filePath = cameraDirPath + "/" + filename;
		// 7 is only the initial capacity; five values go in here and registerVideo adds SIZE.
		ContentValues values = new ContentValues(7);
		values.put(Video.Media.TITLE, title);
		values.put(Video.Media.DISPLAY_NAME, filename);
		values.put(Video.Media.DATE_TAKEN, dateTaken);
		values.put(Video.Media.MIME_TYPE, "video/mp4");
		values.put(Video.Media.DATA, filePath);
		mCurrentVideoFilename = filePath;
		Log.v(TAG, "Current camera video filename: " + mCurrentVideoFilename);
		mCurrentVideoValues = values;
	}

	private void registerVideo() {
		Uri videoTable = Video.Media.EXTERNAL_CONTENT_URI;
		// The size is read after stop(), so it matches the finished file.
		mCurrentVideoValues.put(Video.Media.SIZE, new File(mCurrentVideoFilename).length());
		try {
			mCurrentVideoUri = mContentResolver.insert(videoTable,
					mCurrentVideoValues);
		} catch (Exception e) {
			// We failed to insert into the database.
			mCurrentVideoUri = null;
			// Clearing the filename also stops showAlert from drawing a thumbnail, and the caller
			// then receives a null URI.
			mCurrentVideoFilename = null;
		} finally {
			Log.v(TAG, "Current video URI: " + mCurrentVideoUri);
		}
	}

	/**
	 * Routes delayed timer messages back into updateRecordingTime; any other code is only logged.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_RECORD_TIME: {
				updateRecordingTime();
				break;
			}

			default:
				Log.v(TAG, "Unhandled message: " + msg.what);
				break;
			}
		}
	}

	public static final boolean isExternalMemoryAvailable() {
		return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static final String getTempFileDir(Context context) {
		String cacheDir = "";
		if (isExternalMemoryAvailable()) {  
			 // External app storage is used only when its state is MEDIA_MOUNTED; otherwise the
			 // internal files directory is used.
			 cacheDir = context.getExternalFilesDir(null).getPath() + "/temp/";
        } else {  
	        cacheDir = context.getFilesDir().getPath() + "/temp/";  
	    } 
		// The directory is created when missing; the returned path keeps its trailing slash.
		File file = new File(cacheDir);
		if (!file.exists())
			file.mkdirs();
		return cacheDir;
	}

	private void showAlert() {

		// A stop that kept no file leaves the frame view as it was.
		if (mCurrentVideoFilename != null) {
			Bitmap videoFrame = ThumbnailUtils.createVideoThumbnail(
					mCurrentVideoFilename, Thumbnails.MINI_KIND);
			mVideoFrame.setImageBitmap(videoFrame);
			mVideoFrame.setVisibility(View.VISIBLE);
		}
	}

	private void doReturnToCaller(boolean valid) {
		// OK sets the URI and recordTime on mIntent and returns RESULT_OK; cancel returns
		// RESULT_CANCELED with mIntent and sets no data here.
		int resultCode;
		if (valid) {
			resultCode = RESULT_OK;
			// The URI is null if nothing was recorded or media registration failed.
			mIntent.setData(mCurrentVideoUri);
			mIntent.putExtra("recordTime", recordTime);
		} else {
			resultCode = RESULT_CANCELED;
		}
		setResult(resultCode, mIntent);
		finish();
	}

	/**
	 * This activity starts no network tasks, so the BaseActivity network callbacks are left empty.
	 */
	@Override
	public void callBackBefore(WFNetTask task) {

	}

	@Override
	public void callBackAfter(WFNetTask task) {

	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {

	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {

	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {

	}

}
