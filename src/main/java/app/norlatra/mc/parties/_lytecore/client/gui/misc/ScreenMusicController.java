/*
 * Plays one looping or one-shot music track for screens that provide a MusicScreen config, keeping
 * the current sound instance in a static field so it outlives the screen that started it.
 * onScreenInit starts a new instance, reuses the running one when its track id matches, or
 * discards it for a different track. onScreenClose only moves the instance into fading out; the
 * instance then discards itself after staying at the floor for the configured number of ticks. The
 * static isMuted flag is read by the inner class every tick, and getBeatBounce turns the stored
 * BPM and the instance's start time into a per-beat scale factor.
 */
package app.norlatra.mc.parties._lytecore.client.gui.misc;

import app.norlatra.mc.parties._lytecore.api.gui.screen.MusicScreen;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class ScreenMusicController {

	/**
	 * Replaced rather than reused when it is null, reports m_7801_, fails the m_120403_ check, or
	 * holds a different track.
	 */
	private static FadingScreenMusicInstance activeInstance;
	/**
	 * Stays at 120 until a screen with music calls onScreenInit.
	 */
	private static float currentBpm = 120f;
	private static boolean isMuted = false;

	/**
	 * Per-tick change in f_119573_; a fade-in from 0.02 to a target of 1.0 takes 20 ticks (0.97
	 * after 19, then clamped to 1.0).
	 */
	private static final float FADE_SPEED = 0.05f;
	/**
	 * The level held while muted or silent, instead of zero.
	 */
	private static final float INAUDIBLE_FLOOR = 0.001f;

	private ScreenMusicController() {
	}

	public static void onScreenInit(MusicScreen screen) {
		Minecraft mc = Minecraft.m_91087_();
		SoundEvent targetTrack = screen.getScreenMusic();
		// A screen without music leaves both the running instance and currentBpm unchanged.
		if (targetTrack == null) return;

		currentBpm = screen.getBpm();
		mc.m_91397_().m_120186_();

		if (activeInstance == null || activeInstance.m_7801_() || !mc.m_91106_().m_120403_(activeInstance)) {
			activeInstance = new FadingScreenMusicInstance(screen);
			mc.m_91106_().m_120367_(activeInstance);
		} else if (activeInstance.isSameTrack(targetTrack)) {
			activeInstance.applyConfig(screen);
			activeInstance.onScreenReopened();
		} else {
			activeInstance.discard();
			activeInstance = new FadingScreenMusicInstance(screen);
			mc.m_91106_().m_120367_(activeInstance);
		}
	}

	public static void onScreenClose() {
		if (activeInstance != null) {
			// Nothing stops here; the instance fades out and discards itself on later ticks.
			activeInstance.onScreenClosed();
		}
	}

	public static void toggleMute() {
		setMuted(!isMuted);
	}

	public static void setMuted(boolean muted) {
		isMuted = muted;
		if (activeInstance != null) {
			activeInstance.updateMuteState(muted);
		}
	}

	public static boolean isMuted() {
		return isMuted;
	}

	public static boolean isPlaying() {
		// Treats an m_7769_ of 0.05 or less as not playing, which covers the floor level and the
		// first ticks of a fade-in.
		return !isMuted && activeInstance != null && !activeInstance.m_7801_() && activeInstance.m_7769_() > 0.05f;
	}

	public static float getBeatBounce(float maxKick) {
		if (!isPlaying() || currentBpm <= 0) return 1.0f;

		// Example: at 128 BPM a beat lasts 468.75 ms; 1000 ms after start the phase is 62.5 /
		// 468.75 ≈ 0.133, the kick is 0.867^3.5 ≈ 0.61, and with maxKick 0.1 the result is about
		// 1.06.
		double beatDurationMs = 60000.0 / currentBpm;
		long elapsedMs = Util.m_137550_() - activeInstance.getPlaybackStartTimeMs();
		double beatPhase = (elapsedMs % beatDurationMs) / beatDurationMs;
		// The kick is 1 at the start of each beat and falls steeply toward 0 before the next one.
		float kick = (float) Math.pow((1.0 - beatPhase), 3.5);
		return 1.0f + (kick * maxKick);
	}

	public static class FadingScreenMusicInstance extends AbstractTickableSoundInstance {

		private final SoundEvent track;
		private float targetVolume;
		private int discardTicks;
		/**
		 * Set only in the constructor, so reopening a screen on the same track does not reset the
		 * beat phase.
		 */
		private long playbackStartTimeMs;

		private enum AudioState {FADING_IN, PLAYING, FADING_OUT, SILENT_WAITING}

		private ScreenMusicController.FadingScreenMusicInstance.AudioState state = ScreenMusicController.FadingScreenMusicInstance.AudioState.FADING_IN;
		private int silentTicksElapsed = 0;

		public FadingScreenMusicInstance(MusicScreen config) {
			super(config.getScreenMusic(), SoundSource.RECORDS, SoundInstance.m_235150_());
			this.track = config.getScreenMusic();
			this.f_119578_ = config.shouldLoop();
			this.f_119579_ = 0;
			this.f_119582_ = true;

			this.playbackStartTimeMs = Util.m_137550_();

			applyConfig(config);

			// Starts low so the first ticks fade in; if muted, it starts at the floor instead.
			this.f_119573_ = isMuted ? INAUDIBLE_FLOOR : 0.02f;
		}

		public long getPlaybackStartTimeMs() {
			return playbackStartTimeMs;
		}

		public void onScreenReopened() {
			this.silentTicksElapsed = 0;
			// While muted the state is left alone; updateMuteState sets FADING_IN on unmute.
			if (!isMuted) {
				this.state = ScreenMusicController.FadingScreenMusicInstance.AudioState.FADING_IN;
			}
		}

		public void applyConfig(MusicScreen config) {
			this.targetVolume = config.playVolume();
			// Multiplied by 20 ticks per second, so a threshold of 30 gives 600 silent ticks
			// before discard.
			this.discardTicks = config.stopTimerThreshold() * 20;
			this.f_119578_ = config.shouldLoop();
		}

		public boolean isSameTrack(SoundEvent other) {
			return track.m_11660_().equals(other.m_11660_());
		}

		public void discard() {
			m_119609_();
		}

		public void onScreenClosed() {
			this.state = ScreenMusicController.FadingScreenMusicInstance.AudioState.FADING_OUT;
			this.silentTicksElapsed = 0;
		}

		public void updateMuteState(boolean muted) {
			// Muting drops the level at once but keeps the state; unmuting fades in again from the
			// current level.
			if (muted) {
				this.f_119573_ = INAUDIBLE_FLOOR;
			} else {
				this.state = ScreenMusicController.FadingScreenMusicInstance.AudioState.FADING_IN;
			}
		}

		@Override
		public void m_7788_() {
			// While muted the state machine is frozen, so silentTicksElapsed does not count and a
			// closed screen's instance is not discarded until unmuted.
			if (isMuted) {
				this.f_119573_ = INAUDIBLE_FLOOR;
				return;
			}

			switch (state) {
				case FADING_IN -> {
					// If applyConfig lowered targetVolume below the current level, min snaps
					// straight down to the new target.
					this.f_119573_ = Math.min(this.targetVolume, this.f_119573_ + FADE_SPEED);
					if (this.f_119573_ >= this.targetVolume) this.state = ScreenMusicController.FadingScreenMusicInstance.AudioState.PLAYING;
				}
				case FADING_OUT -> {
					this.f_119573_ = Math.max(INAUDIBLE_FLOOR, this.f_119573_ - FADE_SPEED);
					if (this.f_119573_ <= INAUDIBLE_FLOOR) {
						this.f_119573_ = INAUDIBLE_FLOOR;
						this.state = ScreenMusicController.FadingScreenMusicInstance.AudioState.SILENT_WAITING;
					}
				}
				case SILENT_WAITING -> {
					this.f_119573_ = INAUDIBLE_FLOOR;
					this.silentTicksElapsed++;
					// A discardTicks of 0 discards on the first silent tick.
					if (this.silentTicksElapsed >= this.discardTicks) discard();
				}
				// Pins the level every tick, so a new targetVolume from applyConfig applies
				// immediately.
				case PLAYING -> this.f_119573_ = this.targetVolume;
			}
		}
	}
}
