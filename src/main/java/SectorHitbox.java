/**
 * Tests whether a point lies within radius of the line segment from origin to target, so the hit
 * area is a capsule. The dot product of the point, taken from origin, with the segment direction
 * picks the nearest part: the origin end, the target end, or a point in between. The test always
 * fails while active is false.
 */
final class SectorHitbox extends Shape {

	int originX;
	int originY;

	boolean active = false;

	int radius;
	int targetY;
	int targetX;

	final boolean isWithinRange(int x, int y) {
		if (!active)
			return false;
		int dx = targetX - originX;
		int dy = targetY - originY;
		int lengthSquared = dx * dx + dy * dy;
		int dot = x * dx + y * dy - (originX * dx + originY * dy);
		// A non-positive projection means the origin is nearest. This also covers origin equal to
		// target, where dot is 0, so the division below never sees a zero length.
		if (dot <= 0) {
			int diffX = originX - x;
			int diffY = originY - y;

			if (diffX * diffX + diffY * diffY >= radius * radius)
				return false;
			else
				return true;

		}
		if (dot > lengthSquared) {

			int diffX = targetX - x;
			int diffY = targetY - y;

			if (diffX * diffX + diffY * diffY >= radius * radius)
				return false;
			else
				return true;

		}
		// projection onto the segment in 10-bit fixed point
		int ratio = (dot << 10) / lengthSquared;
		int projX = originX + (dx * ratio >> 10) - x;
		int projY = originY + (dy * ratio >> 10) - y;
		if (projX * projX + projY * projY >= radius * radius)
			return false;
		return true;
	}

	public SectorHitbox() {
	}
}
