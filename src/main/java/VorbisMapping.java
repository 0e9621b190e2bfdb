// A Vorbis I mapping of type 0 for the one channel: the floor and residue of each submap, and the
// submap of the channel.
final class VorbisMapping {

    int submapCount;
    int floorSubmap;
    int[] submapFloors;
    int[] submapResidues;

    VorbisMapping() {
        // The 16-bit mapping type, read only to advance the stream.
        VorbisDecoder.readBits(16);
        submapCount = VorbisDecoder.readBit() != 0 ? VorbisDecoder.readBits(4) + 1 : 1;
        if (VorbisDecoder.readBit() != 0) {
            // coupling steps: with one channel their magnitude and angle channels take no bits
            VorbisDecoder.readBits(8);
        }
        VorbisDecoder.readBits(2);
        if (submapCount > 1) {
            // The channel's submap is coded only with more than one submap; otherwise it stays 0.
            floorSubmap = VorbisDecoder.readBits(4);
        }
        submapFloors = new int[submapCount];
        submapResidues = new int[submapCount];
        for (int k = 0; k < submapCount; k++) {
            // An unused 8-bit time field comes before each submap's floor and residue numbers.
            VorbisDecoder.readBits(8);
            submapFloors[k] = VorbisDecoder.readBits(8);
            submapResidues[k] = VorbisDecoder.readBits(8);
        }
    }
}
