/**
 * Fills polygons with a scanline method whose state lives entirely in static fields.
 * rasterizeEdges clears the edge list and appendEdges stores each non-horizontal edge as four
 * ints. initScan then sorts the edges by top row and turns those crossing the first row into 16.16
 * fixed-point x values with a per-row step. Each advanceScan call after that yields one span,
 * taken from consecutive pairs of active edges sorted by x. These calls must run in that order,
 * and one fill must end before another starts because every call shares the same arrays and
 * cursors. Spans are drawn with BaseRenderer.drawHorizontalLine and can be narrowed to per-row
 * windows.
 */
final class EdgeRasterizer {
    /**
     * Counts ints in use in edgeData, not edges. It is always a multiple of 4.
     */
    private static int edgeCount;
    private static int spanLeft;
    private static int spanRight;
    private static int currentY;
    /**
     * Offset of the next active edge pair to emit on the current row.
     */
    private static int activeEnd;
    /**
     * Offset of the first active edge; active edges run from here up to scanIndex.
     */
    private static int edgeBase;
    /**
     * Offset of the first edge not yet active; edges from here to edgeCount start on later rows.
     */
    private static int scanIndex;
    /**
     * Records of four ints. Before activation a record is top x, top y, bottom x, bottom y. After
     * activation it is fixed-point current x, top y, x step per row, bottom y.
     */
    private static int[] edgeData;

    // Removes all edges from the internal edge list
    private static final void clearEdgeCount() {
        // Only the count is reset; edgeData keeps its capacity, so the next appendEdges can reuse
        // it.
        edgeCount = 0;
    }

    // Sorts the edges in the given range by their starting Y coordinate (quicksort with the first edge as pivot)
    private static final void sortEdges(int s, int e) {
        try {
            // s and e are int offsets, so a range of one record (4 ints) or less is already
            // sorted.
            if (e <= s + 4)
                return;
        } catch (IllegalStateException _ex) {
            throw _ex;
        }

        // The pivot record is copied into key0..key3, which leaves its slot free as a moving hole.
        // Records whose top y is below the pivot's are moved into the hole, and the hole then
        // advances.
        int i = s;
        int key0 = edgeData[i];
        int key1 = edgeData[i + 1];
        int key2 = edgeData[i + 2];
        int key3 = edgeData[i + 3];

        int j;
        for (j = s + 4; j < e; j += 4) {
            int val = edgeData[j + 1];
            try {
                if (val < key1) {
                    edgeData[i] = edgeData[j];
                    edgeData[i + 1] = val;
                    edgeData[i + 2] = edgeData[j + 2];
                    edgeData[i + 3] = edgeData[j + 3];
                    i += 4;
                    edgeData[j] = edgeData[i];
                    edgeData[j + 1] = edgeData[i + 1];
                    edgeData[j + 2] = edgeData[i + 2];
                    edgeData[j + 3] = edgeData[i + 3];
                }
            } catch (IllegalStateException _ex) {
                throw _ex;
            }
        }

        // The pivot fills the final hole. For example, top y values 5,3,8,1 become 3,1,5,8, with
        // the pivot 5 at the boundary.
        edgeData[i] = key0;
        edgeData[i + 1] = key1;
        edgeData[i + 2] = key2;
        edgeData[i + 3] = key3;

        // The pivot record sits at i and is excluded from both recursive calls.
        sortEdges(s, i);
        sortEdges(i + 4, e);
    }

    // Fills the polygon given as x,y pairs with the given colour, one horizontal span at a time
    static final void rasterize(BaseRenderer r, int[] verts, int col) {
        // The whole array is read as flat x,y vertex pairs, and no per-row window is applied.
        rasterizeEdges(r, verts, 0, verts.length, col, null, null);
    }

    // Appends the polygon's non-horizontal edges to the edge list, each stored with its upper endpoint first
    private static final void appendEdges(int[] verts, int base, int len) {
        // len ints hold len/2 vertices and therefore len/2 edges of 4 ints each, which is 2*len
        // ints. A triangle (len 6) needs 12 more ints.
        int required = edgeCount + (len << 1);
        l1: {
            try {
                if (edgeData != null && edgeData.length >= required)
                    break l1;
            } catch (IllegalStateException _ex) {
                throw _ex;
            }

            // The new array has exactly the required size, and only the edgeCount ints in use are
            // copied.
            int[] newArr = new int[required];
            int idx = 0;
            while (true) {
                try {
                    if (idx >= edgeCount)
                        break;
                } catch (IllegalStateException _ex) {
                    throw _ex;
                }

                newArr[idx] = edgeData[idx];
                idx++;
            }
            edgeData = newArr;
        }
        // prev starts at the last vertex, so the first edge closes the polygon from the last
        // vertex back to the first.
        int prev = base + len - 2;
        for (int i = base; i < base + len; i += 2) {
            int y0 = verts[prev + 1];
            int y1 = verts[i + 1];
            l3: {
                try {
                    // Each edge is stored top endpoint first, whatever the winding. When y0 equals
                    // y1 neither branch runs, so horizontal edges are dropped and no later
                    // division by their zero height occurs.
                    if (y0 < y1) {
                        edgeData[edgeCount++] = verts[prev];
                        edgeData[edgeCount++] = y0;
                        edgeData[edgeCount++] = verts[i];
                        edgeData[edgeCount++] = y1;
                        break l3;
                    }
                } catch (IllegalStateException _ex) {
                    throw _ex;
                }
                try {
                    if (y1 < y0) {
                        edgeData[edgeCount++] = verts[i];
                        edgeData[edgeCount++] = y1;
                        edgeData[edgeCount++] = verts[prev];
                        edgeData[edgeCount++] = y0;
                    }
                } catch (IllegalStateException _ex) {
                    throw _ex;
                }
            }
            prev = i;
        }
    }

