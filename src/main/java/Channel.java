final class Channel extends NativeResource {
    NativeObject owner;
}
