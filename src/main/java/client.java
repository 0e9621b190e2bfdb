final class client {
}
