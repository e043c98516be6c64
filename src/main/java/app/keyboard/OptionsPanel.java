/*
 * Switches a keyboard panel between two inflated layouts, an options view and a settings view, and
 * routes their button taps to a KeyboardTypeHost. layoutUpdate records the top and bottom
 * containers, binds the options content and then wires the four option views. attachView inflates
 * settings_layout, hands it to the host as keyboard type 8 and binds the settings buttons.
 * showSettingsContent inflates options_layout, reports type 4 and calls layoutUpdate again. Both
 * paths depend on topContainer and bottomContainer, which are set only by layoutUpdate or
 * attachView.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.resources2.ColorRes;
import app.resources2.KeyboardIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;

import app.ui.host.KeyboardTypeHost;

import ui.ViewUpdateHandler;

public class OptionsPanel extends SuggestionViewBase implements ViewUpdateHandler {

    /**
     * Set only by bindOptionsView; bindClickListeners dereferences all four, so it must run after
     * that binding.
     */
    private View firstOption;
    private View secondOption;
    private View thirdOption;
    private View fourthOption;

    /**
     * appContext supplies string resources, while context (the UI context) is used for inflation,
     * drawables and preferences.
     */
    private final Context appContext;
    private KeyboardTypeHost listener;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private Context context;

    /**
     * The first argument becomes context and the third becomes appContext, so argument order
     * decides which context resolves strings.
     */
    public OptionsPanel(Context uiContext, KeyboardTypeHost eventHandler, Context context) {
        listener = eventHandler;
        this.context = uiContext;
        appContext = context;
    }

    /**
     * The first and second options share handleOptionClick, the third triggers handleBack on the
     * host, and the fourth requests panel type 4; each call creates fresh listener objects.
     */
    private void bindClickListeners() {
        firstOption.setOnClickListener(createOptionListener());
        secondOption.setOnClickListener(createOptionListener());
        thirdOption.setOnClickListener(createDismissListener());
        fourthOption.setOnClickListener((v) -> {
            notifyModeFour(v);
        });
    }

    private View.OnClickListener createSettingsListener() {
        return (v)->{
            showSettingsContent(v);
        };
    }

    private View.OnClickListener createOptionListener() {
        return (v)->{
            handleOptionClick(v);
        };
    }

    private View.OnClickListener createSecondOptionListener() {
        return (v)->{
            notifyModeOne(v);
        };
    }

    private View.OnClickListener createDismissListener() {
        return (v)->{
            notifyCancel(v);
        };
    }

    /**
     * Text and the settings and back buttons are looked up in the content layout, while the done
     * button and counter label come from the bottom bar. The title view is found under the
     * option_two id and must be a TextView.
     */
    private void bindSettingsView(ViewGroup contentView, ViewGroup buttonView) {

        View settingsButton = contentView.findViewById(KeyboardIds.settings_button);
        View settingsBack = contentView.findViewById(KeyboardIds.settings_back);
        TextView settingsTitle = contentView.findViewById(KeyboardIds.option_two);
        TextView settingsSubTitle = contentView.findViewById(KeyboardIds.settings_subtitle);

        settingsTitle.setText(appContext.getResources().getString(StringIds.settings_title));
        settingsSubTitle.setText(appContext.getResources().getString(StringIds.settings_subtitle));

        View settingsDone = buttonView.findViewById(KeyboardIds.done_button);
        TextView counterText = buttonView.findViewById(KeyboardIds.counter_text);
        counterText.setText(appContext.getResources().getString(StringIds.option_two_label));

        // Done calls showSettingsContent, which swaps back to the options layout as keyboard type
        // 4.
        settingsDone.setOnClickListener(createSettingsListener());

        settingsButton.setOnClickListener(createSecondOptionListener());

        settingsBack.setOnClickListener((v)->{
            notifyModeZero(v);
        });

        // Reads the field rather than buttonView, but attachView assigns bottomContainer just
        // before calling, so both refer to the same group.
        ImageView keyboardIcon = bottomContainer.findViewById(KeyboardIds.keyboard_icon);
        keyboardIcon.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.settings_icon));
    }

    /**
     * Stores the four option views in fields for bindClickListeners. option_two is cast to
     * TextView, so a layout whose option_two is not a TextView throws ClassCastException here.
     */
    private void bindOptionsView(ViewGroup contentView, ViewGroup buttonView) {

        firstOption = contentView.findViewById(KeyboardIds.option_one);
        secondOption = contentView.findViewById(KeyboardIds.option_two);
        thirdOption = contentView.findViewById(KeyboardIds.option_three);
        fourthOption = contentView.findViewById(KeyboardIds.option_four);

        ImageView keyboardIcon = bottomContainer.findViewById(KeyboardIds.keyboard_icon);
        keyboardIcon.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.options_icon));

        TextView secondText = (TextView) secondOption;
        secondText.setText(appContext.getResources().getString(StringIds.option_two_label));

        TextView firstText = contentView.findViewById(KeyboardIds.option_one_text);
        firstText.setText(appContext.getResources().getString(StringIds.option_one_label));

        TextView thirdText = contentView.findViewById(KeyboardIds.option_three_text);
        thirdText.setText(appContext.getResources().getString(StringIds.option_three_label));

        // The bottom bar's done button here asks the host to reset its view, unlike the settings
        // view where it swaps layouts.
        View confirmButton = buttonView.findViewById(KeyboardIds.done_button);
        confirmButton.setOnClickListener((v)->{
                notifyConfirm(v);
        });
    }

    /**
     * Re-binds a freshly inflated options layout using the containers saved earlier, so it needs a
     * prior layoutUpdate or attachView to have set topContainer and bottomContainer.
     */
    private void showSettingsContent(View v) {
        ViewGroup content = (ViewGroup) createView(context, LayoutIds.options_layout);
        listener.setContentLayout(content);
        listener.setKeyboardType(4);
        layoutUpdate(topContainer, content, bottomContainer);
    }

    /**
     * Reads the user group on every tap. Group 3 opens panel 1, group 8 opens panel 0, and any
     * other group, such as 5, switches to the settings layout through attachView. With a null
     * listener, groups 3 and 8 do nothing.
     */
    private void handleOptionClick(View v) {
        int userGroup = AppPreferences2.getInstance(context).getUserGroup();
        if (userGroup == 3) {
           if(listener != null){
               listener.showPanelForType(1);
           }
        } else if (userGroup == 8) {
            if(listener != null){
                listener.showPanelForType(0);
            }
        } else {
          attachView(bottomContainer);
        }
    }

    /**
     * This and the other notify helpers forward a single host call and do nothing when listener is
     * null.
     */
    private void notifyModeOne(View v) {
        if(listener != null){
            listener.showPanelForType(1);
        }
    }

    private void notifyCancel(View v) {
        if(listener != null){
            listener.handleBack();
        }
    }

    private void notifyModeZero(View v) {
        if(listener != null){
            listener.showPanelForType(0);
        }
    }

    private void notifyConfirm(View v) {
        if(listener != null){
            listener.resetView();
        }
    }

    private void notifyModeFour(View v) {
        if(listener != null){
            listener.showPanelForType(4);
        }
    }

    /**
     * The host receives the layout and type 8 before binding, and bottomContainer is stored before
     * bindSettingsView because that method reads the field.
     */
    @Override
    public void attachView(ViewGroup bottomLayout) {
        ViewGroup content = (ViewGroup) createView(context, LayoutIds.settings_layout);
        listener.setContentLayout(content);
        listener.setKeyboardType(8);
        this.bottomContainer = bottomLayout;
        bindSettingsView(content, bottomContainer);
    }

    /**
     * Containers are saved before binding because bindOptionsView reads bottomContainer, and
     * bindClickListeners must follow because it uses the option views bound just before it.
     */
    @Override
    public void layoutUpdate(ViewGroup top, ViewGroup center, ViewGroup bottom) {
        topContainer = top;
        bottomContainer = bottom;
        bindOptionsView(center,bottomContainer);
        bindClickListeners();
    }
}
