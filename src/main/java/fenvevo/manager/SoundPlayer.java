/*
 * Plays short sounds through a SoundPool with 16 streams. load starts an asynchronous load and
 * clears the loaded flag. A play call made before the pool reports completion only records the
 * request, and the load-complete callback replays it if loading succeeded for that same sound id.
 * The single loaded flag and the pending fields are shared by all sounds. setVolume affects only
 * later play calls.
 */
package fenvevo.manager;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.alarm2.BuildChecks;
import timber.log.Timber;

public class SoundPlayer {
	private SoundPool soundPool;

	private Context context;
	
	private int loadedSoundId;
	
	private int streamId;

	private boolean pendingPlay;

	private int pendingSoundId;

	private int pendingLoop;

	private boolean loaded;

	private float playRate = 1.0F;
	private float masterVolume = 1.0F;
	private float leftVolume = 1.0F;
	private float rightVolume = 1.0F;
	/**
	 * Nothing in this class changes this value, so setVolume always takes the second branch.
	 */
	private float balance = 1.0F;
	
	public SoundPlayer(Context context)
	{
		this.context = context;
		
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		
		if (BuildChecks.isSupportedBuild()) {
		soundPool = new SoundPool.Builder()
			    .setMaxStreams(16)
			    .setAudioAttributes(Notification.AUDIO_ATTRIBUTES_DEFAULT)
			    .build();
		} else {
			soundPool = new SoundPool(16, AudioManager.STREAM_NOTIFICATION, 100);
		}
		if(soundPool != null) {
			soundPool.setOnLoadCompleteListener((sp, id, status) -> onLoadComplete(sp, id, status));
		}
	}

	/**
	 * Status 0 means the load succeeded. Any completion sets loaded, even a failed one or one for
	 * a different sound.
	 */
	private void onLoadComplete(SoundPool sp, int id, int status) {
		loaded = true;

		if (pendingPlay && status == 0 && id == pendingSoundId) {
			play(pendingSoundId, pendingLoop);
		}
	}

	private void setLoadedSoundId(int soundId)
	{
		this.loadedSoundId = soundId;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public int load(int rawId)
	{
		Timber.i("Sound load");

		loaded = false;

		int soundId = soundPool.load(context, rawId, 1);
		setLoadedSoundId(soundId);
		return soundId;
	}
	
	/**
	 * @param loop loop=-1, play forever, loop=0, play once
	 */
	public void play(int soundId, int loop)
	{
		if(loaded) {
			pendingPlay = false;

			try
			{
				Timber.d("Sound play");

				// The returned stream id is kept for stopCurrent; if play throws, the previous
				// stream id stays.
				streamId = soundPool.play(soundId, leftVolume, rightVolume, 1, loop, playRate);
			}
			catch (Exception ex)
			{
			}
		} else {
			pendingPlay =true;
			pendingSoundId = soundId;
			pendingLoop = loop;
		}
	}

	public void playLoaded(int loop)
	{
		play(loadedSoundId, loop);
	}
	
	/**
	 * Example with balance at 1.0 and volume 0.5: right = 0.5 and left = 0.5 × (2 − 1) = 0.5.
	 */
	public void setVolume(float volume)
	{
		masterVolume = volume;
		
		if (this.balance < 1)
		{
			this.leftVolume = this.masterVolume;
			this.rightVolume = this.masterVolume * this.balance;
		}
		else
		{
			this.rightVolume = this.masterVolume;
			this.leftVolume = this.masterVolume * (2 - this.balance);
		}
	}
	
	public void stop(int soundId)
	{
		Timber.i("Sound stop");

		soundPool.stop(soundId);
		pendingPlay = false;
	}

	public void stopCurrent()
	{
		stop(streamId);
	}

	/**
	 * After release the loaded flag is false, so a later play only records a pending request.
	 */
	public void release()
	{
		Timber.i("Sound release");
		
		loaded = false;
		soundPool.release();
	}
}
