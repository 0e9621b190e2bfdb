/**
 * Draws an overhead world map, tile by tile, onto a BaseRenderer. load stores the shared
 * collaborators and fills objectList with LocEntry records, and setActiveLoc picks one of them.
 * allocateTiles sizes the per-tile arrays from sizeX and sizeY. loadRegion decodes the active
 * entry's file: base-level tiles go into flat arrays and up to three upper levels go into
 * TileStack lists; it then smooths underlay colours and queues map-function DrawItems. setViewport
 * maps a tile clip rectangle onto screen pixels, drawSceneFrame paints terrain, walls and loc
 * sprites, and drawScene projects queued items to the screen. All of this is static state, and
 * freeTiles or release clears it.
 */
class MapRenderer {

	/**
	 * ARGB colour per floor id, filled by updateColors at index floor+1, so index 0 stays 0 and an
	 * overlay id of 0 means no overlay colour.
	 */
	private static int palette[];
	
	/**
	 * Handed unchanged to MapHelper.drawOverlayShape whenever drawTile paints a shaped overlay.
	 */
	static byte[][][] tileOverlays;
	/**
	 * LocEntry records keyed by their id; load clears it and refills it, and getLoc, setActiveLoc,
	 * findLocAt and findObjectsAt read it.
	 */
	private static CanvasBindingCache objectList = new CanvasBindingCache(16);
	static int screenY1;
	static int screenX0;
	/**
	 * Map origin in tiles; local tile coordinates are absolute coordinates minus camX/camY, and
	 * region indices into tileStacks are offset by camX >> 6 and camY >> 6.
	 */
	static int camY;
	static LocEntry activeLoc;
	static int sizeY;
	/**
	 * Per base-level tile: 0 means no loc, 65535 (unsigned) means several locs stored in
	 * tileExtras, and any other value is the single loc's id plus one.
	 */
	private static short[] locIndex;
	static int camX;
	private static short[] colorBits;
	/**
	 * Spawn table read by collectSpawns; each key packs three fields at bits 0-13, 14-27 and
	 * 28-29.
	 */
	static IntQueue locSpawns;
	/**
	 * Width of the local map in tiles; every flat per-tile array has sizeX * sizeY entries and is
	 * indexed by x + y * sizeX.
	 */
	static int sizeX;
	static float zoomY;
	static int jitterY;
	static int jitterX;
	/**
	 * Holds DrawItems queued by collectLocs and collectSpawns with local map coordinates;
	 * drawQueued adds screen coordinates. It is created only in the static initialiser.
	 */
	static DrawQueue drawQueue;
	/**
	 * ShortBytePair of loc ids and type bytes, keyed by tileX << 16 | tileY, for base-level tiles
	 * holding more than one loc.
	 */
	private static CanvasBindingCache tileExtras;
	/**
	 * Reused one-element arrays so a tile's single loc can go to drawTile or drawLocSprites
	 * without allocating; they are overwritten per tile.
	 */
	private static short[] singleShort = new short[1];
	static int screenX1;
	static int clipX1;
	/**
	 * Indexed [level 0..2][regionX][regionY], each region covering 64x64 tiles; each TileStack
	 * holds the TriangleFace records for upper levels 1 to 3.
	 */
	private static TileStack[][][] tileStacks;
	/**
	 * Base-level underlay ids per tile; loadRegion nulls it once the colours are smoothed into
	 * colorRed and colorBits.
	 */
	private static byte[] underlayIds;
	private static World world;
	static Mixer mixer;
	static BitReverser models;
	static OverlayDefLoader overlayDefs;
	static int clipX0;
	/**
	 * Smoothed base-level RGB split into a red byte here and a green-blue short in colorBits;
	 * drawTerrainGrid rejoins them and adds opaque alpha when the result is non-zero.
	 */
	private static byte[] colorRed;
	static float zoomX;
	private static OverlayTypeTable overlayTypes;
	static int screenY0;
	static SpriteLoader sprites;
	private static byte[] overlayIds;
	static Archive archive;
	/**
	 * Two archive names computed at class initialisation; labels[0] is the group load reads
	 * LocEntry files from, and labels[1] is the group holding the active entry's region file.
	 */
	private static final String[] labels = new String[] {
		decodeString(decodeChars("")), decodeString(decodeChars("")) };
	/**
	 * Type byte of a tile's single loc: the low six bits give the wall kind and bits 6-7 give the
	 * rotation.
	 */
	private static byte[] locData;
	/**
	 * Overlay shape per tile: the low six bits pick the shape (0 means a full square) and bits 6-7
	 * give its rotation.
	 */
	private static byte[] overlayShapes;
	static int clipY0;
	static int originX;
	static int clipY1;

	static {
		// Math.random() * 11 truncates to 0..10, so jitterX falls in -5..5; the same steps give
		// jitterY a range of -8..8.
		jitterX = (int) (Math.random() * 11.0) - 5;
		jitterY = (int) (Math.random() * 17.0) - 8;
		drawQueue = new DrawQueue();
	}

	private static byte[] singleByte = new byte[1];

