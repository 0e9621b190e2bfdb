/**
 * Shape holding local x and y, a colour, overlay and shape values, and the caller's arrays of
 * location ids and types.
 */
final class TriangleFace extends Shape {

	byte localX;
	byte localY;
	int color;
	byte overlay;
	byte shape;
	short[] locIds;
	byte[] locTypes;

	TriangleFace(int localX, int localY, int color, int overlay, int shape, short[] locIds, byte[] locTypes) {
		// The byte casts keep only the low 8 bits, so an argument of 200 is stored as -56.
		this.localX = (byte) localX;
		this.localY = (byte) localY;
		this.color = color;
		this.overlay = (byte) overlay;
		this.shape = (byte) shape;
		this.locIds = locIds;
		this.locTypes = locTypes;
	}
}
