// The queued sounds, SoundQueue.size of them in use.
final class SoundSlots {
    static QueuedSound[] sounds = new QueuedSound[64];
}
