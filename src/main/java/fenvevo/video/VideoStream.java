/*
 * Plays a video from a URL in a VideoView with custom play, forward, rewind and save controls.
 * onCreate reads a JSON string from the "url" extra, appends its "file" field to a fixed base
 * address and puts the result in the path field. setupControls then wires the buttons and starts
 * loading at once. Loading takes two passes: a new path is remembered and handed to LoadVideoTask,
 * whose completion sets the video path and calls loadVideo again, which now finds the path
 * unchanged and starts playback. The save button runs SaveImageTask in the background and reports
 * the result in a toast.
 */
package fenvevo.video;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import app.alarm2.FileCopier;
import app.notification.ToastHelper;
import app.prefs.SystemObjectStore;
import app.util.JsonHelper;
import app.util.ProgressDialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import fenvevo.application.PinLockActivity;
import fenvevo.manager.R;

@Deprecated
public class VideoStream extends PinLockActivity implements SeekBar.OnSeekBarChangeListener {

	private Button playButton;

	private Button forwardButton;

	private Button rewindButton;

	private SeekBar seekBar;

	private EditText pathField;
	
	private VideoView videoView;

	private String lastUrl;

	public MediaController mediaController;
	public Dialog progressDialog2;
	File outputDir;
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * For example, with lastUrl null and path "clip.mp4", the else branch stores "clip.mp4" and
	 * starts LoadVideoTask. Its onPostExecute sets the path and calls back, the equality now
	 * holds, and playback starts.
	 */
	private void loadVideo() 
	{
		try {
			String path = pathField.getText().toString();
				timber.log.Timber.v("path: %s", path);
				// An empty path only shows a toast, and nothing is loaded.
				if (path != null && path.length() != 0 ) {
					if ( path.equals(lastUrl) && videoView != null ) {
						timber.log.Timber.v("Video loaded");
						// Each start creates a fresh controller and anchors it to the lnn layout.
						mediaController = new MediaController(VideoStream.this);
							
						LinearLayout fill = (LinearLayout) findViewById(R.id.lnn);
						videoView.setMediaController(mediaController);
						mediaController.setAnchorView(fill);
						
						int duration = videoView.getDuration();
							// The seek bar range becomes whatever duration, in milliseconds,
							// VideoView reports at this moment.
							seekBar.setMax(duration);
						videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								timber.log.Timber.d("Duration = %s", videoView.getDuration());
								// Whenever the video size changes, a new controller is anchored to
								// the video view itself instead of the lnn layout.
								mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
									@Override
									public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
										mediaController = new MediaController(VideoStream.this);
										videoView.setMediaController(mediaController);
										mediaController.setAnchorView(videoView);
									}
								});
							}
						});
						videoView.start();
						videoView.requestFocus();
					}
					else {
						timber.log.Timber.v("Loading video");
						lastUrl = path;
						new LoadVideoTask().execute();					
					}
				}
				else {
					Toast.makeText(this, "File URL/path is empty", Toast.LENGTH_LONG).show();
				}
		} catch (Exception e) {
			// Any failure is logged and playback is stopped, so the view is not left half-started.
			timber.log.Timber.e(e);
			if ( videoView != null ) {
				videoView.stopPlayback();
			}
		}
	}
	
	public void setupControls() {

		playButton = (Button) findViewById(R.id.play);
		forwardButton = (Button) findViewById(R.id.forward);
		rewindButton = (Button) findViewById(R.id.rewind);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		
		// Pressing while playing pauses; otherwise loadVideo either starts the current path or
		// begins loading a new one.
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
					if(videoView != null && videoView.isPlaying())
					{
						videoView.pause();
					}
					else
					{
						loadVideo();
					}
			}

			
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View view)
			{
				// Jumps forward a fifth of the duration: for a 100000 ms video at 30000 ms this is
				// seekTo(50000). The seek bar is then set from the current position.
				videoView.seekTo(videoView.getCurrentPosition() + videoView.getDuration()/5);
				seekBar.setProgress(videoView.getCurrentPosition()); 
			}
		});

		rewindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				// Mirrors forward: at 30000 ms of 100000 ms this is seekTo(10000).
				videoView.seekTo(videoView.getCurrentPosition() - videoView.getDuration()/5);
				seekBar.setProgress(videoView.getCurrentPosition()); 
			}
		});

		Button closeBtn = (Button) findViewById(R.id.Button01);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Button saveBtn = (Button) findViewById(R.id.button1);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new SaveImageTask().execute();
			}
		});
		
		// setupControls runs from onCreate on the UI thread, where runOnUiThread runs the action
		// immediately, so the video begins loading during creation.
		runOnUiThread(new Runnable() {
			public void run() {
				loadVideo();
				}
			});	
	}
	
	public void showToast(String msg) {
	    Toast toast;
	    toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
	    // Centred, then shifted by 90 pixels on each axis.
	    toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 90,90);
	    toast.show();
	}

	@Override
	public void onConfigurationChanged(Configuration cfg) 
	{
		super.onConfigurationChanged(cfg);

		// Landscape hides both RelativeLayout panels; portrait shows them again and looks up the
		// video view anew.
		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			RelativeLayout frame = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			RelativeLayout frame2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
			LinearLayout fill = (LinearLayout) findViewById(R.id.ln);
			frame.setVisibility(View.GONE);
			frame2.setVisibility(View.GONE);
			
			
		}
		else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			RelativeLayout frame = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			RelativeLayout frame2 = (RelativeLayout) findViewById(R.id.RelativeLayout02);
			frame.setVisibility(View.VISIBLE);
			frame2.setVisibility(View.VISIBLE);
			videoView = (VideoView) this.findViewById(R.id.surface_view);
		}
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which is why the fullscreen setup
		// happens first.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		int presetIndex = getIntent().getIntExtra("nr", 1);
		SystemObjectStore dataStore = new SystemObjectStore(this, presetIndex);

		// With no extra or an empty one, or if JsonHelper throws, url stays "" and the first load
		// shows the empty-path toast. An extra {"file":"a.mp4"} yields the base address followed
		// by a.mp4.
		String JSONObjectStr = getIntent().getStringExtra("url");
		String url = "";
		if(JSONObjectStr != null && !JSONObjectStr.isEmpty()) {
			try {
				url = JsonHelper.optJsonString(JSONObjectStr,"file");
				url = "http://media-host.example:8080/videos/" + url;
			} catch (Exception e) {
				timber.log.Timber.w(e);
			}
		}
		setContentView(R.layout.videostream);
		videoView = (VideoView) this.findViewById(R.id.surface_view);
	
		pathField = (EditText) findViewById(R.id.path);
		pathField.setText(url);
		setupControls();
	}	
	
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { 

		seekBar.setSecondaryProgress(seekBar.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	
	private class SaveImageTask extends AsyncTask<Void, Integer, Void> {

		ProgressDialog saveProgressDialog;
		File savedFile;

		/**
		 * Copies imageFile into the VideoApp folder on external storage, named after fileName with
		 * every "/" removed and surrounding spaces trimmed, then registers the copy with
		 * MediaStore. Any Throwable, or a false result from FileCopier.copyStream, returns null.
		 */
		private File saveImageToSdCard(File imageFile, String fileName) {

			String savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoApp/";

			try {

				File folder = new File(savePath);
				if (!folder.exists()) {
					// mkdirs also creates any missing parent folders.
					folder.mkdirs();
				}

				File imageOut = new File(savePath, fileName.replaceAll("/", "")
						.trim());
				imageOut.createNewFile();

				if (!FileCopier.copyStream(new FileInputStream(imageFile), new FileOutputStream(imageOut))) {
					return null;
				}

				MediaStore.Images.Media.insertImage(getContentResolver(),
						imageOut.getAbsolutePath(), imageOut.getName(),
						imageOut.getName());
				return imageOut;

			} catch (Throwable t) {
				return null;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
				// The file name comes from the "file" field of the same "url" extra that onCreate
				// read.
				savedFile = saveImageToSdCard(outputDir, JsonHelper.optJsonString(VideoStream.this.getIntent().getStringExtra("url"),"file"));
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			// Errors while dismissing are swallowed, so the result toast still shows.
			if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
				try {
					saveProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
			
			// A null savedFile means saveImageToSdCard failed at some step.
			if (savedFile != null) {
				showToast("Saved to /VideoApp/");
			}
			else {
				showToast("Ups.. Failed to save to sd card.");
			}
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			saveProgressDialog = ProgressDialogs.newProgressDialog(VideoStream.this, "Saving to sd card...");
			saveProgressDialog.show();
			// System.gc only requests a collection before the copy starts.
			System.gc();
		}
	}		
	
	private class LoadVideoTask extends AsyncTask<Void, Integer, Void> {

		String url;
		Boolean failed;
		/**
		 * Snapshots lastUrl when the task is built, so later edits to the path field do not change
		 * what this task loads.
		 */
		LoadVideoTask() {
			url = lastUrl;
			failed = false;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// There is no background work, so onPostExecute follows straight away on the UI
			// thread.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (progressDialog2 != null && progressDialog2.isShowing()) {
				try {
					progressDialog2.dismiss();
				} catch (Exception e) { }
                // Cleared so a later check cannot dismiss a stale dialog.
                progressDialog2 = null;
			}

			if ( failed ) {
				ToastHelper.showToastWithLength(VideoStream.this,"Unable to load video", true);
				// On the error path a toast is shown and the activity is left as if back had been
				// pressed.
				VideoStream.this.onBackPressed();
			}
			else {
				videoView.setVideoPath(this.url);
				// loadVideo rereads the path field: if it still equals lastUrl playback starts,
				// otherwise another load begins.
				loadVideo();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog2 = ProgressDialogs.newProgressDialog(VideoStream.this, "Please wait loading video from media-host.example");
			progressDialog2.show();
		}
	}		

}
