/**
 * Groups three ints: a bone id, a frame index and a duration.
 */
final class BoneAnimation {
    int boneId;
    int frameIndex;
    int duration;
}
