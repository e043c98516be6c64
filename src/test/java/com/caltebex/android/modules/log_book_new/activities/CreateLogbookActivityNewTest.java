package com.caltebex.android.modules.log_book_new.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * New log book entry: the item categories of the location are loaded for the item rows, and
 * submitting an entry without an item shows its message.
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
}
