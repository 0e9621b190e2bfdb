final class PlayerRef {
    static PlayerRef local = new PlayerRef();
    int posX;
    int posZ;
}
