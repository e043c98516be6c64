/*
 * Base touch handler that forwards a PageRegion to the TouchDispatcher given through
 * setDispatcher. Until a dispatcher is set, or after it is set to null, dispatchEvent drops the
 * region. Apart from those two methods, every method is empty or returns null or false, so a
 * subclass overrides only the hooks it needs.
 */
package app.touch;

import android.view.MotionEvent;

import app.pdf.PageRegion;
import app.touch.dispatch.TouchDispatcher;

public class ViewEventHandler {
   private TouchDispatcher dispatcher;

   public void dispatchEvent(PageRegion pageRegion) {
      // Reads the field into a local, so the null check and the call use the same reference even
      // if setDispatcher runs in between.
      TouchDispatcher dispatcher = this.dispatcher;
      if(dispatcher != null) {
         dispatcher.dispatch(pageRegion);
      }

   }

   public void onSizeChanged(int newWidth, int newHeight) {
   }

   public void onPayload(FooterView footer) {
   }

   public void onHeaderBound(CanvasRenderer headerRenderer) {
   }

   public void onFooterBound(CanvasRenderer footerRenderer) {
   }

   public void onLayoutBound(HeaderView header) {
   }

   public void onAction(PayloadData payload) {
   }

   public void onEvent(LayoutView layoutView) {
   }

   public void onMarker(ActionData actionData) {
   }

   public void onSignal(EventData eventData) {
   }

   public void onFinish(FinishData finishData) {
   }

   public void onTrigger(SignalData signalData) {
   }

   public void onMotionEvent(MotionEvent event) {
   }

   public CanvasRenderer getHeader() {
      return null;
   }

   public CanvasRenderer getFooter() {
      return null;
   }

   public HeaderView getLayout() {
      return null;
   }

   public boolean onError(int type, Throwable throwable) {
      return false;
   }

   public boolean onInterceptTouch(MotionEvent event) {
      return false;
   }

   public void onProgress(int progressType, float progressValue) {
   }

   public void onStateChanged(int state) {
   }

   public void setDispatcher(TouchDispatcher dispatcher) {
      this.dispatcher = dispatcher;
   }

   public void onPageChanged(int pageNumber) {
   }
}
