package com.taltelin.scanbaggo.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Beeps and vibrates when a barcode has been read. Whether it beeps and whether it vibrates
 * follows the device's ringer mode (normal: both, vibrate: vibration only, silent: neither), read
 * when the manager is made and again on every updatePrefs.
 */
public class SBGBeepManager {

    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Context context;
    private boolean playBeep;
    private boolean vibrate;

    public SBGBeepManager(Activity activity) {
        this.context = activity.getApplicationContext();
        updatePrefs();
    }

    /**
     * Reads the ringer mode again; it can change while the scanner is open.
     */
    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        playBeep = ringerMode == AudioManager.RINGER_MODE_NORMAL;
        vibrate = ringerMode != AudioManager.RINGER_MODE_SILENT;
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep) {
            playBeep();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    /**
     * Each beep has its own tone generator, released once the tone is over.
     */
    private void playBeep() {
        final ToneGenerator toneGenerator;
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        } catch (RuntimeException e) {
            // The audio system can refuse a tone generator; the scan goes on without the beep.
            return;
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, BEEP_DURATION_MS * 2);
    }
}
