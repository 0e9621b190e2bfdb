// The settings in force: the volumes the sound queue reads; the scene pool's write index.
final class Settings {
    static Settings current = new Settings();
    static int scenePoolWriteIndex;
    /**
     * Every volume starts at 127, the top of VolumeSetting's range.
     */
    VolumeSetting musicVolume = new VolumeSetting(127);
    VolumeSetting soundVolume = new VolumeSetting(127);
    VolumeSetting areaSoundVolume = new VolumeSetting(127);
    VolumeSetting voiceVolume = new VolumeSetting(127);
}
