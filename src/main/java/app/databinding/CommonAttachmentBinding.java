/*
 * Abstract holder for the views of an attachment menu: one LinearLayout container and six
 * RelativeLayout entries. Subclasses pass the views in through the protected constructor. The
 * static inflate methods create R.layout.common_attachment and return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.caltebex.android.R;

public abstract class CommonAttachmentBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout menuRoot;
    @NonNull
    public final RelativeLayout cameraMenu;
    @NonNull
    public final RelativeLayout excelMenu;
    @NonNull
    public final RelativeLayout galleryMenu;
    @NonNull
    public final RelativeLayout locationMenu;
    @NonNull
    public final RelativeLayout pdfMenu;
    @NonNull
    public final RelativeLayout wordMenu;

    /**
     * Stores each view in a final field once the ViewDataBinding base is built. A subclass chooses
     * which mapped view fills each parameter, and six of them share the RelativeLayout type.
     */
    protected CommonAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout menuRoot, RelativeLayout cameraMenu, RelativeLayout excelMenu, RelativeLayout galleryMenu, RelativeLayout locationMenu, RelativeLayout pdfMenu, RelativeLayout wordMenu) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuRoot = menuRoot;
        this.cameraMenu = cameraMenu;
        this.excelMenu = excelMenu;
        this.galleryMenu = galleryMenu;
        this.locationMenu = locationMenu;
        this.pdfMenu = pdfMenu;
        this.wordMenu = wordMenu;
    }

    /**
     * Behaves like the four-argument form, using the default component, which is null if none was
     * ever set.
     */
    @NonNull
    public static CommonAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is passed on as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
     * and the binding it returns is cast to this type.
     */
    @NonNull
    public static CommonAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (CommonAttachmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.common_attachment, root, attachToRoot, bindingComponent);
    }
}
