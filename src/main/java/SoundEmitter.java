// An object that emits a sound, at its tile.
final class SoundEmitter {
    short x;
    short y;
}
