/**
 * Ties a native object to a tile grid: the constructor passes the context, map and tile data to
 * ga, and finalize calls Finalizer.release while nativeid is non-zero. addLight queues a light and
 * passes its hash code, position, colour and range to V. Each masked render sets forcedLayer,
 * sends the queued light intensities to q in queue order, then draws every marked in-grid tile of
 * a 2*iRange square mask starting at iStart-iRange, jStart-iRange. drawTile uses writeChunk when
 * forcedLayer is non-negative and playAt otherwise. buildTriangles expands indexed faces into
 * three entries each, calling U only when some plane index isn't -1 or directions are given.
 */
final class TerrainChunk extends MixTarget implements NativeObject {

    private DrawQueue lights;
	private NativeContext renderContext;
	private int forcedLayer;
	long nativeid;

	public final native void w(boolean flag);

	final native void U(int xLower, int yLower, int[] xCoords, int[] heights, int[] zCoords, int[] shades,
			int[] planeIndices, int[] planeDirections, int[] overlayIds, int[] overlayColors,
			int xUpper, int yUpper, int mode, boolean checkBuildingBounds);

	final native void wa(Sprite image, int offsetX, int offsetY, int width, int height, boolean displayDecor);

	final native Sprite fa(int offsetX, int offsetY, Sprite img);

	final native void CA(Sprite image, int offsetX, int offsetY, int width, int height, boolean wireframe);
	
	final native void YA();

	final native void ka(int offsetX, int offsetY, int depth);

	private final native void ga(NativeContext native_context, 
			MapData map_area, int sizeX, int sizeY, int[][] tileInfo, int[][] raw_terrain_data,
			int tileSize, int y_length, int underlay_color);
	
	private final native void V(int id, int x, int y, int z, int color, int range, int[] info);

    private final native void q(float[] intensities);
    
    protected final void finalize() {
    	if(this.nativeid != 0) {
    		Finalizer.release(this, (byte) 102);
    	}
    }

	TerrainChunk(NativeContext native_context, 
			MapData map_area, int sizeX, int sizeY, int[][] tileInfo, int[][] raw_terrain_data,
			int tileSize, int y_length, int underlay_color) {
		super(sizeX, sizeY, tileSize, tileInfo);
		forcedLayer = -1;
	    this.lights = new DrawQueue();
		this.renderContext = native_context;
		ga(this.renderContext, map_area, sizeX, sizeY, this.tileInfo, raw_terrain_data, tileSize, y_length, underlay_color);
	}

	/**
	 * Queues the given light and writes its values to the native side.
	 */
	final void addLight(TileInstance light, int[] lightInfo) {
		this.lights.add(light, 0);
		this.V(light.hashCode(), light.getX(3), light.getY((byte) 71), light.getZ(-119), light.getColor((byte) 100), light.getRange(true), lightInfo);
	}

	/**
	 * Renders the masked tiles within the range using the given layer.
	 */
	final void renderMaskedLayer(int iStart, int jStart, int iRange, boolean[][] objectKeys, boolean transKeots, int layer, int texKind) {
		forcedLayer = layer;
		
        int amount = 0;
		float[] intensities = new float[lights.size(0)];

        for (TileInstance light = (TileInstance) lights.first((byte) -96); light != null; light = (TileInstance) lights.next((byte) 110)) {
            intensities[amount++] = light.getIntensity(79);
        }

        q(intensities);

        for (int i = 0; (i < iRange + iRange); ++i) {
            for (int j = 0; (j < iRange + iRange); ++j) {
            	if(objectKeys[i][j]) {
                    int x = iStart - iRange + i;
                    int y = jStart - iRange + j;

                    if (x >= 0 && x < sizeX && y >= 0 && y < sizeY) {
                        drawTile(x, y);
                    }
            	}
            }
        }
	}
	
	/**
	 * Renders the masked tiles within the range without a forced layer.
	 */
	final void renderMaskedAll(int iStart, int jStart, int iRange, boolean[][] objectKeys, boolean transKeots, int texKind) {
		forcedLayer = -1;
		
        int amount = 0;
		float[] intensities = new float[lights.size(0)];

        for (TileInstance light = (TileInstance) lights.first((byte) -96); light != null; light = (TileInstance) lights.next((byte) 102)) {
            intensities[amount++] = light.getIntensity(79);
        }

        q(intensities);

        for (int i = 0; (i < iRange + iRange); ++i) {
            for (int j = 0; (j < iRange + iRange); ++j) {
            	if(objectKeys[i][j]) {
                    int x = iStart - iRange + i;
                    int y = jStart - iRange + j;

                    if (x >= 0 && x < sizeX && y >= 0 && y < sizeY) {
                        drawTile(x, y);
                    }
            	}
            }
        }
	}
	
