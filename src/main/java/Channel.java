/**
 * A Sprite that also keeps a reference to a NativeObject owner.
 */
final class Channel extends Sprite {
    NativeObject owner;
}