    public static void clearEdges() {
        // Drops the array so the next appendEdges allocates a new one; edgeCount is left as it is.
        edgeData = null;
    }

    // Sorts edges by their current X coordinate within the edge list array (primitive version of a bubble sort)
    private static final void sortByX(int s, int e) {
        while (true) {
            try {
                // Fewer than two records (8 ints) need no pass.
                if (e < s + 8)
                    break;
            } catch (IllegalStateException _ex) {
                throw _ex;
            }

            boolean isSorted = true;
            for (int i = s + 4; i < e; i += 4) {
                // Top y (field 1) is not swapped, because nothing reads it for active edges after
                // activation. Current x, step and bottom y move together.
                int pa = i - 4;
                int xa = edgeData[pa];
                int xb = edgeData[i];
                if (xa > xb) {
                    isSorted = false;
                    edgeData[pa] = xb;
                    edgeData[i] = xa;
                    int tmp = edgeData[pa + 2];
                    edgeData[pa + 2] = edgeData[i + 2];
                    edgeData[i + 2] = tmp;
                    tmp = edgeData[pa + 3];
                    edgeData[pa + 3] = edgeData[i + 3];
                    edgeData[i + 3] = tmp;
                }
            }

            try {
                if (isSorted)
                    break;
            } catch (IllegalStateException _ex) {
                throw _ex;
            }

            // Each pass carries the largest x to the end of the range, so the next pass can stop
            // one record earlier.
            e -= 4;
        }
    }

    // Initializes the active edge list and scanline cursor for the given minimum Y coordinate
    private static final void initScan(int minY) {
        try {
            // With no edges, currentY is set one below Integer.MAX_VALUE. The first advanceScan
            // then increments it to MAX_VALUE without overflow and stops, unless endY is larger
            // than that.
            if (edgeCount <= 0) {
                activeEnd = 0;
                scanIndex = 0;
                edgeBase = 0;
                currentY = 2147483646;
                return;
            }
        } catch (IllegalStateException _ex) {
            throw _ex;
        }

        // After sorting, the first record has the smallest top y. Scanning starts on that row, or
        // on minY if that row lies above it.
        sortEdges(0, edgeCount);
        int y = edgeData[1];
        if (y < minY)
            y = minY;

        int i = 0;
        // Every edge whose top is at or above the start row becomes active. Edges that also end
        // above it stay active until advanceScan removes them.
        for (i = 0; i < edgeCount; i += 4) {
            int y0 = edgeData[i + 1];
            if (y < y0)
                break;

            int sx = edgeData[i];
            int dx = edgeData[i + 2];
            int dy = edgeData[i + 3] - y0;
            // The step is the x change per row in 16.16 fixed point, and dy is never 0 because
            // horizontal edges were dropped. Adding 32768 (half a pixel) makes a later >>16 round
            // to the nearest pixel. Edge (10,0)-(20,10) gets step 65536 (1.0), and if the start
            // row is 3 its x becomes 13.5, which gives pixel 13.
            int stepX = (dx - sx << 16) / dy;
            int curX = (sx << 16) + 32768;
            edgeData[i] = curX + (y - y0) * stepX;
            edgeData[i + 2] = stepX;
        }
        edgeBase = 0;
        scanIndex = i;
        activeEnd = i;
        // Storing one row above the start, with activeEnd equal to scanIndex, makes the first
        // advanceScan call see no pair left and step onto the start row.
        currentY = y - 1;
    }

