/**
 * Per-session channel state, selection, track node and hidden flag, with static baseX and
 * scenePoolBits, which starts at 5.
 */
final class Session {
    static int baseX;
    static int scenePoolBits = 5;
    TrackNode trackNode;
    ChannelState channelState = new ChannelState();
    Selection selection = new Selection();
    boolean hidden;

    final ChannelState getChannelState(short check) {
        return channelState;
    }
}
