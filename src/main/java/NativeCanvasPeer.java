/*
 * Wraps a canvas and its size for native methods that set up drawing onto it and copy rectangles
 * or the current area to it. Each painting method holds the AWT tree lock while it calls native
 * code. A success clears a failure flag, and an exception goes to recoverFromPaintError, which
 * rethrows only after failures have gone on for 30 seconds.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

final class NativeCanvasPeer extends ImageBuffer implements NativeObject {
	int width;
	int height;
	Canvas canvas;
	long nativeid;
	private final native void sa(NativeContext nativeContext, Canvas canvas, int width, int height);
	private final native void H(int x, int y, int width, int height);
	private final native void K(int x, int y, int width, int height, int bytesPerPixel, int bytesPerScanline);
	/**
	 * Static, so failures and successes on any instance share one 30-second window.
	 */
	private static boolean paintFailing = false;
	private static long firstFailureTime;

	NativeCanvasPeer(NativeContext context, Canvas canvas, int width, int height) {
		this.canvas = canvas;
		this.width = width;
		this.height = height;
		sa(context, this.canvas, this.width, this.height);
	}

	public final native void w(boolean enabled);

	/** Tolerates paint failures by repainting for up to 30 seconds before rethrowing. */
	private final void recoverFromPaintError(Exception e) {
		// The first failure only records the time; repaints start with the next failure.
		if (!paintFailing) {
			firstFailureTime = Clock.nowMillis((byte) 73);
			paintFailing = true;
		} else if (Clock.nowMillis((byte) 73) - firstFailureTime < 30000L) {
			canvas.repaint();
		} else {
			throw new RuntimeException(e.getMessage());
		}
	}

	final void destroy() {
		w(true);
		nativeid = 0L;
		canvas = null;
	}

	protected final void finalize() {
		// destroy zeroes nativeid, so a destroyed peer skips the release here.
		if (nativeid != 0L) {
			NativeReleaser.release(this, (byte) 102);
		}
	}

	final void paintRects(Rectangle[] rectangles, int count, int natframebufferId, int bytesPerPixel) {
		try {
			synchronized (canvas.getTreeLock()) {
				// Only the first count entries are drawn, and rectangles with no width or height
				// are skipped.
				for (int n = 0; n < count; n++) {
					Rectangle rectangle = rectangles[n];
					if (rectangle.width > 0 && rectangle.height > 0) {
						K(rectangle.x, rectangle.y, rectangle.width, rectangle.height, natframebufferId, bytesPerPixel);
					}
				}
				paintFailing = false;
			}
		} catch (Exception e) {
			recoverFromPaintError(e);
		}
	}

	final void reshape(Canvas c, int width, int height) {
		this.width = width;
		this.height = height;
		oa(c, width, height);
	}

	private final native void oa(Canvas canvas, int width, int height);

	final void updateNativeSize(int x, int y) {
		try {
			synchronized (canvas.getTreeLock()) {
				Dimension dimension = canvas.getSize();
				// The canvas's current size is passed, not the stored width and height.
				H(x, y, dimension.width, dimension.height);
				paintFailing = false;
			}
		} catch (Exception e) {
			recoverFromPaintError(e);
		}
	}
}
