final class TriangleFace extends Shape {

	byte localX;
	byte localY;
	int color;
	byte overlay;
	byte shape;
	short[] locIds;
	byte[] locTypes;

	TriangleFace(int i, int j, int k, int l, int i1, short[] valueData, byte[] flagData) {
		localX = (byte) i;
		localY = (byte) j;
		color = k;
		overlay = (byte) l;
		shape = (byte) i1;
		locIds = valueData;
		locTypes = flagData;
	}
}
