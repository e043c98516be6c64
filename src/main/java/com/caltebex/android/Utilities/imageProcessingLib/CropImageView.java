/*
 * Shows a zoomable image with editable crop rectangles drawn over it. Each rectangle keeps its own
 * matrix, copied from the image matrix on layout and zoom and shifted on translate, so rectangles
 * stay aligned with the image. Touch handling reads flags on the hosting activity. While it is
 * busy, touches are ignored. While it is waiting to pick, touches focus the rectangle under the
 * finger, and lifting makes it the selected highlight. Otherwise a press grabs a handle, moves
 * resize or move that rectangle, and the image pans to keep it in view.
 */
package com.caltebex.android.Utilities.imageProcessingLib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.caltebex.android.modules.internal_user.activities.CropImageActivity;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {

  /**
   * Drawn and hit-tested in list order, and the first rectangle hit wins a touch.
   */
  public final ArrayList<CropHighlightView> highlightViews =
      new ArrayList<>();
 
  /**
   * Last touch position, so each move event passes only the delta since the previous event.
   */
  private float lastTouchX;
  private float lastTouchY;
  /**
   * Hit code from the press: 1 means no hit, 32 means move, and any other code means grow.
   */
  private int activeHandle;
  /**
   * Null while no drag is in progress; set on press and cleared on release.
   */
  private CropHighlightView focusedView = null;
  /**
   * Cast to CropImageActivity on every touch, so this view must be hosted by that activity.
   */
  private final Context context;

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);

      // With no bitmap there is no image matrix worth following.
      if(getBitmap() != null) {
          for(CropHighlightView hv : highlightViews) {
            hv.matrix.set(getImageMatrix());
            hv.invalidate();
              // A focused rectangle is zoomed to again after each layout.
              if(hv.focused){
                  zoomToHighlight(hv);
              }
          }
      }
  }

@Override
  public void zoomTo(float scale, float centerX, float centerY) {
      super.zoomTo(scale, centerX, centerY);
      for(CropHighlightView hv : highlightViews){
        hv.matrix.set(getImageMatrix());
        hv.invalidate();
      } 
  }


