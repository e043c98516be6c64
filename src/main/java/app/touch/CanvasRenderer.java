/*
 * Draw callback that paints onto a canvas at an x and y offset with an alpha value.
 */
package app.touch;

import android.graphics.Canvas;

public abstract interface CanvasRenderer {

   void draw(Canvas canvas, float xOffset, float yOffset, int alpha);

}
