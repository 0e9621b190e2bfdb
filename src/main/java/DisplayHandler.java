/*
 * Declares the operations a display implementation offers: setting position, size and region,
 * applying a cursor, querying state and filling pixels.
 */
import java.awt.Component;

interface DisplayHandler {
	
	void setPosition(int xOffset, int yOffset);
	
	int getState(int localX, byte screenidx);

	void setRegion(int canvasWidth, int canvasHeight, int depth) throws Exception;
	
	void applyCursor(byte screenId, boolean show, Component grabComponent, int grabMode) throws Exception;
	
	void setSize(int width, int height);
	
	void fillPixels(int height, int[] pixels);

}
