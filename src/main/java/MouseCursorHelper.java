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

	final void movemouse(int xOffset, int yOffset) {
		
		try {

			this.robot.mouseMove(xOffset, yOffset);

		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		
	}

	final void setcustomcursor(Component component, int[] pixelBytes, int width, int height, Point hotspot) {
		
		try {

			if (null != pixelBytes) {
				BufferedImage cursorImage = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_ARGB);
				cursorImage.setRGB(0, 0, width, height, pixelBytes, 0, width);
				Cursor customCursor = component.getToolkit()
						.createCustomCursor(cursorImage, hotspot, null);
				component.setCursor(customCursor);
			} else {
				component.setCursor(null);
			}

		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		
	}

	final void showcursor(Component newComponent, boolean show) {
		
		try {
			if (show) {
				newComponent = null;
			} else if (null == newComponent) {
				throw new NullPointerException();
			}

			if (this.hiddenCursorComponent != newComponent) {
				
				if (null != this.hiddenCursorComponent) {
					this.hiddenCursorComponent.setCursor(null);
					this.hiddenCursorComponent = null;
				}

				if (null != newComponent) {
					Toolkit toolkit = newComponent.getToolkit();
					BufferedImage blankImage = new BufferedImage(1, 1,
							BufferedImage.TYPE_INT_ARGB);
					Point point = new Point(0, 0);
					Cursor blankCursor = toolkit.createCustomCursor(blankImage,
							point, null);
					newComponent.setCursor(blankCursor);
					this.hiddenCursorComponent = newComponent;
				}
			}

		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		
	}
}
