/*
 * Adds the music first and then each channel into the caller's buffer. Both methods lock the
 * mixer, so add can run on a different thread from mix.
 */
import java.util.ArrayList;

// Mixes the playing channels into PCM; finished channels leave.
final class SoundMixer {
    private final ArrayList<SoundChannel> channels = new ArrayList<SoundChannel>();

    final synchronized void add(SoundChannel channel) {
        channels.add(channel);
    }

    final synchronized void mix(int[] buffer, int frames, boolean stereo) {
        MusicPlayer.mix(buffer, frames, stereo);
        // Walks the list backwards, so removing index i does not shift the indexes still to be
        // visited.
        for (int i = channels.size() - 1; i >= 0; i--) {
            SoundChannel channel = channels.get(i);
            channel.mix(buffer, frames, stereo);
            if (!channel.isPlaying(-1))
                channels.remove(i);
        }
    }
}
