/**
 * Draws an image of width by height pixels, with optional padding on each side, into a
 * RenderTarget; the actual drawing is left to abstract methods that subclasses implement. The quad
 * methods first run computeMapping, which fits a parallelogram through three corners into the
 * target's clip. It stores the pixel bounds and fixed-point texture steps in static fields, which
 * the subclass draw call then reads along with the colour values drawTexturedQuad sets. Because
 * this state is static and shared by every instance, one mapping must be drawn before another is
 * computed. fillRect instead tiles the padded image across a rectangle.
 */
abstract class Rasterizer extends AbstractRenderer {
   static int startOffset;
   static int uOrigin;
   private static int yFraction;
   static int stride;
   int height;
   private static int xFraction;
   static int blendColour = 0;
   private int[] savedClip;
   int paddingTop;
   static int uOffsetX;
   static int green;
   private static int blendAlpha;
   static int red = 0;
   int paddingRight;
   static int alpha;
   static int vStepX;
   private static int boundLeft;
   static int uStepX;
   static int inverseAlpha = 0;
   private static int boundTop;
   static int vStepY;
   int paddingBottom;
   static int colour;
   RenderTarget target;
   static int vOffsetX;
   int paddingLeft;
   int width;
   // negative height of the clipped area
   static int spanY;
   static int blue;
   // negative width of the clipped area
   static int spanX;
   static int vOrigin;
   private static int blendInverse;
   static int uStepY;

   static {
      alpha = 0;
      green = 0;
      blue = 0;
      blendInverse = 0;
      blendAlpha = 0;
   }

   abstract void drawWithMode(int mode, int variant);

   /**
    * Writes left, top, right and bottom into the first four slots, so the array needs at least
    * four entries.
    */
   final void getPadding(int[] padding) {
      padding[0] = this.paddingLeft;
      padding[1] = this.paddingTop;
      padding[2] = this.paddingRight;
      padding[3] = this.paddingBottom;
   }

   final void drawTexturedQuadMix(float x0, float y0, float x1, float y1, float x2, float y2, int unused, MixSource source, int x, int y) {
      if(this.target.isReleased()) {
         throw new IllegalStateException();
      } else if(this.computeMapping(x0, y0, x1, y1, x2, y2)) {
         // The source must be a SpanMask or the cast throws; the last two arguments give the
         // bounding box's top-left corner relative to the point (x, y).
         SpanMask pixelSource = (SpanMask)source;
         this.drawMixed(pixelSource.spanStarts, pixelSource.spanLengths, boundLeft - x, boundTop - y);
      }
   }