@Override
protected void translateBy(float dx, float dy) {
	super.translateBy(dx, dy);
	for(int i = 0; i < highlightViews.size(); i++) {
        CropHighlightView hv = highlightViews.get(i);
    	// translateBy is incremental, so each matrix is post-translated rather than reset.
    	hv.matrix.postTranslate(dx, dy);
    	hv.invalidate();
    }
}

  /**
   * Clears focus on every rectangle, then focuses only the first one hit; if none is hit, all stay
   * unfocused.
   */
  private void selectHighlightAt(MotionEvent event) {
	  for (int i = 0; i < highlightViews.size(); i++){
          CropHighlightView hv = highlightViews.get(i);
        	hv.setFocus(false);
        	hv.invalidate();
        }
	  int i  = 0;
	  while(i < highlightViews.size()){
		  CropHighlightView hv = highlightViews.get(i);
	      int edge = hv.getHit(event.getX(), event.getY());
	      if(edge == 1){
	    	  i++;
	    	  continue;
	      }else{
	    	  if(!hv.hasFocus()){
	    		  hv.setFocus(true);
	    		  hv.invalidate();
	    	  }
	    	  break;
	      }
	 }
	  invalidate();
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
	// Returning false leaves the event unconsumed while the activity is busy.
	if(((CropImageActivity) this.context).isBusy)return false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
          if(((CropImageActivity) this.context).waitingToPick){
        	  selectHighlightAt(event);
          }else{
          // The first rectangle whose hit code is not 1 captures the drag, and later rectangles
          // are not tested.
          for (int i = 0; i < highlightViews.size(); i++) {
              CropHighlightView hv = highlightViews.get(i);
              int edge = hv.getHit(event.getX(), event.getY());      
              if (edge != 1) {
                  activeHandle = edge;
                  focusedView = hv;
                  lastTouchX = event.getX();
                  lastTouchY = event.getY();
                  focusedView.setMode(
                      (edge == 32) ? CropHighlightView.ModifyMode.Move
                      : CropHighlightView.ModifyMode.Grow);
                  break;
              }
          }
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
          if(((CropImageActivity) this.context).waitingToPick){
        	  selectHighlightAt(event);
          }else{
        	if (focusedView != null) {
        		// Example: a press at (100,50) then a move to (110,45) calls handleMotion(handle,
        		// 10, -5).
        		focusedView.handleMotion(activeHandle, event.getX() - lastTouchX, event.getY() - lastTouchY);
        		lastTouchX = event.getX();
        		lastTouchY = event.getY();
                keepInsideView(focusedView);
        	}
          }
          break;
      }
      case MotionEvent.ACTION_UP : {
    	  // In pick mode the focused rectangle is stored on the activity and the others are
    	  // hidden. The early return skips clearing focusedView and the recentring below. If
    	  // nothing is focused, the release falls through.
    	  if(((CropImageActivity) this.context).waitingToPick){
    		  for (int i = 0; i < highlightViews.size(); i++) {
                  CropHighlightView hv = highlightViews.get(i);
                  if(hv.hasFocus()){
                	  ((CropImageActivity) this.context).selectedHighlight = hv;
                      for(int j = 0; j < highlightViews.size(); j++){
                    	  if(j != i) highlightViews.get(j).hide();
                      }
                      ((CropImageActivity) this.context).waitingToPick = false;
                      return true;
                  }
              }
          }else{
        	  if(focusedView != null){
        		  focusedView.setMode(CropHighlightView.ModifyMode.None);
              }
          }
          focusedView = null;
      }
    }
    switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        	// Every release that reaches here recentres the image.
        	center(true, true);
          break;
        case MotionEvent.ACTION_MOVE:
            // if we're not zoomed then there's no point in even allowing
            // the user to move the image around.  This call to center puts
            // it back to the normalized location.
            if (getScale() == 1F) {
              center(true, true);
            }
          break;
    }
    return true;
  }

  // Pan the displayed image to make sure the cropping rectangle is visible.
	private void keepInsideView(CropHighlightView hv) {
		Rect r = hv.drawRect;
		int panDeltaX1 = Math.max(0, boundLeft - r.left);
		int panDeltaX2 = Math.min(0, boundRight - r.right);

		int panDeltaY1 = Math.max(0, boundTop - r.top);
		int panDeltaY2 = Math.min(0, boundBottom - r.bottom);

		// Left and top overflow win over right and bottom. Example: boundLeft 0 and r.left -20
		// give a pan of +20. With r.left inside and r.right 530 past boundRight 500, the pan is
		// -30.
		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

		if (panDeltaX != 0 || panDeltaY != 0) {
			panBy(panDeltaX, panDeltaY);
		}
	}
  
  // If the cropping rectangle's size changed significantly, change the
  // view's center and scale according to the cropping rectangle.
  private void zoomToHighlight(CropHighlightView hv) {
      Rect r = hv.drawRect;
      float width = r.width();
      float height = r.height();
	  float thisWidth = getWidth();
	  float thisHeight = getHeight();
      // Example: a 1000x800 view and a 300x400 rectangle give zoomX = 2.0 and zoomY = 1.2, so
      // zoom = 1.2 times the current scale, never below 1.
      float zoomX = thisWidth / width * .6F;
      float zoomY = thisHeight / height * .6F;
      // The smaller factor lets the rectangle fit in both directions.
      float zoom = Math.min(zoomX, zoomY);
      zoom = zoom * getScale();
      zoom = Math.max(1F, zoom);
      // Rezooms only when the change exceeds 10% of the new scale, which avoids jitter from small
      // resizes.
      if ((Math.abs(zoom - getScale()) / zoom) > .1) {
        // The crop centre is mapped through the image matrix into view coordinates, which gives
        // the zoom pivot.
        float [] coordinates = new float[] {hv.cropRect.centerX(), hv.cropRect.centerY()};
        getImageMatrix().mapPoints(coordinates);
        zoomTo(zoom, coordinates[0], coordinates[1]);
    }
    keepInsideView(hv);
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Rectangles are drawn after the image, so they appear on top of it.
    super.onDraw(canvas);
    for (int i = 0; i < highlightViews.size(); i++) {
        highlightViews.get(i).draw(canvas);
    }
  }

  public void addHighlightView(CropHighlightView hv) {
      highlightViews.add(hv);
      invalidate();
  }
}
