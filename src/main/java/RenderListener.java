/**
 * Receives range draws, indexed or plain; both take the same start, count, offset, plane range and
 * two flags.
 */
interface RenderListener {
	
	void drawRangeIndexed(int startIndex, int count, int offsetStart, int offsetCount, int planeStart, int planeEnd, boolean highLOD, boolean overlayEnabled);
	
	void drawRange(int startIndex, int count, int offsetStart, int offsetCount, int planeStart, int planeEnd, boolean highLOD, boolean overlayEnabled);

}