	/**
	 * Renders the masked tile with the current view parameters.
	 */
	final void renderMaskedTile(int xOffset, int yOffset, int layerIndex, int nextLayerIndex, int shadowPushFactor, int shadowY, int shadowX, boolean[][] tileMask) {
		this.renderContext.currentContext().applyMask(this, xOffset, yOffset, layerIndex, nextLayerIndex, shadowPushFactor, shadowY, shadowX, tileMask);
	}
	
	final void drawTile(int offsetX, int offsetY) {

		if(forcedLayer < 0) {
			this.renderContext.currentContext().playAt(this, offsetX, offsetY);
		} else {
			this.renderContext.currentContext().writeChunk(this, offsetX, offsetY, forcedLayer);
		}
	}

	final void buildTriangles(int xLower, int yLower, int[] vertexX, int[] vertexHeight, int[] vertexZ, int[] vertexShade, int[] vertexIndexA, int[] vertexIndexB, int[] vertexIndexC, int[] facePlaneIndex, int[] overlayDirection, int[] overlayId, int[] overlayColor,
			int xUpper, int yUpper, int mode, boolean checkBuildingBounds) {

		boolean hasFacePlane = false;

		if(facePlaneIndex != null) {

			for (int i = 0; i < facePlaneIndex.length; i++) {
				if(facePlaneIndex[i] != -1) {
					hasFacePlane = true;
					break;
				}
			}
		}

		int faceCount = vertexIndexA.length;
		int[] xCoords = new int[faceCount * 3];
		int[] zCoords = new int[faceCount * 3];
		int[] planeIndices = new int[faceCount * 3];
		int[] overlayIds = new int[faceCount * 3];
		int[] overlayColors = new int[faceCount * 3];
		int[] planeDirections = (overlayDirection != null) ? new int[faceCount * 3] : null;
		int[] heights = vertexHeight != null ? new int[faceCount * 3] : null;
		int[] shades = vertexShade != null ? new int[faceCount * 3] : null;

		int redistPointer = 0;
		for (int k = 0; k < faceCount; k++) {
			int indexA = vertexIndexA[k];
			int indexB = vertexIndexB[k];
			int indexC = vertexIndexC[k];

			xCoords[redistPointer] = vertexX[indexA];
			zCoords[redistPointer] = vertexZ[indexA];
			planeIndices[redistPointer] = facePlaneIndex != null ? facePlaneIndex[k] : -1;
			overlayIds[redistPointer] = overlayId[k];
			overlayColors[redistPointer] = overlayColor[k];

			if(overlayDirection != null) {
				planeDirections[redistPointer] = overlayDirection[k];
			}

			if(vertexHeight != null) {
				heights[redistPointer] = vertexHeight[indexA];
			}
			if(vertexShade != null) {
				shades[redistPointer] = vertexShade[indexA];
			}

			redistPointer++;
			xCoords[redistPointer] = vertexX[indexB];
			zCoords[redistPointer] = vertexZ[indexB];
			planeIndices[redistPointer] = facePlaneIndex != null ? facePlaneIndex[k] : -1;
			overlayIds[redistPointer] = overlayId[k];
			overlayColors[redistPointer] = overlayColor[k];
			if(overlayDirection != null) {
				planeDirections[redistPointer] = overlayDirection[k];
			}
			if(vertexHeight != null) {
				heights[redistPointer] = vertexHeight[indexB];
			}
			if(vertexShade != null) {
				shades[redistPointer] = vertexShade[indexB];
			}

			redistPointer++;
			xCoords[redistPointer] = vertexX[indexC];
			zCoords[redistPointer] = vertexZ[indexC];
			planeIndices[redistPointer] = facePlaneIndex != null ? facePlaneIndex[k] : -1;
			overlayIds[redistPointer] = overlayId[k];
			overlayColors[redistPointer] = overlayColor[k];
			if(overlayDirection != null) {
				planeDirections[redistPointer] = overlayDirection[k];
			}
			if(vertexHeight != null) {
				heights[redistPointer] = vertexHeight[indexC];
			}
			if(vertexShade != null) {
				shades[redistPointer] = vertexShade[indexC];
			}

			redistPointer++;
		}

		if(hasFacePlane || overlayDirection != null) {
			this.U(xLower, yLower, xCoords, heights, zCoords, shades, planeIndices, planeDirections, overlayIds, overlayColors, xUpper, yUpper, mode, checkBuildingBounds);
		}
	}
	
	final boolean isVisible(Sprite image, int viewStartX, int viewStartY, int viewEndX, int viewEndY, boolean displayMapscene) {
		return true;
	}
}