   final void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
      this.paddingLeft = paddingLeft;
      this.paddingTop = paddingTop;
      this.paddingRight = paddingRight;
      this.paddingBottom = paddingBottom;
   }

   final void fillRect(int x, int y, int areaWidth, int areaHeight, int mode, int tint, int variant) {
      if(this.target.isReleased()) {
         throw new IllegalStateException();
      } else {
         // The clip buffer is allocated once per instance and reused; its four entries are passed
         // to K and, after the tiles are drawn, handed back to KA.
         if(this.savedClip == null) {
            this.savedClip = new int[4];
         }

         this.target.K(this.savedClip);
         // Keeps the left and top clip edges but limits right and bottom to the rectangle's end,
         // so tiles that overhang it are cut off.
         this.target.clipTo(this.target.clipLeft, this.target.clipTop, x + areaWidth, y + areaHeight);
         int tileWidth = this.getWidthPx();
         int tileHeight = this.getHeightPx();
         // Rounds up so a partial last tile is still drawn: an area 50 wide with a padded tile
         // width of 16 gives (50 + 15) / 16 = 4 columns, and the clip cuts the last one at 50. The
         // padded width and height must not be 0, or this divides by zero.
         int columns = (areaWidth + tileWidth - 1) / tileWidth;
         int rows = (areaHeight + tileHeight - 1) / tileHeight;
         int row = 0;

         while(row < rows) {
            int rowOffset = row * tileHeight;

            for(int column = 0; column < columns; ++column) {
               this.drawPolygon(x + column * tileWidth, y + rowOffset, mode, tint, variant);
            }

            ++row;
         }

         this.target.KA(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
      }
   }

   abstract void drawScaled(int x, int y, int width, int height, int srcX, int srcY, int srcWidth, int srcHeight, int variant);

   abstract void drawMixed(int[] pixels, int[] mask, int x, int y);

   abstract void drawPolygon(int x, int y, int mode, int tint, int variant);

   final void drawTexturedQuad(float x0, float y0, float x1, float y1, float x2, float y2, int mode, int tint, int variant, int unused) {
      if(this.target.isReleased()) {
         throw new IllegalStateException();
      } else if(this.computeMapping(x0, y0, x1, y1, x2, y2)) {
         colour = tint;
         // Mode 1 only stores the tint. Every other mode also takes alpha from the top byte, and
         // inverseAlpha is 256 minus that, so alpha 0 gives 256.
         if(mode != 1) {
            alpha = tint >>> 24;
            inverseAlpha = 256 - alpha;
            if(mode == 0) {
               red = (tint & 0xff0000) >> 16;
               green = (tint & 0xff00) >> 8;
               blue = tint & 0xff;
            } else if(mode == 2) {
               blendAlpha = tint >>> 24;
               blendInverse = 256 - blendAlpha;
               // Scales each channel by blendInverse / 256 with two multiplies, one for red and
               // blue packed together and one for green, keeping the high byte of each product.
               // For tint 0x80FF0000 the alpha is 128: red gives 0xFF0000 * 128 = 0x7F800000,
               // which is masked to 0x7F000000 and shifted to 0x7F0000, so red 255 becomes 127.
               blendColour = ((tint & 0xff00ff) * blendInverse & ~0xff00ff | (tint & 0xff00) * blendInverse & 0xff0000) >>> 8;
            }
         }

         // Calls drawWithMode with the same mode and variant for modes 0 to 3 and variants 0 to 2.
         // Other values draw nothing, though the colour fields have already been set.
         if(mode == 1) {
            if(variant == 0) {
               this.drawWithMode(1, 0);
            } else if(variant == 1) {
               this.drawWithMode(1, 1);
            } else if(variant == 2) {
               this.drawWithMode(1, 2);
            }
         } else if(mode == 0) {
            if(variant == 0) {
               this.drawWithMode(0, 0);
            } else if(variant == 1) {
               this.drawWithMode(0, 1);
            } else if(variant == 2) {
               this.drawWithMode(0, 2);
            }
         } else if(mode == 3) {
            if(variant == 0) {
               this.drawWithMode(3, 0);
            } else if(variant == 1) {
               this.drawWithMode(3, 1);
            } else if(variant == 2) {
               this.drawWithMode(3, 2);
            }
         } else if(mode == 2) {
            if(variant == 0) {
               this.drawWithMode(2, 0);
            } else if(variant == 1) {
               this.drawWithMode(2, 1);
            } else if(variant == 2) {
               this.drawWithMode(2, 2);
            }
         }

      }
   }

   final int getWidthPx() {
      return this.paddingLeft + this.width + this.paddingRight;
   }

   abstract void drawMixSprite(int x, int y, MixSource mix, int mixX, int mixY);

   abstract void drawQuadTextured(int x, int y, int width, int height, int mode, int tint, int variant, int unused);

   abstract void drawRegion(int x, int y, int srcX, int srcY, int width, int height, int mode, int tint, int variant);

   final int getHeight() {
      return this.height;
   }

   final int getWidth() {
      return this.width;
   }

   final int getHeightPx() {
      return this.paddingTop + this.height + this.paddingBottom;
   }

   Rasterizer(RenderTarget target, int width, int height) {
      this.target = target;
      this.width = width;
      this.height = height;
   }

   private final boolean computeMapping(float x0, float y0, float x1, float y1, float x2, float y2) {
      int fullWidth = this.paddingLeft + this.width + this.paddingRight;
      int fullHeight = this.paddingTop + this.height + this.paddingBottom;
      if(fullWidth != this.width || fullHeight != this.height) {
         // moves the corners inwards so the padding lies outside the drawn area
         float stepUx = (x1 - x0) / fullWidth;
         float stepUy = (y1 - y0) / fullWidth;
         float stepVx = (x2 - x0) / fullHeight;
         float stepVy = (y2 - y0) / fullHeight;
         float topX = stepVx * this.paddingTop;
         float topY = stepVy * this.paddingTop;
         float leftX = stepUx * this.paddingLeft;
         float leftY = stepUy * this.paddingLeft;
         float rightX = -stepUx * this.paddingRight;
         float rightY = -stepUy * this.paddingRight;
         float bottomX = -stepVx * this.paddingBottom;
         float bottomY = -stepVy * this.paddingBottom;
         x0 += leftX + topX;
         y0 += leftY + topY;
         x1 += rightX + topX;
         y1 += rightY + topY;
         x2 += leftX + bottomX;
         y2 += leftY + bottomY;
      }

      // The fourth corner completes the parallelogram: p3 = p1 + p2 - p0.
      float x3 = x2 + (x1 - x0);
      float y3 = y1 + (y2 - y0);
      float minX;
      float maxX;
      if(x0 < x1) {
         minX = x0;
         maxX = x1;
      } else {
         minX = x1;
         maxX = x0;
      }

      if(x2 < minX) {
         minX = x2;
      }

      if(x3 < minX) {
         minX = x3;
      }

      if(x2 > maxX) {
         maxX = x2;
      }

      if(x3 > maxX) {
         maxX = x3;
      }

      float minY;
      float maxY;
      if(y0 < y1) {
         minY = y0;
         maxY = y1;
      } else {
         minY = y1;
         maxY = y0;
      }

      if(y2 < minY) {
         minY = y2;
      }

      if(y3 < minY) {
         minY = y3;
      }

      if(y2 > maxY) {
         maxY = y2;
      }

      if(y3 > maxY) {
         maxY = y3;
      }

      if(minX < this.target.clipLeft) {
         minX = this.target.clipLeft;
      }

      if(maxX > this.target.clipRight) {
         maxX = this.target.clipRight;
      }

      if(minY < this.target.clipTop) {
         minY = this.target.clipTop;
      }

      if(maxY > this.target.clipBottom) {
         maxY = this.target.clipBottom;
      }

      // Both spans are negative for a visible box; a zero or positive value means the clamped box
      // is empty, and nothing is drawn.
      float spanWidth = minX - maxX;
      if(spanWidth >= 0.0F) {
         return false;
      }

      float spanHeight = minY - maxY;
      if(spanHeight >= 0.0F) {
         return false;
      }

      stride = this.target.stride;
      // Index of the box's top-left pixel in the target's buffer, stride pixels per row.
      startOffset = (int)((int)minY * stride + minX);
      // crossA is the signed area of the parallelogram and crossB is its negation. The four steps
      // invert the edge matrix and are scaled to image pixels with 12 fractional bits.
      float crossA = (x1 - x0) * (y2 - y0) - (y1 - y0) * (x2 - x0);
      float crossB = (x2 - x0) * (y1 - y0) - (y2 - y0) * (x1 - x0);
      // For p0 (0,0), p1 (20,0), p2 (0,10) and a 10 by 5 image, crossA is 200. uStepX is 10 * 4096
      // * 10 / 200 = 2048 and vStepY is 20 * 4096 * 5 / 200 = 2048, which is half a texel per
      // pixel, while the cross steps are 0.
      uStepX = (int)((y2 - y0) * 4096.0F * this.width / crossA);
      vStepX = (int)((y1 - y0) * 4096.0F * this.height / crossB);
      uStepY = (int)((x2 - x0) * 4096.0F * this.width / crossB);
      vStepY = (int)((x1 - x0) * 4096.0F * this.height / crossA);
      // Distance, in sixteenths of a pixel, from the parallelogram's centre to the centre of the
      // first pixel; the +8 is that half pixel.
      xFraction = (int)(minX * 16.0F + 8.0F - (x0 + x1 + x2 + x3) / 4.0F * 16.0F);
      yFraction = (int)(minY * 16.0F + 8.0F - (y0 + y1 + y2 + y3) / 4.0F * 16.0F);
      // Texture position of the first row, starting from the image centre in 12-bit fixed point
      // and moved by the row offset; the >> 4 drops the sixteenths.
      uOrigin = (this.width >> 1 << 12) + (yFraction * uStepY >> 4);
      vOrigin = (this.height >> 1 << 12) + (yFraction * vStepY >> 4);
      uOffsetX = xFraction * uStepX >> 4;
      vOffsetX = xFraction * vStepX >> 4;
      boundLeft = (int)minX;
      spanX = (int)spanWidth;
      boundTop = (int)minY;
      spanY = (int)spanHeight;
      return true;
   }
}