    // Produces the next span between a pair of active edges, moving down a row once the current row's
    // spans are used up; returns false when no more rows are available
    private static final boolean advanceScan(int endY) {
        int s = scanIndex;
        int e = activeEnd;
        int y = currentY;

        // Loops while the current row has no unemitted pair, moving down one row each time.
        while (e >= s) {
            try {
                currentY = ++y;
                // endY is exclusive, so rows at or below it are never produced.
                if (y >= endY)
                    return false;
            } catch (IllegalStateException _ex) {
                throw _ex;
            }

            e = edgeBase;
            // These edges start on this row, so they get only the half-pixel offset and no per-row
            // advance.
            for (; s < edgeCount; s += 4) {
                int y0 = edgeData[s + 1];
                if (y < y0)
                    break;

                int sx = edgeData[s];
                int dx = edgeData[s + 2];
                int dy = edgeData[s + 3] - y0;
                int stepX = (dx - sx << 16) / dy;
                edgeData[s] = (sx << 16) + 32768;
                edgeData[s + 2] = stepX;
            }

            // Compacts the active range. A dead edge's slot is filled with the record at e, and e
            // advances past that record, so the range shrinks from the front.
            int entry = e;

            while (true) {
                l3: {
                    l4: {
                        try {
                            if (entry < s)
                                break l3;
                        } catch (IllegalStateException _ex) {
                            throw _ex;
                        }

                        try {
                            // When e reaches edgeCount, no active or pending edges remain. The
                            // list is emptied and scanning ends.
                            if (e == edgeCount) {
                                edgeCount = 0;
                                return false;
                            }
                            break l4;
                        } catch (IllegalStateException _ex) {
                            throw _ex;
                        }
                    }
                    // Survivors are ordered by x, so consecutive pairs give the left and right
                    // bounds of inside spans (even-odd filling).
                    sortByX(e, s);
                    edgeBase = e;
                    scanIndex = s;
                    break;
                }

                int edgeEndY = edgeData[entry + 3];

                try {
                    // An edge covers rows from its top inclusive to its bottom exclusive, so a
                    // vertex shared by two edges is not counted twice on the same row.
                    if (y >= edgeEndY) {
                        edgeData[entry] = edgeData[e];
                        edgeData[entry + 1] = edgeData[e + 1];
                        edgeData[entry + 2] = edgeData[e + 2];
                        edgeData[entry + 3] = edgeData[e + 3];
                        e += 4;
                    }
                } catch (IllegalStateException _ex) {
                    throw _ex;
                }

                entry += 4;
            }

        }

        // The span comes from the integer parts of the pair's x values. Active x values of 13.5
        // and 20.5 give left 13 and right 20.
        spanLeft = edgeData[e] >> 16;
        spanRight = edgeData[e + 4] >> 16;

        // Each active edge belongs to exactly one pair per row, so it steps to the next row's x
        // exactly once. That happens here, when its pair is emitted.
        edgeData[e] += edgeData[e + 2];
        edgeData[e + 4] += edgeData[e + 6];
        // The next call on the same row takes the following pair.
        activeEnd = e + 8;

        return true;
    }

    // Fills the polygon; when per-row left offsets and widths are given, each span is clipped to them
    private static final void rasterizeEdges(BaseRenderer r, int[] verts, int vertsBase, int vertsLen, int col, int[] rowStarts, int[] rowWidths) {
        int[] clip = new int[4];
        try {
            r.K(clip);
            // clip[1] is the first row, clip[3] the end row and clip[0] the x origin of the
            // windows. The window arrays must have one entry per row, or an IllegalStateException
            // is thrown.
            if (rowStarts != null && clip[3] - clip[1] != rowStarts.length)
                throw new IllegalStateException();
        } catch (IllegalStateException _ex) {
            throw _ex;
        }

        clearEdgeCount();
        appendEdges(verts, vertsBase, vertsLen);
        initScan(clip[1]);
        while (advanceScan(clip[3])) {
            int left = spanLeft;
            int right = spanRight;
            int y = currentY;
            if (rowStarts != null) {
                // Row windows are indexed from clip[1]. With clip[0]=100, start 5 and width 10 the
                // window is 105..115, so span 90..120 is cut to 105..115 (length 10). A span that
                // ends up empty is skipped.
                int row = y - clip[1];
                if (left < clip[0] + rowStarts[row])
                    left = clip[0] + rowStarts[row];
                if (right > clip[0] + rowStarts[row] + rowWidths[row])
                    right = clip[0] + rowStarts[row] + rowWidths[row];
                try {
                    if (right - left <= 0)
                        continue;
                } catch (IllegalStateException _ex) {
                    throw _ex;
                }
            }
            // Draws right-left pixels starting at left. Without row windows, zero-length spans are
            // still passed on.
            r.drawHorizontalLine(left, y, right - left, col, 1);
        }
    }

    static final void rasterizeClipped(BaseRenderer r, int[] verts, int col, int[] rowStarts, int[] rowWidths) {
        // Uses the whole vertex array, like rasterize, but with per-row windows.
        rasterizeEdges(r, verts, 0, verts.length, col, rowStarts, rowWidths);
    }
}
