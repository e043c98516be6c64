/*
 * Abstract binding that exposes four views of a signature screen, including a SignaturePad, as
 * public final fields set once by its constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.github.gcacace.signaturepad.views.SignaturePad;

public abstract class FragmentSignatureBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final ImageView clearButton;

  public final SignaturePad signaturePad;

  public final Button createTaskButton;

  /**
   * Subclasses must pass container, clearButton, signaturePad and createTaskButton in this order;
   * the field count goes to ViewDataBinding.
   */
  protected FragmentSignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView clearButton, SignaturePad signaturePad,
      Button createTaskButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.clearButton = clearButton;
    this.signaturePad = signaturePad;
    this.createTaskButton = createTaskButton;
  }
}
