package com.caltebex.android.modules.log_book_new.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Backend;

/**
 * New log book entry: the item categories of the location are loaded for the item rows,
 * submitting an entry without an item shows its message, and a sheet shown while the device turns
 * is closed and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLogbookActivityNewTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private CreateLogbookActivityNew openFoundReport() {
        Intent intent = new Intent(app, CreateLogbookActivityNew.class).putExtra("is_lost_found", "found");
        return Robolectric.buildActivity(CreateLogbookActivityNew.class, intent).setup().get();
    }

    @Test
    public void theItemCategoriesAreLoaded() {
        CreateLogbookActivityNew screen = openFoundReport();

        idleUntil(() -> screen.logbookData.getRelatedItems() != null && screen.logbookData.getRelatedItems().size() == 2);
        assertEquals("Electronics", ((app.category.model.SpecialCategory) screen.logbookData.getRelatedItems().get(0)).getName());
        assertEquals("Clothing", ((app.category.model.SpecialCategory) screen.logbookData.getRelatedItems().get(1)).getName());
    }

    @Test
    public void submittingWithoutAnItemShowsItsMessage() {
        CreateLogbookActivityNew screen = openFoundReport();

        screen.binding.llt_2_item_1.performClick();

        assertEquals(app.getString(R.string.item_required), awaitDialogMessage());
    }

    /** Taps the first link of the line: the item on the "lost ... in ..." line, the guest on the "by ... at ..." line. */
    private static void tapFirstLink(TextView line) {
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device turns while the sheet of the tag is shown; the screen comes back without it. */
    private static CreateLogbookActivityNew turn(ActivityController<CreateLogbookActivityNew> controller, String tag) {
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag(tag).isAdded());
        CreateLogbookActivityNew screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(tag));
        assertFalse(screen.isFinishing());
        return screen;
    }

    @Test
    public void theScreenOutlivesATurnWhileASheetIsShown() {
        ActivityController<CreateLogbookActivityNew> controller = Robolectric.buildActivity(CreateLogbookActivityNew.class,
                new Intent(app, CreateLogbookActivityNew.class).putExtra("is_lost_found", "lost")).setup();

        // the item's name sheet
        tapFirstLink(controller.get().binding.llt_2_item_4);
        CreateLogbookActivityNew screen = turn(controller, "Add_item");
        // the guest sheet
        tapFirstLink(screen.binding.llt_3_item_1);
        screen = turn(controller, "GUEST_SELECTION");
        // an item's category sheet
        idleUntil(() -> controller.get().logbookData.getRelatedItems() != null && !controller.get().logbookData.getRelatedItems().isEmpty());
        tapFirstLink(screen.binding.llt_2_item_4);
        View names = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Add_item")).requireView();
        ((EditText) names.findViewById(R.id.et_name)).setText("Umbrella");
        names.findViewById(R.id.save).performClick();
        RecyclerView items = screen.binding.list1;
        idleUntil(() -> items.getAdapter().getItemCount() > 0);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 2000);
        items.getChildAt(0).findViewById(R.id.tv_item_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turn(controller, "show_spinner");
    }

    @Test
    public void theFoundReportOutlivesATurnWhileTheStorageSheetIsShown() {
        ActivityController<CreateLogbookActivityNew> controller = Robolectric.buildActivity(CreateLogbookActivityNew.class,
                new Intent(app, CreateLogbookActivityNew.class).putExtra("is_lost_found", "found")).setup();
        idleUntil(() -> controller.get().serviceAreas != null);

        controller.get().binding.llcontainer_mid.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turn(controller, "show_location_spinner");
    }
}
