// Stands in for the platform's sound-device provider: hands out the device stand-in (AudioDriver).
final class DriverProvider {
    final Object getDriver(int check) {
        return new AudioDriver();
    }
}