	/**
	 * Fills one tile rectangle with its underlay or overlay, then draws wall lines for locs that
	 * have no map sprite. With underlayed true (the base grid) it always fills; with false (upper
	 * levels) it skips empty tiles and zero-colour overlays, so lower levels stay visible.
	 */
	private static final void drawTile(
		BaseRenderer renderer,
		int x,
		int y,
		int w,
		int h,
		int underlayColor,
		int overlayColor,
		int overlayShape,
		short[] locObjectIds,
		byte[] locTypes,
		boolean underlayed) {
		
		// Skips the fill only on upper levels that have neither underlay nor overlay.
		if (underlayed || underlayColor != 0 || overlayColor > 0) {
			if (overlayColor == 0) {
				renderer.fillRect(x, y, w, h, underlayColor, 0);
			} else {
				final int overlayType = overlayShape & 0x3f;
				// A shaped overlay cannot show inside a rectangle one pixel wide or high, so such
				// tiles, like shape 0, get a full square of the overlay colour.
				if (overlayType == 0 || w <= 1 || h <= 1) {
					int color = palette[overlayColor];
					if (underlayed || color != 0) {
						renderer.fillRect(x, y, w, h, color, 0);
					}
				} else {
					MapHelper.drawOverlayShape(
						w,
						x,
						originX,
						overlayType,
						126,
						tileOverlays,
						underlayColor,
						y,
						h,
						palette[overlayColor],
						renderer,
						underlayed ? 0 : 1,
						overlayShape >> 6 & 3);
				}
			}
		}
		if (locObjectIds == null) {
			return;
		}
		// x2 and y2 are the last pixel column and row inside the tile, used for walls on the right
		// or bottom edge.
		int x2;
		if (w == 1) {
			x2 = x;
		} else {
			x2 = x + w - 1;
		}
		int y2;
		if (h == 1) {
			y2 = y;
		} else {
			y2 = y + h - 1;
		}
		for (int counter = 0; counter < locObjectIds.length; counter++) {
			// Only kinds 0, 2, 3 and 9 draw anything: one edge, two edges, a single corner pixel,
			// or a diagonal.
			final int type = locTypes[counter] & 0x3f;
			if (type == 0 || type == 2 || type == 3 || type == 9) {
				OverlayDef def =
					overlayDefs.get(locObjectIds[counter] & 0xffff, false);
				// locs with a map sprite are drawn by drawLocSprites instead
				if (def.mapSpriteId != -1) {
					continue;
				}
				// Walls are opaque grey by default and red when wallStyle is 1.
				int color = 0xffcccccc;
				if (def.wallStyle == 1) {
					color = 0xffcc0000;
				}
				// Rotations 0 to 3 choose the left, top, right or bottom edge in screen terms.
				int rotation = locTypes[counter] >> 6 & 3;
				if (type == 0) {
					if (rotation == 0) {
						renderer.drawVerticalLine(x, y, h, color, 0);
					} else if (rotation == 1) {
						renderer.drawHorizontalLine(x, y, w, color, 0);
					} else if (rotation == 2) {
						renderer.drawVerticalLine(x2, y, h, color, 0);
					} else {
						renderer.drawHorizontalLine(x, y2, w, color, 0);
					}
				} else if (type == 2) {
					if (rotation == 0) {
						// Kind 2 always draws its vertical side in white and its horizontal side
						// in the wall colour.
						renderer.drawVerticalLine(x, y, h, 0xffffffff, 0);
						renderer.drawHorizontalLine(x, y, w, color, 0);
					} else if (rotation == 1) {
						renderer.drawVerticalLine(x2, y, h, 0xffffffff, 0);
						renderer.drawHorizontalLine(x, y, w, color, 0);
					} else if (rotation == 2) {
						renderer.drawVerticalLine(x2, y, h, 0xffffffff, 0);
						renderer.drawHorizontalLine(x, y2, w, color, 0);
					} else {
						renderer.drawVerticalLine(x, y, h, 0xffffffff, 0);
						renderer.drawHorizontalLine(x, y2, w, color, 0);
					}
				} else if (type == 3) {
					if (rotation == 0) {
						renderer.drawHorizontalLine(x, y, 1, color, 0);
					} else if (rotation == 1) {
						renderer.drawHorizontalLine(x2, y, 1, color, 0);
					} else if (rotation == 2) {
						renderer.drawHorizontalLine(x2, y2, 1, color, 0);
					} else {
						renderer.drawHorizontalLine(x, y2, 1, color, 0);
					}
				} else if (type == 9) {
					// Steps one pixel right per row. Example: x=10, y=20, h=4 gives y2=23, so
					// rotations 0 and 2 plot (10,23), (11,22), (12,21), (13,20), and rotations 1
					// and 3 plot (10,20) to (13,23).
					if (rotation == 0 || rotation == 2) {
						for (int step = 0; step < h; step++) {
							renderer.drawHorizontalLine(x + step, y2 - step, 1, color, 0);
						}
					} else {
						for (int step = 0; step < h; step++) {
							renderer.drawHorizontalLine(x + step, y + step, 1, color, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * Queues one DrawItem per loc whose definition has a map function, using local tile
	 * coordinates. It reads the base level from locIndex and tileExtras and the upper levels from
	 * every TileStack face.
	 */
	private static final void collectLocs() {
		int x, y, z;

		for (x = 0; x < sizeX; x++) {
			for (y = 0; y < sizeY; y++) {
				// Single-loc entries hold the id plus one, which is why the lookup below subtracts
				// 1.
				int cachedObject = locIndex[x + y * sizeX] & 0xFFFF;
				if (cachedObject == 0) {
					continue;
				}
				// 65535 marks a tile whose locs are kept in tileExtras
				if (cachedObject == 65535) {
					ShortBytePair locs =
						(ShortBytePair) tileExtras.get(
							x << 16 | y,
							(byte) -100);
					if (locs != null) {
						for (int counter = 0; counter < locs.shortValues.length; counter++) {
							OverlayDef def =
								overlayDefs.get(
									locs.shortValues[counter] & 0xffff,
									false);
							// A definition with transforms is resolved through mixer, and the
							// resolved definition's function id is used when the resolution is
							// non-null.
							int index = def.mapFunctionId;
							if (def.transforms != null) {
								OverlayDef transformed = def.transform(0, mixer);
								if (transformed != null) {
									index = transformed.mapFunctionId;
								}
							}
							if (index != -1) {
								DrawItem item = new DrawItem(index);
								item.mapX = x;
								item.mapY = y;
								drawQueue.add(item, 0);
							}
						}
					}
					continue;
				}
				OverlayDef def = overlayDefs.get(cachedObject - 1, false);
				int index = def.mapFunctionId;
				if (def.transforms != null) {
					OverlayDef transformed = def.transform(0, mixer);
					if (transformed != null) {
						index = transformed.mapFunctionId;
					}
				}
				if (index != -1) {
					DrawItem item = new DrawItem(index);
					item.mapX = x;
					item.mapY = y;
					drawQueue.add(item, 0);
				}
			}
		}
		// Here x is the level, y the region column and z the region row.
		for (x = 0; x < 3; x++) {
			for (y = 0; y < tileStacks[0].length; y++) {
				for (z = 0; z < tileStacks[0][0].length; z++) {
					TileStack stack = tileStacks[x][y][z];
					if (stack == null) {
						continue;
					}
					for (TriangleFace face =
						(TriangleFace) stack.first(89); face != null; face =
							(TriangleFace) stack.next(-9322)) {
						if (face.locIds == null) {
							continue;
						}
						for (int outerCounter = 0; outerCounter < face.locIds.length; outerCounter++) {
							OverlayDef def =
								overlayDefs.get(
									face.locIds[outerCounter] & 0xffff,
									false);
							int index = def.mapFunctionId;
							if (def.transforms != null) {
								OverlayDef transformed = def.transform(0, mixer);
								if (transformed != null) {
									index = transformed.mapFunctionId;
								}
							}
							if (index != -1) {
								DrawItem item = new DrawItem(index);
								// Rebuilds absolute tile coordinates from the region and the face
								// offset, then makes them local. Example: camX=128, region 1,
								// localX=5 gives (1+2)*64+5-128 = 69.
								item.mapX =
									(y + (camX >> 6)) * 64
										+ face.localX
										- camX;
								item.mapY =
									(z + (camY >> 6)) * 64
										+ face.localY
										- camY;
								drawQueue.add(item, 0);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Must run before the other methods, because it supplies world, overlayDefs, archive and the
	 * rest. A null file list from the archive leaves objectList empty; MapEvents.onLoaded fires
	 * either way.
	 */
	static final void load(
		Archive archive,
		World world,
		OverlayTypeTable overlayTypes,
		OverlayDefLoader overlayDefs,
		SpriteLoader sprites,
		BitReverser models,
		Mixer mixer) {
		
		MapRenderer.archive = archive;
		MapRenderer.world = world;
		MapRenderer.overlayTypes = overlayTypes;
		MapRenderer.overlayDefs = overlayDefs;
		MapRenderer.sprites = sprites;
		MapRenderer.models = models;
		MapRenderer.mixer = mixer;

		objectList.clear(false);

		int groupId = MapRenderer.archive.getGroupId(labels[0], -96);
		int[] fileIds = MapRenderer.archive.getFileIds((byte) -23, groupId);
		if (fileIds != null) {
			for (int i = 0; i < fileIds.length; i++) {
				LocEntry obj =
					MapHelper.loadLocEntry(0, groupId, fileIds[i], MapRenderer.archive);
				objectList.put(obj, obj.id, (byte) 72);
			}
		}

		MapEvents.onLoaded(-123, false, true);
	}

	/**
	 * Reads one tile record. When bit 0 of the mask is clear, the record is a compact base-level
	 * tile: bit 1 chooses underlay-only, and bits 2-7 index the tables from the file header. Type
	 * 62 means nothing is stored, and 63 means an explicit id byte follows. Otherwise the record
	 * is a full one with up to four levels, optional overlay bytes and optional locs.
	 */
	private static final void decodeTile(
		BaseRenderer renderer,
		Buffer stream,
		int regionX,
		int regionY,
		int tileX,
		int tileY,
		int[] underlays,
		int[] overlays) {
		
		int mask = stream.readUnsignedByte(112);
		if ((mask & 1) == 0) {
			// Example: mask 0x14 has bits 0 and 1 clear, so it is underlay-only with type 5, and
			// underlays[5] becomes the tile's id.
			boolean underlayOnly = (mask & 2) == 0;
			int type = mask >> 2 & 0x3f;
			if (type == 62) {
				return;
			}
			int value;
			if (type == 63) {
				value = stream.readUnsignedByte(113);
			} else if (underlayOnly) {
				value = underlays[type];
			} else {
				value = overlays[type];
			}
			if (underlayOnly) {
				underlayIds[tileX + tileY * sizeX] = (byte) value;
				overlayIds[tileX + tileY * sizeX] = 0;
			} else {
				overlayIds[tileX + tileY * sizeX] = (byte) value;
				overlayShapes[tileX + tileY * sizeX] = 0;
				// The overlay form is followed by one raw underlay byte.
				underlayIds[tileX + tileY * sizeX] = stream.readByte(75);
			}
		} else {
			// Bits 1-2 give the number of extra levels, so each record covers one to four levels;
			// bit 3 adds an overlay id and shape byte per level, and bit 4 adds a loc count.
			int upperLevels = mask >> 1 & 3;
			boolean hasOverlay = (mask & 8) != 0;
			boolean hasLocs = (mask & 0x10) != 0;
			for (int counter = 0; counter < upperLevels + 1; counter++) {
				int underlayId = stream.readUnsignedByte(126);
				int overlayId = 0;
				int overlayShape = 0;
				if (hasOverlay) {
					overlayId = stream.readUnsignedByte(103);
					overlayShape = stream.readUnsignedByte(124);
				}
				int locCount = 0;
				if (hasLocs) {
					locCount = stream.readUnsignedByte(99);
				}
				if (counter == 0) {
					underlayIds[tileX + tileY * sizeX] = (byte) underlayId;
					overlayIds[tileX + tileY * sizeX] = (byte) overlayId;
					overlayShapes[tileX + tileY * sizeX] = (byte) overlayShape;
					if (locCount == 1) {
						// Stored as id plus one so that 0 can mean no loc.
						locIndex[tileX + tileY * sizeX] =
							(short) (stream.readUnsignedShort(-1978450544) + 1);
						locData[tileX + tileY * sizeX] = stream.readByte(108);
					} else if (locCount > 1) {
						// -1 reads as 65535 unsigned, marking a tile whose locs are in tileExtras;
						// these ids are stored without the plus-one offset.
						locIndex[tileX + tileY * sizeX] = -1;
						short[] locIds = new short[locCount];
						byte[] locTypes = new byte[locCount];
						for (int posIndex = 0; posIndex < locCount; posIndex++) {
							locIds[posIndex] =
								(short) (stream.readUnsignedShort(-1978450544));
							locTypes[posIndex] = stream.readByte(92);
						}
						tileExtras.put(
							new ShortBytePair(locIds, locTypes),
							tileX << 16 | tileY,
							(byte) 115);
					}
				} else {
					short[] locIds = null;
					byte[] locTypes = null;
					if (locCount > 0) {
						locIds = new short[locCount];
						locTypes = new byte[locCount];
						for (int posIndex = 0; posIndex < locCount; posIndex++) {
							locIds[posIndex] =
								(short) (stream.readUnsignedShort(-1978450544));
							locTypes[posIndex] = stream.readByte(78);
						}
					}
					// Levels 1 to 3 go into tileStacks[counter - 1] under the region index
					// relative to the camera; the stack is created on first use.
					if (tileStacks[counter - 1][regionX
						- (camX >> 6)][regionY - (camY >> 6)] == null) {
						tileStacks[counter - 1][regionX
							- (camX >> 6)][regionY - (camY >> 6)] =
							new TileStack();
					}
					// The face keeps only the low six bits of the local tile coordinates, so it is
					// placed again later through its region index.
					TriangleFace face =
						new TriangleFace(
							tileX & 0x3f,
							tileY & 0x3f,
							underlayId,
							overlayId,
							overlayShape,
							locIds,
							locTypes);
					tileStacks[counter - 1][regionX
						- (camX >> 6)][regionY - (camY >> 6)].add(face, true);
				}
			}
		}
	}

	/**
	 * Draws the map sprite of each loc that has one, bottom-aligned with the tile so tall sprites
	 * extend upward. Null ids or a null sprite draw nothing.
	 */
	private static final void drawLocSprites(
		BaseRenderer renderer,
		int x,
		int y,
		int w,
		int h,
		short[] locObjectIds,
		byte[] locObjectTypes) {

		if (locObjectIds == null) {
			return;
		}

		for (int counter = 0; counter < locObjectIds.length; counter++) {
			OverlayDef def =
				overlayDefs.get(locObjectIds[counter] & 0xffff, false);
			int index = def.mapSpriteId;
			if (index == -1) {
				continue;
			}
			ModelDef lookup =
				models.get(index, (byte) 40);
			AbstractRenderer sprite =
				lookup
					.getSprite(
						def.rotateMapSprite ? (locObjectTypes[counter] >> 6 & 3) : 0,
						537089523,
						def.canMirror ? def.mirrored : false,
						renderer);
			if (sprite == null) {
				continue;
			}
			// By default the sprite scales by tile pixels times sprite pixels over 4. Example: w=8
			// and a 16-pixel sprite give 8*16>>2 = 32.
			int spriteWidth = (w * sprite.getWidthPx() >> 2);
			int spriteHeight = (h * sprite.getHeightPx() >> 2);
			// Fixed-size sprites instead cover width by length tiles, swapped on odd rotations.
			// Example: 2x3 at rotation 1 gives 3*w by 2*h.
			if (lookup.fixedSize) {
				int width = def.width;
				int length = def.length;
				if ((locObjectTypes[counter] >> 6 & 1) == 1) {
					int swap = width;
					width = length;
					length = swap;
				}
				spriteWidth = width * w;
				spriteHeight = length * h;
			}
			if (spriteWidth == 0 || spriteHeight == 0) {
				continue;
			}
			if (lookup.tintColor != 0) {
				// When a tint colour is set, the sprite is drawn as one opaque flat colour.
				sprite.drawQuadFlat(
					x,
					y - spriteHeight + h,
					spriteWidth,
					spriteHeight,
					0,
					0xff000000 | lookup.tintColor,
					1);
			} else {
				sprite.drawQuad(x, y - spriteHeight + h, spriteWidth, spriteHeight);
			}
		}
	}

	/**
	 * Clip bounds arrive as absolute tiles and are stored relative to camX/camY; screen bounds are
	 * stored as given. clipY1 maps to screen row screenY1, so map y grows upward on screen.
	 */
	static final void setViewport(
		int clipX0,
		int clipY0,
		int clipX1,
		int clipY1,
		int screenX0,
		int screenY0,
		int screenX1,
		int screenY1) {
		
		MapRenderer.clipX0 = clipX0 - camX;
		MapRenderer.clipY0 = clipY0 - camY;
		MapRenderer.clipX1 = clipX1 - camX;
		MapRenderer.clipY1 = clipY1 - camY;
		MapRenderer.screenX0 = screenX0;
		MapRenderer.screenY0 = screenY0;
		MapRenderer.screenX1 = screenX1;
		MapRenderer.screenY1 = screenY1;
	}

	/**
	 * Needs activeLoc, allocateTiles and the collaborators from load. After a header with the
	 * underlay and overlay lookup tables, blocks run to the end of the file: block type 0 is a
	 * whole 64x64 region, and any other type is an 8x8 chunk at startX, startY inside a region.
	 */
	static final void loadRegion(BaseRenderer renderer, int hue, int lightness) {
		Buffer stream =
			new Buffer(
				archive.getFile(labels[1], 0, activeLoc.fileId));
		int underlayCount = stream.readUnsignedByte(95);
		int[] underlays = new int[underlayCount];
		for (int counter = 0; counter < underlayCount; counter++) {
			underlays[counter] = stream.readUnsignedByte(99);
		}
		int overlayCount = stream.readUnsignedByte(117);
		int[] overlays = new int[overlayCount];
		for (int counter = 0; counter < overlayCount; counter++) {
			overlays[counter] = stream.readUnsignedByte(120);
		}
		while (stream.position < stream.buffer.length) {
			int blockType = stream.readUnsignedByte(94);
			if (blockType == 0) {
				int regionX = stream.readUnsignedByte(112);
				int regionY = stream.readUnsignedByte(123);
				for (int xCounter = 0; xCounter < 64; xCounter++) {
					for (int yCounter = 0; yCounter < 64; yCounter++) {
						decodeTile(
							renderer,
							stream,
							regionX,
							regionY,
							regionX * 64 + xCounter - camX,
							regionY * 64 + yCounter - camY,
							underlays,
							overlays);
					}
				}
			} else {
				int regionX = stream.readUnsignedByte(112);
				int regionY = stream.readUnsignedByte(116);
				int startX = stream.readUnsignedByte(109);
				int startY = stream.readUnsignedByte(123);
				for (int xCounter = 0; xCounter < 8; xCounter++) {
					for (int yCounter = 0; yCounter < 8; yCounter++) {
						decodeTile(
							renderer,
							stream,
							regionX,
							regionY,
							regionX * 64 + startX * 8 + xCounter - camX,
							regionY * 64 + startY * 8 + yCounter - camY,
							underlays,
							overlays);
					}
				}
			}
		}
		stream = null;
		colorRed = new byte[sizeX * sizeY];
		colorBits = new short[sizeX * sizeY];
		// colorRed and colorBits are shared scratch, so each level's smoothed colours must be
		// copied into its faces before the next level overwrites them.
		for (int level = 0; level < 3; level++) {
			byte[] levelUnderlayIds = new byte[sizeX * sizeY];
			for (int regionX = 0; regionX < tileStacks[level].length; regionX++) {
				for (int regionY = 0; regionY < tileStacks[level][0].length; regionY++) {
					TileStack stack = tileStacks[level][regionX][regionY];
					if (stack == null) {
						continue;
					}
					for (TriangleFace face =
						(TriangleFace) stack.first(54); face != null; face =
							(TriangleFace) stack.next(-9322)) {
						// At this point face.color is read as an underlay id, then replaced below
						// with the smoothed ARGB.
						levelUnderlayIds[regionX * 64 + face.localX
							+ (regionY * 64 + face.localY) * sizeX] =
							(byte) face.color;
					}
				}
			}
			smoothShades(levelUnderlayIds, colorRed, colorBits, hue, lightness);
			for (int regionX = 0; regionX < tileStacks[level].length; regionX++) {
				for (int regionY = 0; regionY < tileStacks[level][0].length; regionY++) {
					TileStack stack = tileStacks[level][regionX][regionY];
					if (stack == null) {
						continue;
					}
					for (TriangleFace face =
						(TriangleFace) stack.first(107); face != null; face =
							(TriangleFace) stack.next(-9322)) {
						face.color =
							(colorRed[regionX * 64
								+ face.localX + (regionY * 64
									+ face.localY) * sizeX]
									& 0xff)
								<< 16
								| colorBits[regionX
									* 64 + face.localX + (regionY * 64
										+ face.localY) * sizeX]
										& 0xffff;
						// Opaque alpha is added only to non-zero colours, so 0 still means an
						// unpainted tile.
						if (face.color != 0) {
							face.color |= 0xff000000;
						}
					}
				}
			}
		}

		// The base level is smoothed last so that colorRed and colorBits end up holding the
		// colours drawTerrainGrid reads.
		smoothShades(underlayIds, colorRed, colorBits, hue, lightness);

		underlayIds = null;
		collectLocs();
	}

	/**
	 * Unlike freeTiles, this also nulls objectList and drawQueue, which nothing in this class
	 * creates again.
	 */
	public static void release() {
		MapRenderer.world = null;
		MapRenderer.overlayTypes = null;
		MapRenderer.overlayDefs = null;
		MapRenderer.sprites = null;
		MapRenderer.models = null;
		MapRenderer.mixer = null;
		MapRenderer.activeLoc = null;
		MapRenderer.archive = null;
		MapRenderer.objectList = null;
		MapRenderer.tileOverlays = null;
		MapRenderer.singleShort = null;
		MapRenderer.singleByte = null;
		MapRenderer.locSpawns = null;
		MapRenderer.drawQueue = null;
		MapRenderer.palette = null;
		MapRenderer.underlayIds = null;
		MapRenderer.colorRed = null;
		MapRenderer.colorBits = null;
		MapRenderer.overlayIds = null;
		MapRenderer.overlayShapes = null;
		MapRenderer.locIndex = null;
		MapRenderer.locData = null;
		MapRenderer.tileExtras = null;
		MapRenderer.tileStacks = null;
	}

	/**
	 * Needs palette from allocateTiles and world from load; floor i is written to palette[i + 1].
	 */
	static final void updateColors(Sampler sampler, int hue, int light) {
		for (int colorIndex = 0; colorIndex < world.floorCount; colorIndex++) {
			palette[colorIndex + 1] =
				computeShade(sampler, colorIndex, hue, light);
		}
	}

	/**
	 * Collects every visible entry whose area contains the point, in objectList order.
	 */
	static final LocList findObjectsAt(int x, int y) {
		LocList list = new LocList();
		for (LocEntry obj =
			(LocEntry) objectList.first(-107); obj != null; obj =
				(LocEntry) objectList.next((byte) -124)) {
			if (!obj.visible) {
				continue;
			}
			if (!obj.contains((byte) -31, y, x)) {
				continue;
			}
			list.add((byte) -48, obj);
		}
		return list;
	}

	/**
	 * scaleX and scaleY are 16.16 fixed-point pixels per tile. Example: 512 pixels over 128
	 * columns gives 4 << 16. An empty clip makes the divisor zero.
	 */
	static final DrawQueue drawScene(BaseRenderer renderer) {
		int columns = clipX1 - clipX0;
		int rows = clipY0 - clipY1;
		int scaleX = (screenX1 - screenX0 << 16) / columns;
		int scaleY = (screenY1 - screenY0 << 16) / rows;
		return drawQueued(renderer, scaleX, scaleY, 0, 0);
	}

	static final void drawSceneFrame(BaseRenderer renderer) {
		int columns = clipX1 - clipX0;
		int rows = clipY0 - clipY1;
		int scaleX = (screenX1 - screenX0 << 16) / columns;
		int scaleY = (screenY1 - screenY0 << 16) / rows;
		drawTerrainGrid(renderer, scaleX, scaleY, 0, 0);
	}

	/**
	 * Turns the shape's point offsets around the item's map position into screen points, fills the
	 * polygon, then outlines every edge including the closing one. A lineWidth of 0 or less gives
	 * solid lines, otherwise dashed lines. Each edge takes its colour from
	 * colors[colorIndices[edge] & 0xff].
	 */
	static final void drawSpriteOverlay(
		BaseRenderer renderer,
		DrawItem item,
		BitMath shape) {
		
		if (shape.points == null) {
			return;
		}
		int[] screenPoints = new int[shape.points.length];
		for (int counter = 0; counter < screenPoints.length / 2; counter++) {
			int x = shape.points[counter * 2] + item.mapX;
			int y = shape.points[counter * 2 + 1] + item.mapY;
			screenPoints[counter * 2] =
				screenX0 + (screenX1 - screenX0) * (x - clipX0)
					/ (clipX1 - clipX0);
			screenPoints[counter * 2 + 1] =
				screenY1 - (screenY1 - screenY0) * (y - clipY1)
					/ (clipY0 - clipY1);
		}
		EdgeRasterizer.rasterize(renderer, screenPoints, shape.fillColor);
		if (shape.lineWidth <= 0) {
			for (int counter = 0; counter < screenPoints.length / 2 - 1; counter++) {
				// Both drawLine calls pass the start point as y then x, followed by the colour,
				// then the end x and y.
				renderer.drawLine(
					screenPoints[counter * 2 + 1],
					screenPoints[counter * 2],
					shape.colors[shape.colorIndices[counter] & 0xff],
					0xffffffff,
					screenPoints[(counter + 1) * 2],
					screenPoints[(counter + 1) * 2 + 1]);
			}
			renderer.drawLine(
				screenPoints[screenPoints.length - 1],
				screenPoints[screenPoints.length - 2],
				shape.colors[shape.colorIndices[shape.colorIndices.length - 1] & 0xff],
				0xffffffff,
				screenPoints[0],
				screenPoints[1]);
		} else {
			for (int counter = 0; counter < screenPoints.length / 2 - 1; counter++) {
				int x = screenPoints[counter * 2];
				int y = screenPoints[counter * 2 + 1];
				int x2 = screenPoints[(counter + 1) * 2];
				int y2 = screenPoints[(counter + 1) * 2 + 1];
				// Endpoints are reordered so drawDashedLine always gets x <= x2, and y <= y2 on
				// vertical edges.
				if (x2 < x) {
					int swap = x;
					x = x2;
					x2 = swap;
					swap = y;
					y = y2;
					y2 = swap;
				} else if (x2 == x && y2 < y) {
					int swap = y;
					y = y2;
					y2 = swap;
				}
				renderer.drawDashedLine(
					x,
					y,
					x2,
					y2,
					shape.colors[shape.colorIndices[counter] & 0xff],
					1,
					shape.lineWidth,
					shape.dashLength,
					shape.gapLength);
			}
			int x = screenPoints[screenPoints.length - 2];
			int y = screenPoints[screenPoints.length - 1];
			int x2 = screenPoints[0];
			int y2 = screenPoints[1];
			if (x2 < x) {
				int swap = x;
				x = x2;
				x2 = swap;
				swap = y;
				y = y2;
				y2 = swap;
			} else if (x2 == x && y2 < y) {
				int swap = y;
				y = y2;
				y2 = swap;
			}
			renderer.drawDashedLine(
				x,
				y,
				x2,
				y2,
				shape.colors[shape.colorIndices[shape.colorIndices.length - 1] & 0xff],
				1,
				shape.lineWidth,
				shape.dashLength,
				shape.gapLength);
		}

	}

	/**
	 * Returns the floor's ARGB by priority: blendColor, then the average colour of a
	 * non-transparent texture, then color. A missing floor, or one with none of these, gives 0.
	 */
	private static final int computeShade(
		Sampler sampler,
		int colorIndex,
		int hueOffset,
		int lightnessOffset) {
		FloorDef def =
			world.getFloor(-3660, colorIndex);
		if (def == null) {
			return 0;
		}
		int texture = def.texture;
		if (texture >= 0
			&& sampler.lookupEntry(texture, 16179).transparent) {
			texture = -1;
		}
		int shade;
		if (def.blendColor >= 0) {
			int color = def.blendColor;
			// The low seven lightness bits get the offset, clamped to 0..127; the hue offset is
			// masked to bits 10-15 so its carry out of 16 bits is dropped; bits 7-9 are kept.
			// Example: low bits 52 plus offset 10 gives 62.
			int lightness = (color & 0x7f) + lightnessOffset;
			if (lightness < 0) {
				lightness = 0;
			} else if (lightness > 127) {
				lightness = 127;
			}
			shade = 0xff000000 | ColorTables.hslToRgb[HslPalette.toIndex((byte) 126, HslAdjuster.adjust((byte) 122, 96, (color + hueOffset & 0xfc00) + (color & 0x380) + lightness)) & 0xffff];
		} else if (texture >= 0) {
			shade = 0xff000000 | ColorTables.hslToRgb[HslPalette.toIndex((byte) 24, HslAdjuster.adjust((byte) 124, 96, sampler.lookupEntry(texture, 16179).averageColor)) & 0xffff];
		} else if (def.color != -1) {
			int color = def.color;
			int lightness = (color & 0x7f) + lightnessOffset;
			if (lightness < 0) {
				lightness = 0;
			} else if (lightness > 127) {
				lightness = 127;
			}
			shade = 0xff000000 | ColorTables.hslToRgb[HslPalette.toIndex((byte) -73, HslAdjuster.adjust((byte) 101, 96, (color + hueOffset & 0xfc00) + (color & 0x380) + lightness)) & 0xffff];
		} else {
			shade = 0;
		}
		return shade;
	}

	/**
	 * Must run before loadRegion, drawing and collectSpawns, which all read activeLoc.
	 */
	static final void setActiveLoc(int locId) {
		activeLoc =
			(LocEntry) objectList.get(locId, (byte) -126);
	}

	/**
	 * Returns the first visible entry in objectList order whose area contains the point, or null.
	 */
	static final LocEntry findLocAt(int x, int y) {
		for (LocEntry obj =
			(LocEntry) objectList.first(-36); obj != null; obj =
				(LocEntry) objectList.next((byte) -99)) {
			if (!obj.visible) {
				continue;
			}
			if (!obj.contains((byte) -31, y, x)) {
				continue;
			}
			return obj;
		}
		return null;
	}

	// Averages the underlay colours over an 11x11 tile window
	private static final void smoothShades(
		byte[] ids,
		byte[] red,
		short[] greenBlue,
		int hueOffset,
		int lightnessOffset) {
		
		int outerBounds = 5;
		int[] hues = new int[sizeY];
		int[] saturations = new int[sizeY];
		int[] lightnesses = new int[sizeY];
		int[] weights = new int[sizeY];
		int[] counts = new int[sizeY];
		for (int xIndex = -outerBounds; xIndex < sizeX; xIndex++) {
			int outerBoundsPlusX = xIndex + outerBounds;
			int outerBoundsMinusX = xIndex - outerBounds;
			for (int yIndex = 0; yIndex < sizeY; yIndex++) {
				if (outerBoundsPlusX < sizeX) {
					int id = ids[outerBoundsPlusX + yIndex * sizeX] & 0xff;
					if (id > 0) {
						OverlayTypeData hsl =
							overlayTypes.get(-6, id - 1);
						hues[yIndex] += hsl.hue;
						saturations[yIndex] += hsl.saturation;
						lightnesses[yIndex] += hsl.lightness;
						weights[yIndex] += hsl.hueWeight;
						counts[yIndex]++;
					}
				}
				if (outerBoundsMinusX >= 0) {
					int id = ids[outerBoundsMinusX + yIndex * sizeX] & 0xff;
					if (id > 0) {
						OverlayTypeData hsl =
							overlayTypes.get(-118, id - 1);
						hues[yIndex] -= hsl.hue;
						saturations[yIndex] -= hsl.saturation;
						lightnesses[yIndex] -= hsl.lightness;
						weights[yIndex] -= hsl.hueWeight;
						counts[yIndex]--;
					}
				}
			}
			if (xIndex >= 0) {
				int totalHue = 0;
				int totalSaturation = 0;
				int totalLightness = 0;
				int totalWeight = 0;
				int totalCount = 0;
				for (int yIndex = -outerBounds; yIndex < sizeY; yIndex++) {
					int yBoundsPlusIndex = yIndex + outerBounds;
					if (yBoundsPlusIndex < sizeY) {
						totalHue += hues[yBoundsPlusIndex];
						totalSaturation += saturations[yBoundsPlusIndex];
						totalLightness += lightnesses[yBoundsPlusIndex];
						totalWeight += weights[yBoundsPlusIndex];
						totalCount += counts[yBoundsPlusIndex];
					}
					int yBoundsMinusIndex = yIndex - outerBounds;
					if (yBoundsMinusIndex >= 0) {
						totalHue -= hues[yBoundsMinusIndex];
						totalSaturation -= saturations[yBoundsMinusIndex];
						totalLightness -= lightnesses[yBoundsMinusIndex];
						totalWeight -= weights[yBoundsMinusIndex];
						totalCount -= counts[yBoundsMinusIndex];
					}
					if (yIndex >= 0 && totalCount > 0) {
						if ((ids[xIndex + yIndex * sizeX] & 0xff) == 0) {
							int index = xIndex + yIndex * sizeX;
							red[index] = 0;
							greenBlue[index] = 0;
						} else {
							// The hue is the summed hue over the summed hueWeight, scaled by 256;
							// saturation and lightness are plain averages. A zero weight gives
							// colour 0.
							int color =
								totalWeight == 0
									? 0
									: TileStack.packHsl(
										totalHue * 256
											/ totalWeight,
										101,
										totalSaturation / totalCount,
										totalLightness / totalCount);
							int adjustedBrightness = (color & 0x7f) + lightnessOffset;
							if (adjustedBrightness < 0) {
								adjustedBrightness = 0;
							} else if (adjustedBrightness > 127) {
								adjustedBrightness = 127;
							}
							int packed = (color + hueOffset & 0xfc00) + (color & 0x380) + adjustedBrightness;
							int index = xIndex + yIndex * sizeX;
							int rgb =
								ColorTables.hslToRgb[HslPalette.toIndex((byte) -14,
									HslLighting.adjust(96, 126, packed))
									& 0xffff];
							// The 24-bit RGB is split into a red byte and a green-blue short.
							red[index] = (byte) (rgb >> 16 & 0xff);
							greenBlue[index] = (short) (rgb & 0xffff);
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the per-tile arrays and palette but keeps objectList, drawQueue and the collaborators,
	 * so allocateTiles must run before the next loadRegion or draw.
	 */
	static final void freeTiles() {
		underlayIds = null;
		colorRed = null;
		colorBits = null;
		overlayIds = null;
		overlayShapes = null;
		locIndex = null;
		locData = null;
		tileExtras = null;
		tileStacks = null;
		palette = null;
	}

	static final LocEntry getLoc(int queryLocId) {
		return (LocEntry) objectList.get(
			queryLocId,
			(byte) -108);
	}

	/**
	 * Needs sizeX, sizeY and world. Region counts use sizeX >> 6 and sizeY >> 6. Example:
	 * sizeX=200 gives 3 regions covering 192 tiles.
	 */
	static final void allocateTiles() {
		underlayIds = new byte[sizeX * sizeY];
		overlayIds = new byte[sizeX * sizeY];
		overlayShapes = new byte[sizeX * sizeY];
		locIndex = new short[sizeX * sizeY];
		locData = new byte[sizeX * sizeY];
		tileExtras = new CanvasBindingCache(1024);
		tileStacks = new TileStack[3][sizeX >> 6][sizeY >> 6];
		palette = new int[world.floorCount + 1];
	}
	
	/**
	 * Walks every slot of locSpawns. Keys toLocal accepts fill buffer[1] and buffer[2] with
	 * absolute tiles, which are made local and queued with the slot's value.
	 */
	static final void collectSpawns() {
		int[] buffer = new int[3];
		for (int counter = 0; counter < locSpawns.capacity; counter++) {
			if (activeLoc.toLocal(buffer,
				locSpawns.keys[counter] & 0x3fff,
				46,
				locSpawns.keys[counter] >> 28 & 3,
				locSpawns.keys[counter] >> 14 & 0x3fff)) {
				DrawItem item = new DrawItem(
					locSpawns.values[counter]);
				item.mapX = buffer[1] - camX;
				item.mapY = buffer[2] - camY;
				drawQueue.add(item, 0);
			}
		}
	}

	/**
	 * Only sets screenX and screenY on each queued item; drawing is left to the caller of the
	 * returned queue.
	 */
	private static final DrawQueue drawQueued(
		BaseRenderer renderer,
		int scaleX,
		int scaleY,
		int offsetX,
		int offsetY) {
		
		for (DrawItem item = (DrawItem) drawQueue.first((byte) -96); item != null; item =
			(DrawItem) drawQueue.next((byte) 89)) {
			projectPoint(renderer, item, scaleX, scaleY, offsetX, offsetY);
		}
		return drawQueue;
	}

	/**
	 * Three passes: base tiles with walls over the clip, then base loc sprites with a 16-tile
	 * margin so sprites anchored just outside the view still overlap it, then each upper level's
	 * faces followed by that level's sprites. Sprites therefore sit above the fills drawn before
	 * them.
	 */
	private static final void drawTerrainGrid(
		BaseRenderer renderer,
		int scaleX,
		int scaleY,
		int offsetX,
		int offsetY) {
		
		int columns = clipX1 - clipX0;
		int rows = clipY0 - clipY1;
		// Adds one tile past clipX1 or clipY0 while that tile exists, so the partly visible edge
		// tile is drawn.
		if (clipX1 < sizeX) {
			columns++;
		}
		if (clipY0 < sizeY) {
			rows++;
		}
		int x;
		for (x = 0; x < columns; x++) {
			// Each tile's pixel span runs between consecutive fixed-point edges, so tiles abut
			// with no gaps. Example: a scale of 1.5 pixels gives tile 1 x=1, width 2.
			int drawX =
				(offsetX + scaleX * x >> 16) + screenX0;
			int drawWidth =
				(offsetX + scaleX * (x + 1) >> 16) + screenX0
					- drawX;
			if (drawWidth <= 0) {
				continue;
			}
			int tileX = clipX0 + x;
			if (tileX < 0 || tileX >= sizeX) {
				for (int y = 0; y < rows; y++) {
					// Rows are flipped: row y spans from screenY1 - (y+1)*scale up to screenY1 -
					// y*scale.
					int drawY =
						screenY1
							- (offsetY + scaleY * (y + 1) >> 16);
					int drawHeight =
						screenY1 - (offsetY + scaleY * y >> 16)
							- drawY;
					int color;
					// Off-map tiles use the active entry's background colour if one is set,
					// otherwise alternating 4x4-tile blocks where bit 2 of the x and y tile
					// indices differs, otherwise the background floor colour; 0 becomes opaque
					// black.
					if (activeLoc.backgroundColor != -1) {
						color = 0xff000000 | activeLoc.backgroundColor;
					} else if (((x + clipX0 & 4) != (y + clipY0 & 4))) {
						color = 0xff4b5368;
					} else {
						color = palette[world.backgroundFloor + 1];
					}
					if (color == 0) {
						color = 0xff000000;
					}
					renderer.fillRect(
						drawX,
						drawY,
						drawWidth,
						drawHeight,
						color,
						0);
				}
			} else {
				for (int y = 0; y < rows; y++) {
					int drawY =
						screenY1
							- (offsetY + scaleY * (y + 1) >> 16);
					int drawHeight =
						screenY1 - (offsetY + scaleY * y >> 16)
							- drawY;
					if (drawHeight <= 0) {
						continue;
					}
					int tileY = clipY1 + y;
					int index = tileX + tileY * sizeX;
					int color = 0;
					int overlayId = 0;
					int locImpl = 0;
					// Rows outside the map keep all three values at 0 and fall through to the
					// background fill.
					if (tileY >= 0 && tileY < sizeY) {
						color =
							(colorRed[index] & 0xff)
								<< 16
								| colorBits[index]
									& 0xffff;
						if (color != 0) {
							color |= 0xff000000;
						}
						overlayId = overlayIds[index] & 0xff;
						locImpl = locIndex[index] & 0xffff;
					}
					if (color != 0 || overlayId != 0 || locImpl != 0) {
						if (locImpl > 0) {
							if (locImpl == 65535) {
								ShortBytePair locs =
									(ShortBytePair) tileExtras.get(
										tileX << 16 | tileY,
										(byte) -46);
								if (locs != null) {
									drawTile(
										renderer,
										drawX,
										drawY,
										drawWidth,
										drawHeight,
										color,
										overlayId,
										overlayShapes[index],
										locs.shortValues,
										locs.byteValues,
										true);
								}
							} else {
								// locIndex holds the id plus one.
								singleShort[0] = (short) (locImpl - 1);
								singleByte[0] = locData[index];
								drawTile(
									renderer,
									drawX,
									drawY,
									drawWidth,
									drawHeight,
									color,
									overlayId,
									overlayShapes[index],
									singleShort,
									singleByte,
									true);
							}
						} else {
							drawTile(
								renderer,
								drawX,
								drawY,
								drawWidth,
								drawHeight,
								color,
								overlayId,
								overlayShapes[index],
								null,
								null,
								true);
						}
					} else {
						int color2;
						if (activeLoc.backgroundColor != -1) {
							color2 = 0xff000000 | activeLoc.backgroundColor;
						} else if (((x + clipX0 & 4) != (y + clipY0 & 4))) {
							color2 = 0xff4b5368;
						} else {
							color2 = palette[world.backgroundFloor + 1];
						}
						if (color2 == 0) {
							color2 = 0xff000000;
						}
						renderer.fillRect(
							drawX,
							drawY,
							drawWidth,
							drawHeight,
							color2,
							0);
					}
				}
			}
		}
		// Goes 16 tiles beyond the clip on every side; off-map tiles are skipped.
		for (x = -16; x < columns + 16; x++) {
			int drawX =
				(offsetX + scaleX * x >> 16) + screenX0;
			int drawWidth =
				(offsetX + scaleX * (x + 1) >> 16) + screenX0
					- drawX;
			if (drawWidth <= 0) {
				continue;
			}
			int tileX = x + clipX0;
			if (tileX < 0 || tileX >= sizeX) {
				continue;
			}
			for (int y = -16; y < rows + 16; y++) {
				int drawY =
					screenY1 - (offsetY + scaleY * (y + 1) >> 16);
				int drawHeight =
					screenY1 - (offsetY + scaleY * y >> 16)
						- drawY;
				if (drawHeight <= 0) {
					continue;
				}
				int tileY = y + clipY1;
				if (tileY < 0 || tileY >= sizeY) {
					continue;
				}
				int locImpl = locIndex[tileX + tileY * sizeX] & 0xffff;
				if (locImpl > 0) {
					if (locImpl == 65535) {
						ShortBytePair locs =
							(ShortBytePair) tileExtras.get(
								tileX << 16 | tileY,
								(byte) -112);
						if (locs != null) {
							drawLocSprites(
								renderer,
								drawX,
								drawY,
								drawWidth,
								drawHeight,
								locs.shortValues,
								locs.byteValues);
						}
					} else {
						singleShort[0] = (short) (locImpl - 1);
						singleByte[0] = locData[tileX + tileY * sizeX];
						drawLocSprites(
							renderer,
							drawX,
							drawY,
							drawWidth,
							drawHeight,
							singleShort,
							singleByte);
					}
				} else {
					drawLocSprites(
						renderer,
						drawX,
						drawY,
						drawWidth,
						drawHeight,
						null,
						null);
				}
			}
		}
		// The region range covering the clip, clamped to the bounds of tileStacks; clipY1 is the
		// lower and clipY0 the upper map y.
		int startRegionX = clipX0 >> 6;
		int startRegionY = clipY1 >> 6;
		if (startRegionX < 0) {
			startRegionX = 0;
		}
		if (startRegionY < 0) {
			startRegionY = 0;
		}
		int endRegionX = clipX1 >> 6;
		int endRegionY = clipY0 >> 6;
		if (endRegionX >= tileStacks[0].length) {
			endRegionX = tileStacks[0].length - 1;
		}
		if (endRegionY >= tileStacks[0][0].length) {
			endRegionY = tileStacks[0][0].length - 1;
		}
		for (int level = 0; level < 3; level++) {
			for (int regionX = startRegionX; regionX <= endRegionX; regionX++) {
				for (int regionY = startRegionY; regionY <= endRegionY; regionY++) {
					TileStack stack = tileStacks[level][regionX][regionY];
					if (stack == null) {
						continue;
					}
					int tileX =
						(regionX + (camX >> 6)) * 64;
					int tileY =
						(regionY + (camY >> 6)) * 64;
					for (TriangleFace face =
						(TriangleFace) stack.first(
							49); face != null; face = (TriangleFace) stack.next(-9322)) {
						// The face's tile position relative to the clip origin, the same frame the
						// base grid uses.
						int tileLocalX = tileX + face.localX - camX - clipX0;
						int tileLocalY = tileY + face.localY - camY - clipY1;
						int drawX =
							(offsetX + scaleX * tileLocalX >> 16) + screenX0;
						int drawX2 =
							(offsetX + scaleX * (tileLocalX + 1) >> 16) + screenX0;
						int drawY =
							screenY1
								- (offsetY + scaleY * (tileLocalY + 1) >> 16);
						int drawY2 =
							screenY1
								- (offsetY + scaleY * tileLocalY >> 16);
						drawTile(
							renderer,
							drawX,
							drawY,
							drawX2 - drawX,
							drawY2
								- drawY,
							face.color,
							face.overlay & 0xff,
							face.shape,
							face.locIds,
							face.locTypes,
							false);
					}
				}
			}
			for (int regionX = startRegionX; regionX <= endRegionX; regionX++) {
				for (int regionY = startRegionY; regionY <= endRegionY; regionY++) {
					TileStack stack = tileStacks[level][regionX][regionY];
					if (stack == null) {
						continue;
					}
					int tileX =
						(regionX + (camX >> 6)) * 64;
					int tileY =
						(regionY + (camY >> 6)) * 64;
					for (TriangleFace face =
						(TriangleFace) stack.first(58); face != null; face =
							(TriangleFace) stack.next(-9322)) {
						int tileLocalX = tileX + face.localX - camX - clipX0;
						int tileLocalY = tileY + face.localY - camY - clipY1;
						int drawX =
							(offsetX + scaleX * tileLocalX >> 16) + screenX0;
						int drawX2 =
							(offsetX + scaleX * (tileLocalX + 1) >> 16) + screenX0;
						int drawY =
							screenY1
								- (offsetY + scaleY * (tileLocalY + 1) >> 16);
						int drawY2 =
							screenY1
								- (offsetY + scaleY * tileLocalY >> 16);
						drawLocSprites(
							renderer,
							drawX,
							drawY,
							drawX2 - drawX,
							drawY2
								- drawY,
							face.locIds,
							face.locTypes);
					}
				}
			}
		}
	}
	
	/**
	 * Example: scaleX of 4 << 16, mapX=10 and clipX0=2 give screenX0 + 32; y is measured upward
	 * from screenY1.
	 */
	private static final void projectPoint(
		BaseRenderer renderer,
		DrawItem item,
		int scaleX,
		int scaleY,
		int offsetX,
		int offsetY) {
		
		item.screenX =
			screenX0 + (offsetX + scaleX * (item.mapX - clipX0) >> 16);
		item.screenY =
			screenY1 - (offsetY + scaleY * (item.mapY - clipY1) >> 16);
	}

	/**
	 * Only a one-character input gets an extra XOR before decodeString runs.
	 */
	private static char[] decodeChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five constants chosen by its index mod 5, then
	 * returns the interned string.
	 */
	private static String decodeString(char[] chars) {
		char[] out = chars;
		for (int charIdx = 0, len = out.length; charIdx < len; charIdx++) {
			int keyIdx = charIdx % 5;
			out[charIdx] ^= keyIdx == 1 ? 46
				: keyIdx == 2 ? 24
					: keyIdx == 0 ? 52
						: keyIdx == 3 ? 71 : keyIdx == 4 ? 46 : 46;
		}
		return new String(out).intern();

	}

}
