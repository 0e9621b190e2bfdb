/*
 * Uses an AWT Robot to move the pointer, and sets custom or blank cursors on components.
 * showcursor keeps at most one component with a blank cursor: hiding on a new component first
 * restores the previous one, and showing restores whichever one is hidden. Every method rethrows
 * runtime exceptions unchanged.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

final class MouseCursorHelper {

	private Component hiddenCursorComponent;

	private java.awt.Robot robot;

	MouseCursorHelper() throws Exception {
		
		try {

			this.robot = new java.awt.Robot();

		} catch (RuntimeException surgexception) {
			throw surgexception;
		}
		
	}

	final void movemouse(int x, int y) {
		
		try {

			this.robot.mouseMove(x, y);

		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		
	}

	final void setcustomcursor(Component component, int[] pixels, int width, int height, Point hotspot) {
		
		try {

			if (null != pixels) {
				BufferedImage cursorImage = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_ARGB);
				// Pixels are read row by row with a scan width equal to width, so the array needs
				// at least width*height ARGB values, for example 1024 for a 32x32 cursor.
				cursorImage.setRGB(0, 0, width, height, pixels, 0, width);
				Cursor customCursor = component.getToolkit()
						.createCustomCursor(cursorImage, hotspot, null);
				component.setCursor(customCursor);
			} else {
				// A null pixel array restores the component's default cursor instead of building
				// an image.
				component.setCursor(null);
			}

		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		
	}

	final void showcursor(Component component, boolean show) {
		
		try {
			if (show) {
				// Showing clears the target, so the block below only restores the hidden
				// component; hiding needs a non-null component.
				component = null;
			} else if (null == component) {
				throw new NullPointerException();
			}

			if (this.hiddenCursorComponent != component) {
				
				if (null != this.hiddenCursorComponent) {
					this.hiddenCursorComponent.setCursor(null);
					this.hiddenCursorComponent = null;
				}

				if (null != component) {
					Toolkit toolkit = component.getToolkit();
					// The new 1x1 ARGB image starts with zero alpha, so the cursor draws nothing.
					BufferedImage blankImage = new BufferedImage(1, 1,
							BufferedImage.TYPE_INT_ARGB);
					Point point = new Point(0, 0);
					Cursor blankCursor = toolkit.createCustomCursor(blankImage,
							point, null);
					component.setCursor(blankCursor);
					this.hiddenCursorComponent = component;
				}
			}

		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		
	}
}
