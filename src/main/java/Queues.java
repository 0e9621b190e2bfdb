final class Queues {
    static NodeRing pending = new NodeRing();
}
