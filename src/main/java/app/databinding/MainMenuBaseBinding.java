package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

/**
 * Base class for the main menu layout. Its views are assigned once by the concrete binding's
 * constructor.
 */
public abstract class MainMenuBaseBinding extends ViewDataBinding {

    // views
    public final ImageView closeButton;

    public final TextView languageIcon;

    public final LinearLayout mainMenuLayout;

    public final RelativeLayout menuAudio;

    public final RelativeLayout menuCamera;

    public final RelativeLayout menuComplete;

    public final RelativeLayout menuExcel;

    public final RelativeLayout menuGallery;

    public final LinearLayout menuLanguage;

    public final RelativeLayout menuLocation;

    public final RelativeLayout menuPdf;

    public final RelativeLayout menuSwitchLan;

    public final RelativeLayout menuTransferBot;

    public final RelativeLayout menuWord;

    public final RelativeLayout titleBarLayout;

    public final RecyclerView menuList;

    public final TextView titleText;

    public static MainMenuBaseBinding inflate(LayoutInflater inflater,
                                              ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    public static MainMenuBaseBinding inflate(LayoutInflater inflater,
                                              ViewGroup root, boolean attachToRoot,
                                              Object bindingComponent) {
        // The layout resource id must be one whose generated binding is a MainMenuBaseBinding.
        // Otherwise this cast fails at run time.
        return (MainMenuBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_attachment,
                root, attachToRoot, bindingComponent);
    }


    /**
     * Each parameter must arrive in the same order as the subclass's bindings casts. Swapping two
     * views of the same type would not fail, but would wire the wrong view silently.
     */
    protected MainMenuBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                  ImageView closeButton, TextView languageIcon, LinearLayout mainMenuLayout,
                                  RelativeLayout menuAudio, RelativeLayout menuCamera,
                                  RelativeLayout menuComplete, RelativeLayout menuExcel,
                                  RelativeLayout menuGallery, LinearLayout menuLanguage,
                                  RelativeLayout menuLocation, RelativeLayout menuPdf,
                                  RelativeLayout menuSwitchLan, RelativeLayout menuTransferBot,
                                  RelativeLayout menuWord, RelativeLayout titleBarLayout,
                                  RecyclerView menuList, TextView titleText) {

        // No observable fields are tracked when the subclass passes 0.
        super(bindingComponent, root, localFieldCount);

        this.closeButton = closeButton;
        this.languageIcon = languageIcon;
        this.mainMenuLayout = mainMenuLayout;
        this.menuAudio = menuAudio;
        this.menuCamera = menuCamera;
        this.menuComplete = menuComplete;
        this.menuExcel = menuExcel;
        this.menuGallery = menuGallery;
        this.menuLanguage = menuLanguage;
        this.menuLocation = menuLocation;
        this.menuPdf = menuPdf;
        this.menuSwitchLan = menuSwitchLan;
        this.menuTransferBot = menuTransferBot;
        this.menuWord = menuWord;
        this.titleBarLayout = titleBarLayout;
        this.menuList = menuList;
        this.titleText = titleText;
    }

}
