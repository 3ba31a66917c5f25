/*
 * Preloads three sound clips into one SoundPool when constructed and plays each on demand by the
 * id that load returned for it.
 */
package app.bluetooth;

import android.media.SoundPool;

import com.zendezo.bluetoothlowenergyservice.R;
import com.zendezo.integrationservicenew.App;

public final class SoundPlayer {
    public final SoundPool soundPool;

    public final int errorSoundId;

    public final int measureSoundId;

    public final int lowBatterySoundId;

    public SoundPlayer() {


        this.soundPool = new SoundPool.Builder().build();

        // load returns an id immediately while decoding continues in the background; the last
        // argument is 1 for the error clip and 5 for the other two.
        this.errorSoundId = this.soundPool.load(App.getInstance().getApplicationContext(), R.raw.error, 1);

        this.measureSoundId = this.soundPool.load(App.getInstance().getApplicationContext(), R.raw.measure, 5);

        this.lowBatterySoundId = this.soundPool.load(App.getInstance().getApplicationContext(), R.raw.low_battary, 5);
    }

    public final void playError() {

        // Plays at full volume on both channels with priority 0, no loop and rate 0.5, which is
        // half normal speed; ready and warn take their rate from the caller instead.
        this.soundPool.play(this.errorSoundId, 1.0F, 1.0F, 0, 0, 0.5F);
    }

    public final void ready(float rate) {

        this.soundPool.play(this.measureSoundId, 1.0F, 1.0F, 0, 0, rate);
    }

    public final void warn(float rate) {

        this.soundPool.play(this.lowBatterySoundId, 1.0F, 1.0F, 0, 0, rate);
    }
}
