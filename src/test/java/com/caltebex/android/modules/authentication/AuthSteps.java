package com.caltebex.android.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.chat.mention.DialogHelper2;
import backend.BackendServer;
import testsupport.AppState;

/**
 * What a user does on the way in, for the tests of the screens behind it: type a domain on the
 * domain set-up screen and log in on the login screen, against the backend stand-in.
 */
public final class AuthSteps {

    /** Accounts the stand-in knows (stubs/backend/AuthHandlers). */
    public static final String USER = "alice";
    public static final String PASSWORD = "Welcome@123";

    private AuthSteps() {
    }

    /**
     * Every test starts like a fresh install: the app's singletons dropped and no dialog of an
     * earlier test left in DialogHelper2's shared field.
     */
    public static void freshStart() {
        AppState.reset();
        DialogHelper2.dialog = null;
        // the upload client keeps the first context it was given
        try {
            java.lang.reflect.Field instance = app.net.upload.ApiClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; network replies arrive on other threads and
     * are posted back to it.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out waiting");
    }

    /** Keeps the main looper running for a while, for replies that leave no other trace. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field the way the keyboard does (replacing what is there). */
    public static void type(Activity activity, int fieldId, String text) {
        EditText field = activity.findViewById(fieldId);
        field.setText(text);
    }

    public static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the app's dialog on screen, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = DialogHelper2.dialog;
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the app's dialog and returns its message. */
    public static String awaitDialogMessage() {
        idleUntil(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /** The next screen the activity started, once it has started one. */
    public static Intent awaitNextActivity(Activity activity) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Domain set-up with the given name; returns the screen (and the intent it moved on with). */
    public static Intent setUpDomain(String domain) {
        GMMDomainSetUpActivity screen = Robolectric.buildActivity(GMMDomainSetUpActivity.class).setup().get();
        type(screen, R.id.et_domainName, domain);
        click(screen, R.id.iv_next);
        Intent next = awaitNextActivity(screen);
        assertEquals(GMMLoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Domain "demo", then login as the given user; returns the login screen once home opens. */
    public static GMMLoginActivity logIn(String user, String password) {
        Intent toLogin = setUpDomain("demo");
        GMMLoginActivity login = Robolectric.buildActivity(GMMLoginActivity.class, toLogin).setup().get();
        type(login, R.id.ed_userName, user);
        type(login, R.id.et_password, password);
        click(login, R.id.iv_next);
        Intent home = awaitNextActivity(login);
        assertNotNull(home);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // the login saves the user's categories in the background
        ThreadPoolExecutor saves = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        idleUntil(() -> saves.getActiveCount() == 0 && saves.getQueue().isEmpty());
        return login;
    }

    /** A service category as the stand-in maps it to a user (get_categories.Category). */
    public static JsonObject category(String id, String name, String code, String locationId, String type) {
        JsonObject category = new JsonObject();
        category.addProperty("categoryId", id);
        category.addProperty("categoryName", name);
        category.addProperty("categoryDescription", code);
        category.addProperty("locationId", locationId);
        category.addProperty("type", type);
        return category;
    }

    /**
     * Maps the categories to the user (besides those mapped before) in the stand-in's store; the
     * user's login hands them to the app. Each is one of the company's categories (the stand-in's
     * "serviceCategories", which home's first download lists).
     */
    public static void mapCategories(BackendServer server, String user, JsonObject... categories) {
        JsonObject account = server.store().find("users", "username", user);
        JsonArray mapped = account.has("categories") ? account.getAsJsonArray("categories") : new JsonArray();
        for (JsonObject category : categories) {
            mapped.add(category);
            if (server.store().find("serviceCategories", "categoryId", category.get("categoryId").getAsString()) == null) {
                server.store().add("serviceCategories", category.deepCopy());
            }
        }
        account.add("categories", mapped);
    }
}
