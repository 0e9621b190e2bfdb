// One volume setting, 0 to 127.
final class VolumeSetting {
    int value;

    VolumeSetting(int value) {
        this.value = value;
    }

    final int getValue(boolean check) {
        return value;
    }
}
