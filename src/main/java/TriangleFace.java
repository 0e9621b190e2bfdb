final class TriangleFace extends Shape {

	byte type;
	byte mode;
	int count;
	byte start;
	byte end;
	short[] values;
	byte[] flags;

	TriangleFace(int i, int j, int k, int l, int i1, short[] valueData, byte[] flagData) {
		type = (byte) i;
		mode = (byte) j;
		count = k;
		start = (byte) l;
		end = (byte) i1;
		values = valueData;
		flags = flagData;
	}
}
