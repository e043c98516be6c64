/*
 * Runs a step-by-step wizard that adds a user, or prefills the wizard with an existing user's
 * details when a "userId" arrives in the intent's "bundle" extra. The activity shows one step
 * fragment at a time in R.id.fragment. The header submit button calls submit() on the current
 * step's fragment, and onNext, the OnNextListener callback, swaps in the next fragment on the back
 * stack and advances currentScreen. updateScreen turns currentScreen into the header title, the
 * header button visibility and the row of pagination dots. On start, the create-user reference
 * data is downloaded and cached in PreferenceStore if it is not cached yet; for an existing user,
 * that user's details are then fetched, merged with the cached data and stored for
 * UserDetailsFragment to load.
 */
package com.caltebex.android.Modules.UserManagement.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.DomainCreation.OnNextListener;
import com.caltebex.android.Modules.DomainCreation.SignUpFragment;
import com.caltebex.android.Modules.DomainCreation.StringHelper;
import com.caltebex.android.Modules.UserManagement.Models.AddUser;
import com.caltebex.android.Modules.UserManagement.fragments.AddUserResultFragment;
import com.caltebex.android.Modules.UserManagement.fragments.AdditionalDetailsFragment;
import com.caltebex.android.Modules.UserManagement.fragments.DepartmentFragment;
import com.caltebex.android.Modules.UserManagement.fragments.ServiceCategoryFragment;
import com.caltebex.android.Modules.UserManagement.fragments.UserDetailsFragment;
import com.caltebex.android.R;
import com.caltebex.android.api.UserApiClient;
import com.elrevio.messageboxcore.utilities.AppLog;
import com.elrevio.messageboxcore.utilities.PreferenceStore;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserActivityNew extends BaseActivity implements OnNextListener {
    /**
     * The step fragment fields are assigned a fresh instance in onNext each time their step is
     * entered, so they stay null until that step is first reached. submitClickListener only calls
     * a field's submit() when currentScreen has been set to that same step.
     */
    ServiceCategoryFragment serviceCategoryFragment;
    DepartmentFragment departmentFragment;
    SignUpFragment signUpFragment;
    AddUserResultFragment resultFragment;
    /**
     * Filled only in fetchUserDetails, by parsing the cached create-user response with Gson. On
     * the new-user path this class never assigns it.
     */
    public AddUser addUser;
    FragmentManager fragmentManager;
    /**
     * Reused for every step change: onNext begins a new transaction into this field and commits
     * whichever one the field holds.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Five pagination dots, one per step up to sign-up. circleFive is set to GONE in initViews and
     * nothing here shows it again, so only four dots are visible.
     */
    ImageView circleOne;
    ImageView circleTwo;
    ImageView circleThree;
    ImageView circleFour;
    ImageView circleFive;
    Context context;
    TextView titleView;
    LinearLayout footerLayout;
    RelativeLayout leftFrame;
    RelativeLayout rightFrame;
    UserDetailsFragment userDetailsFragment;
    AdditionalDetailsFragment additionalDetailsFragment;
    /**
     * Step numbers 1 to 6, fixed in the constructor. The switches and listeners compare
     * currentScreen against the literals 1 to 6 rather than these fields, so the two must stay in
     * step.
     */
    private final int screenUserDetails;
    private final int screenAdditionalDetails;
    private final int screenDepartment;
    private final int screenCategory;
    private final int screenSignUp;
    private final int screenResult;
    /**
     * Current wizard step, from 1 (user details) to 6 (result). It decides which fragment the
     * submit button reaches, the title, the header buttons and how many dots are red.
     */
    int currentScreen;
    /**
     * Null when adding a new user. When the intent supplies one, the user's existing details are
     * fetched and written into the prefill values.
     */
    private String userId;
    private final View.OnClickListener submitClickListener;
    private final View.OnClickListener backClickListener;

    /**
     * Both listeners are built here as final fields so initViews can attach them. They read
     * currentScreen when clicked, not when they are created.
     */
    public AddUserActivityNew() {
        screenUserDetails = 1;
        screenAdditionalDetails = 2;
        screenDepartment = 3;
        screenCategory = 4;
        screenSignUp = 5;
        screenResult = 6;
        currentScreen = 1;
        userId = null;
        // Submits the fragment of the current step
        submitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only steps 1 and 2 hide the soft keyboard before submitting. Step 6 matches no
                // branch, so a click there does nothing, and updateScreen hides this button on
                // that step anyway.
                if (AddUserActivityNew.this.currentScreen == 1) {
                    AddUserActivityNew.hideKeyboard(AddUserActivityNew.this);
                    AddUserActivityNew.this.userDetailsFragment.submit();
                } else if (AddUserActivityNew.this.currentScreen == 2) {
                    AddUserActivityNew.hideKeyboard(AddUserActivityNew.this);
                    AddUserActivityNew.this.additionalDetailsFragment.submit();
                } else if (AddUserActivityNew.this.currentScreen == 3) {
                    AddUserActivityNew.this.departmentFragment.submit();
                } else if (AddUserActivityNew.this.currentScreen == 4) {
                    AddUserActivityNew.this.serviceCategoryFragment.submit();
                } else if (AddUserActivityNew.this.currentScreen == 5) {
                    AddUserActivityNew.this.signUpFragment.submit();
                }
            }
        };
        // Goes back one step, or closes the screen from the first step
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment found here is the one being left, so currentScreen is set to the
                // step below it before the pop, and updateScreen then shows the revealed step's
                // title and dots. For example, leaving ServiceCategoryFragment (step 4) sets 3,
                // then popBackStack brings back DepartmentFragment.
                if (AddUserActivityNew.this.getFragmentManager().getBackStackEntryCount() > 0) {
                    Fragment fragment = AddUserActivityNew.this.getFragmentManager().findFragmentById(R.id.fragment);
                    if (fragment instanceof SignUpFragment) {
                        AddUserActivityNew.this.currentScreen = 4;
                        AddUserActivityNew.this.updateScreen();
                    } else if (fragment instanceof ServiceCategoryFragment) {
                        AppLog.d("552855", "backButtonClick mCurrentScreen 123" + AddUserActivityNew.this.currentScreen);
                        AddUserActivityNew.this.currentScreen = 3;
                        AddUserActivityNew.this.updateScreen();
                    } else if (fragment instanceof DepartmentFragment) {
                        AddUserActivityNew.this.currentScreen = 2;
                        AddUserActivityNew.this.updateScreen();
                    } else if (fragment instanceof AdditionalDetailsFragment) {
                        AddUserActivityNew.this.currentScreen = 1;
                        AddUserActivityNew.this.updateScreen();
                    } else if (fragment instanceof UserDetailsFragment) {
                        AddUserActivityNew.this.currentScreen = 5;
                        AddUserActivityNew.this.updateScreen();
                    }
                    // The first step is never popped: from UserDetailsFragment the whole activity
                    // closes, with the same closing animation as the other exits.
                    if (fragment instanceof UserDetailsFragment) {
                        AddUserActivityNew.this.finish();
                        AddUserActivityNew.this.overridePendingTransition(R.anim.close_pop_up_entry,
                                R.anim.close_pop_up_exit);
                    } else {
                        AddUserActivityNew.this.getFragmentManager().popBackStack();
                    }
                } else {
                    AddUserActivityNew.this.finish();
                    AddUserActivityNew.this.overridePendingTransition(R.anim.close_pop_up_entry,
                            R.anim.close_pop_up_exit);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_user);
        context = this;
        // userId is read only from a Bundle nested under the "bundle" extra. A plain "userId"
        // extra on the intent itself is ignored.
        if (getIntent().hasExtra("bundle")) {
            Bundle bundleExtra = getIntent().getBundleExtra("bundle");
            if (bundleExtra.containsKey("userId")) {
                userId = bundleExtra.getString("userId");
            }
        }
        AppLog.d("newlog", "onCreate: " + userId);
        initViews();
        // Clears prefill values and the department name left from an earlier run before any fetch
        // writes new ones.
        PreferenceStore.getInstance(context).remove("create_add_user_values");
        PreferenceStore.getInstance(context).remove("departmentname");
        // Compares the cached create-user response, after StringHelper.valueOrDefault with an
        // empty default, against "". If it is empty, the reference data is fetched first, and that
        // fetch chains into fetchUserDetails when userId is set.
        if (StringHelper.valueOrDefault(
                PreferenceStore.getInstance(this).getString("create_userdetails_response", this), "")
                .equalsIgnoreCase("")) {
            fetchCreateUserDetails();
        } else if (userId != null) {
            showProgressDialog(getString(R.string.pls_wait));
            fetchUserDetails();
        }
        // This runs in the same main-thread call as the fetches started above, and AsyncTask
        // delivers onPostExecute later on that thread. So userDetailsFragment is assigned before
        // fetchUserDetails calls loadUserValues on it.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        userDetailsFragment = new UserDetailsFragment();
        // Not added to the back stack, so on step 1 the back-stack count is 0 and the back button
        // closes the activity.
        fragmentTransaction.replace(R.id.fragment, userDetailsFragment);
        fragmentTransaction.commit();
        currentScreen = 1;
        updateScreen();
    }

    private void initViews() {
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddUserActivityNew.this.finish();
                AddUserActivityNew.this.overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            }
        });
        TextView submitView = (TextView) findViewById(R.id.rightTextSubmit);
        titleView = (TextView) findViewById(R.id.title);
        footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
        titleView.setText(R.string.sign_in);
        submitView.setText(R.string.submit);
        // 0 is View.VISIBLE and 8 is View.GONE, the values used for every visibility change in
        // this class.
        submitView.setVisibility(0);
        findViewById(R.id.rightImage).setVisibility(8);
        findViewById(R.id.rightFrame).setOnClickListener(submitClickListener);
        // The back listener decides between popping a step and closing the activity, based on the
        // fragment back stack.
        findViewById(R.id.leftFrame).setOnClickListener(backClickListener);
        circleOne = (ImageView) findViewById(R.id.iv_circle_one);
        circleTwo = (ImageView) findViewById(R.id.iv_circle_two);
        circleThree = (ImageView) findViewById(R.id.iv_circle_three);
        circleFour = (ImageView) findViewById(R.id.iv_circle_four);
        circleFive = (ImageView) findViewById(R.id.iv_circle_five);
        circleFive.setVisibility(8);
        leftFrame = (RelativeLayout) findViewById(R.id.leftFrame);
        rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
    }

    /**
     * Applies the header state for currentScreen: steps 1 to 4 show both header buttons, step 5
     * hides the submit side, and step 6 hides both. Any value outside 1 to 6 leaves the header
     * unchanged.
     */
    private void updateScreen() {
        switch (currentScreen) {
            case 1:
                titleView.setText(R.string.user_details);
                leftFrame.setVisibility(0);
                rightFrame.setVisibility(0);
                break;
            case 2:
                titleView.setText(R.string.user_details);
                leftFrame.setVisibility(0);
                rightFrame.setVisibility(0);
                break;
            case 3:
                titleView.setText(R.string.department);
                leftFrame.setVisibility(0);
                rightFrame.setVisibility(0);
                break;
            case 4:
                titleView.setText(R.string.select_category);
                leftFrame.setVisibility(0);
                rightFrame.setVisibility(0);
                break;
            case 5:
                titleView.setText(R.string.sign_up);
                leftFrame.setVisibility(0);
                // On the sign-up step the header submit frame is gone, so submitClickListener
                // cannot be clicked there even though it has a step-5 branch.
                rightFrame.setVisibility(8);
                break;
            case 6:
                titleView.setText(R.string.user_details);
                // On the result step both header frames are gone, so the header offers no way
                // back; only the system back key remains, which closes the activity.
                leftFrame.setVisibility(8);
                rightFrame.setVisibility(8);
                break;
            default:
                break;
        }
        // Every dot is first reset, then the fall-through switch below repaints the active ones,
        // so going back a step also turns the later dots grey.
        resetPagination();
        Drawable drawable = context.getResources().getDrawable(R.drawable.red_circle_pagination);
        // Falls through so every step up to the current one is marked
        switch (currentScreen) {
            // Example: currentScreen 3 enters at case 3 and paints circles three, two and one red,
            // while four and five keep the grey set by resetPagination. Step 6 also hides the
            // footer, and nothing in this class makes it visible again.
            case 6:
                footerLayout.setVisibility(8);
            case 5:
                circleFive.setImageDrawable(drawable);
            case 4:
                circleFour.setImageDrawable(drawable);
            case 3:
                circleThree.setImageDrawable(drawable);
            case 2:
                circleTwo.setImageDrawable(drawable);
            case 1:
                circleOne.setImageDrawable(drawable);
                break;
            default:
                break;
        }
    }

    /**
     * circleOne is always painted active, since step 1 is the lowest step. The other dots start
     * inactive until updateScreen marks them.
     */
    private void resetPagination() {
        Drawable activeDrawable = context.getResources().getDrawable(R.drawable.red_circle_pagination);
        Drawable inactiveDrawable = context.getResources().getDrawable(R.drawable.ash_circle_pagination);
        circleOne.setImageDrawable(activeDrawable);
        circleTwo.setImageDrawable(inactiveDrawable);
        circleThree.setImageDrawable(inactiveDrawable);
        circleFour.setImageDrawable(inactiveDrawable);
        circleFive.setImageDrawable(inactiveDrawable);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed pops a fragment back-stack entry if there is one, but finish() then
        // runs anyway. So the system back key always closes the whole wizard, unlike the header
        // back button.
        super.onBackPressed();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        finish();
    }

    /**
     * The context must be an Activity, because it is cast to one. With no focused view there is no
     * window token, so the method returns without hiding anything.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        View currentFocus = ((Activity) context).getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void onNext(int step) {
        // Step k moves to screen k+1 with a new fragment for that screen. For example, onNext(3)
        // shows ServiceCategoryFragment and sets currentScreen to 4.
        if (step == 1) {
            currentScreen = 2;
            additionalDetailsFragment = new AdditionalDetailsFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            // The arguments are enter, exit, popEnter and popExit, so going forward slides in from
            // the right and a back-stack pop plays the reverse slide.
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            // The back-stack entry is what lets backClickListener and the system back key return
            // to the previous step with popBackStack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, additionalDetailsFragment);
        } else if (step == 2) {
            currentScreen = 3;
            departmentFragment = new DepartmentFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, departmentFragment);
        } else if (step == 3) {
            currentScreen = 4;
            serviceCategoryFragment = new ServiceCategoryFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, serviceCategoryFragment);
        } else if (step == 4) {
            currentScreen = 5;
            signUpFragment = new SignUpFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, signUpFragment);
        } else if (step == 5) {
            currentScreen = 6;
            resultFragment = new AddUserResultFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, resultFragment);
        }
        AppLog.d("552855", "onNext" + currentScreen);
        // Only steps 1 to 5 begin a new transaction. For any other value, this commits the
        // transaction already held in the field, which the fragment library rejects with an
        // IllegalStateException once it has been committed.
        fragmentTransaction.commit();
        updateScreen();
    }

    private void fetchCreateUserDetails() {
        // The progress dialog opened here is closed in handleResult, unless a userId sends control
        // on to fetchUserDetails, which closes it instead.
        showProgressDialog(getString(R.string.pls_wait));
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // execute receives a String[], which is passed as the varargs array itself, so
                // this cast succeeds. The empty array is never read by fetch.
                return fetch((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((String) result);
            }

            protected String fetch(String... params) {
                // The network call runs on the AsyncTask background thread. The result, which may
                // be null, is handed to handleResult on the main thread.
                String result = new UserApiClient(AddUserActivityNew.this).getCreateUserDetails();
                AppLog.d("getTimezones", "result ms : " + result);
                return result;
            }

            protected void handleResult(String result) {
                super.onPostExecute(result);
                try {
                    // A non-null result is cached under "create_userdetails_response" before the
                    // user fetch, because fetchUserDetails reads it back from PreferenceStore
                    // rather than from this variable.
                    if (result != null) {
                        PreferenceStore.getInstance(AddUserActivityNew.this)
                                .putString("create_userdetails_response", result);
                        if (AddUserActivityNew.this.userId != null) {
                            AddUserActivityNew.this.fetchUserDetails();
                        } else {
                            AddUserActivityNew.this.hideProgressDialog();
                        }
                    } else {
                        // On a null result the progress dialog is hidden before the failure toast.
                        AddUserActivityNew.this.hideProgressDialog();
                        Toast.makeText(AddUserActivityNew.this.getApplicationContext(), R.string.failed_fetch_data, 1)
                                .show();
                    }
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                    AddUserActivityNew.this.hideProgressDialog();
                    Toast.makeText(AddUserActivityNew.this.getApplicationContext(), R.string.failed_fetch_data, 1)
                            .show();
                }
            }
        }.execute(new String[0]);
    }

    /**
     * Shows no progress dialog itself and expects the caller to have opened one. handleResult
     * closes it first, whatever the outcome.
     */
    private void fetchUserDetails() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return fetch((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((String) result);
            }

            protected String fetch(String... params) {
                String result = new UserApiClient(AddUserActivityNew.this).getUserDetails(AddUserActivityNew.this.userId);
                AppLog.d("getUserDetails", "result ms : " + result);
                return result;
            }

            protected void handleResult(String result) {
                AddUserActivityNew.this.hideProgressDialog();
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        JSONArray users = response.getJSONArray("user");
                        int i = 0;
                        // The first element of "user" is read before status is checked. A missing
                        // or empty "user" array throws JSONException, which leads to the same
                        // "could not fetch user" toast as a non-success status.
                        JSONObject user = users.getJSONObject(0);
                        if (status.equalsIgnoreCase("success")) {
                            String username = user.getString("UR_Username");
                            String firstName = user.getString("UR_FirstName");
                            String lastName = user.getString("UR_LastName");
                            String mobile = user.getString("UR_Mobile");
                            String departmentCode = user.getString("UR_DepartmentCode");
                            AppLog.d("newlog", "onPostExecute: " + AddUserActivityNew.this.userId);
                            AppLog.d("newlog", "onPostExecute: " + username);
                            AppLog.d("newlog", "onPostExecute: " + firstName);
                            AppLog.d("newlog", "onPostExecute: " + lastName);
                            AppLog.d("newlog", "onPostExecute: " + mobile);
                            AppLog.d("newlog", "onPostExecute: " + departmentCode);
                            // Builds the prefill record: the API's UR_Username goes under "email",
                            // and updateUserId carries the user being edited.
                            JSONObject userValues = new JSONObject();
                            userValues.put("firstname", firstName);
                            userValues.put("lastname", lastName);
                            userValues.put("email", username);
                            userValues.put("updateUserId", AddUserActivityNew.this.userId);
                            String savedResponse = PreferenceStore.getInstance(AddUserActivityNew.this.context)
                                    .getString("create_userdetails_response", AddUserActivityNew.this.context);
                            Gson gson = new Gson();
                            // Parses the cached create-user response from the earlier fetch. Only
                            // JSONException is caught in this method, so Gson parse failures and
                            // list lookups below are not handled here.
                            AddUserActivityNew.this.addUser = gson.fromJson(savedResponse, AddUser.class);
                            // Always uses the first company location, so the cached response must
                            // contain at least one.
                            userValues.put("locationid",
                                    AddUserActivityNew.this.addUser.result.companyLocations.get(0).CL_CompanyLocationId);
                            userValues.put("usergroup", "11");
                            userValues.put("mobile", mobile);
                            userValues.put("department", departmentCode);
                            String departmentName = null;
                            // The loop does not stop at a match, so the last department whose id
                            // equals departmentCode (ignoring case) wins. With no match,
                            // departmentName stays null and null is stored.
                            for (int j = 0; j < AddUserActivityNew.this.addUser.result.departments.size(); j++) {
                                if (AddUserActivityNew.this.addUser.result.departments.get(j).DC_DepartmentCodeId
                                        .equalsIgnoreCase(departmentCode)) {
                                    departmentName = AddUserActivityNew.this.addUser.result.departments
                                            .get(j).DC_DepartmentDescription;
                                }
                            }
                            AppLog.d("newlogms", "onPostExecute: " + departmentCode);
                            AppLog.d("newlogms", "onPostExecute: " + departmentName);
                            PreferenceStore.getInstance(AddUserActivityNew.this.context)
                                    .putString("departmentname", departmentName);
                            JSONArray categories = response.getJSONArray("categories");
                            HashMap categoryNames = new HashMap<>();
                            for (int j = 0; j < AddUserActivityNew.this.addUser.result.serviceCategories.size(); j++) {
                                categoryNames.put(
                                        AddUserActivityNew.this.addUser.result.serviceCategories.get(j).SC_CategoryId,
                                        AddUserActivityNew.this.addUser.result.serviceCategories
                                                .get(j).SC_CategoryDescription);
                            }
                            // With no categories, the "servicecategory" key is left out of the
                            // record entirely.
                            if (categories.length() > 0) {
                                JSONArray categoryArray = new JSONArray();
                                JSONObject categoryIds = new JSONObject();
                                for (; i < categories.length(); i++) {
                                    JSONObject category = categories.getJSONObject(i);
                                    AppLog.d("newlog", "onPostExecute: " + category.getString("CYU_CategoryId"));
                                    // All ids go into one object keyed by position, wrapped in a
                                    // one-element array. For example, categories with ids "7" and
                                    // "9" give [{"0":"7","1":"9"}].
                                    categoryIds.put("" + i, category.getString("CYU_CategoryId"));
                                }
                                categoryArray.put(categoryIds);
                                userValues.put("servicecategory", categoryArray);
                            }
                            AppLog.d("newlog", "onPostExecute: ms1");
                            // The record is stored before loadUserValues is called, so
                            // UserDetailsFragment can read the finished values from
                            // PreferenceStore.
                            PreferenceStore.getInstance(AddUserActivityNew.this.context)
                                    .putString("create_add_user_values", userValues.toString());
                            AddUserActivityNew.this.userDetailsFragment.loadUserValues();
                        } else {
                            Toast.makeText(AddUserActivityNew.this.getApplicationContext(),
                                    R.string.could_not_fetch_user, 1).show();
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        Toast.makeText(AddUserActivityNew.this.getApplicationContext(), R.string.could_not_fetch_user,
                                1).show();
                    }
                } else {
                    Toast.makeText(AddUserActivityNew.this.getApplicationContext(), R.string.could_not_fetch_user, 1)
                            .show();
                }
            }
        }.execute(new String[0]);
    }

    public void onMessage(String message) {}
}
