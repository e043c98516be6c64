/*
 * Runs a six-step sign-up wizard that swaps one fragment per step into R.id.fragment and keeps a
 * title, back and next frames and five pagination circles in step with it. navigateToStep moves to
 * the step after the one passed and pushes the new fragment onto the back stack. The back frame
 * pops that fragment and moves currentStep back by one, while the next frame forwards to the
 * current fragment's onNextClicked. currentStep is the state every part reads, and it is saved
 * across recreation; a back stack listener rebinds the typed fragment fields to whatever fragment
 * is on screen.
 */
package com.caltebex.android.Modules.DomainCreation;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.utilities.SharedPrefs;

public class CreateDomainActivity extends AppCompatActivity implements ScreenNavigator {

    Context context;

    /**
     * Step numbers 1 to 6. updateStep switches on the same literal values, so the two must stay in
     * sync.
     */
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    private final int stepFour = 4;
    private final int stepFive = 5;
    private final int stepSix = 6;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * nextClickListener calls into these fields. Each is set when its step is created and
     * reassigned by bindCurrentFragment.
     */
    CompanyDetailsFragment companyDetailsFragment;
    ClaimSiteFragment claimSiteFragment;
    TimeZoneFragment timeZoneFragment;
    ContactDetailsFragment contactDetailsFragment;
    SignUpFragment signUpFragment;
    SignInFragment signInFragment;

    int currentStep = stepOne;

    ImageView circleOne;
    ImageView circleTwo;
    ImageView circleThree;
    ImageView circleFour;
    ImageView circleFive;
    TextView title;
    LinearLayout footer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_domain);

        context = this;
        initViews();

        fragmentManager = getFragmentManager();
        // After each back stack change, the fragment in R.id.fragment is reassigned to its typed
        // field, so next clicks reach the instance on screen.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                bindCurrentFragment();
            }
        });
        // On recreation the framework restores the fragments itself, so only the step number is
        // read back and the field and header are rebuilt; no transaction is added.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("current_step", stepOne);
            bindCurrentFragment();
            updateStep();
            return;
        }

        SharedPrefs sharedPrefs = SharedPrefs.getInstance(context);
        // A fresh start drops the values stored under create_domain_values; a recreation skips
        // this and keeps them.
        sharedPrefs.remove("create_domain_values");

        fragmentTransaction = fragmentManager.beginTransaction();
        companyDetailsFragment = new CompanyDetailsFragment();
        fragmentTransaction.replace(R.id.fragment, companyDetailsFragment);
        // The first fragment is not added to the back stack, so the back frame sees zero entries
        // while step one is showing.
        fragmentTransaction.commit();
        currentStep = stepOne;
        updateStep();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back under the same key and defaults to step one.
        outState.putInt("current_step", currentStep);
    }

    private void bindCurrentFragment() {
        // When the container holds no fragment, or one of another type, every field is left
        // unchanged.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment);
        if (fragment instanceof CompanyDetailsFragment) {
            companyDetailsFragment = (CompanyDetailsFragment) fragment;
        } else if (fragment instanceof ClaimSiteFragment) {
            claimSiteFragment = (ClaimSiteFragment) fragment;
        } else if (fragment instanceof TimeZoneFragment) {
            timeZoneFragment = (TimeZoneFragment) fragment;
        } else if (fragment instanceof ContactDetailsFragment) {
            contactDetailsFragment = (ContactDetailsFragment) fragment;
        } else if (fragment instanceof SignUpFragment) {
            signUpFragment = (SignUpFragment) fragment;
        } else if (fragment instanceof SignInFragment) {
            signInFragment = (SignInFragment) fragment;
        }
    }

    private void initViews() {
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.next);
        title = (TextView) findViewById(R.id.title);
        footer=(LinearLayout) findViewById(R.id.ll_footer);
        // updateStep sets the step's own title right after onCreate, replacing this one.
        title.setText(R.string.sign_in);

        // Next and back respond to taps anywhere on their frames, not only on the images inside
        // them.
        findViewById(R.id.rightFrame).setOnClickListener(nextClickListener);
        findViewById(R.id.leftFrame).setOnClickListener(backClickListener);

        circleOne = (ImageView) findViewById(R.id.iv_circle_one);
        circleTwo = (ImageView) findViewById(R.id.iv_circle_two);
        circleThree = (ImageView) findViewById(R.id.iv_circle_three);
        circleFour = (ImageView) findViewById(R.id.iv_circle_four);
        circleFive = (ImageView) findViewById(R.id.iv_circle_five);

        // updateStep shows and hides these frames, so it must not run before they are assigned
        // here.
        leftFrame = (RelativeLayout) findViewById(R.id.leftFrame);
        rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
    }

    private void updateStep() {
        // Steps 1 to 4 show both frames, step 5 hides next, and step 6 hides both.
        switch (currentStep) {
            case 1:
                title.setText(R.string.comapny_details);
                leftFrame.setVisibility(View.VISIBLE);
                rightFrame.setVisibility(View.VISIBLE);
                break;
            case 2:
                title.setText(R.string.claim_your_site);
                leftFrame.setVisibility(View.VISIBLE);
                rightFrame.setVisibility(View.VISIBLE);
                break;
            case 3:
                title.setText(R.string.time_zone);
                leftFrame.setVisibility(View.VISIBLE);
                rightFrame.setVisibility(View.VISIBLE);
                break;
            case 4:
                title.setText(R.string.contact_details);
                leftFrame.setVisibility(View.VISIBLE);
                rightFrame.setVisibility(View.VISIBLE);
                break;
            case 5:
                title.setText(R.string.sign_up);
                leftFrame.setVisibility(View.VISIBLE);
                rightFrame.setVisibility(View.GONE);
                break;
            case 6:
                title.setText(R.string.sign_in);
                leftFrame.setVisibility(View.GONE);
                rightFrame.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Resetting the circles first means that moving back un-marks the circles past the current
        // step.
        updatePagination();
        Drawable selected_pagination = context.getResources().getDrawable(R.drawable.red_circle_pagination);
        // Falls through on purpose: every circle up to the current step is marked
        switch (currentStep) {
            // For step 3 the switch enters at case 3 and marks circles three, two and one, leaving
            // four and five grey from updatePagination; step 6 also hides the footer.
            case 6:
                footer.setVisibility(View.GONE);
            case 5:
                circleFive.setImageDrawable(selected_pagination);
            case 4:
                circleFour.setImageDrawable(selected_pagination);
            case 3:
                circleThree.setImageDrawable(selected_pagination);
            case 2:
                circleTwo.setImageDrawable(selected_pagination);
            case 1:
                circleOne.setImageDrawable(selected_pagination);
                break;
            default:
                break;
        }
    }

    /**
     * Circle one is set red here because every valid step includes it.
     */
    private void updatePagination() {
        Drawable selected_pagination = context.getResources().getDrawable(R.drawable.red_circle_pagination);
        Drawable unselected_pagination = context.getResources().getDrawable(R.drawable.ash_circle_pagination);
        circleOne.setImageDrawable(selected_pagination);
        circleTwo.setImageDrawable(unselected_pagination);
        circleThree.setImageDrawable(unselected_pagination);
        circleFour.setImageDrawable(unselected_pagination);
        circleFive.setImageDrawable(unselected_pagination);
    }

    @Override
    public void onBackPressed() {
        // Because finish() follows super, system back closes the activity even when the back stack
        // holds earlier steps, unlike the on-screen back frame, which steps back one fragment.
        super.onBackPressed();
        finish();
    }

    @Override
    public void navigateToStep(int step) {
        if (step == stepOne) {
            currentStep = stepTwo;
            claimSiteFragment = new ClaimSiteFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            // Forward transitions slide right to left, and the pop pair reverses that direction
            // when the back frame pops.
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            // Each forward step is pushed, so a pop returns to the previous fragment and the
            // listener rebinds its field.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, claimSiteFragment);
        } else if (step == stepTwo) {
            currentStep = stepThree;
            timeZoneFragment = new TimeZoneFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, timeZoneFragment);
        } else if (step == stepThree) {
            currentStep = stepFour;
            contactDetailsFragment = new ContactDetailsFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, contactDetailsFragment);
        } else if (step == stepFour) {
            currentStep = stepFive;
            signUpFragment = new SignUpFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, signUpFragment);
        } else if (step == stepFive) {
            currentStep = stepSix;
            signInFragment = new SignInFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.right_slide_in, R.animator.left_slide_out,
                    R.animator.left_slide_in, R.animator.right_slide_out);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.fragment, signInFragment);
        }

        fragmentTransaction.commit();
        // The header and circles update right away instead of waiting for the commit to run.
        updateStep();
    }

    private ImageView leftImage;
    private ImageView rightImage;
    RelativeLayout leftFrame;
    RelativeLayout rightFrame;

    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the tap to whichever fragment matches currentStep; at step 6 nothing
            // happens.
            if (currentStep == stepOne) {
                companyDetailsFragment.onNextClicked();
            } else if (currentStep == stepTwo) {
                claimSiteFragment.onNextClicked();
            } else if (currentStep == stepThree) {
                timeZoneFragment.onNextClicked();
            } else if (currentStep == stepFour) {
                contactDetailsFragment.onNextClicked();
            } else if (currentStep == stepFive) {
                signUpFragment.onNextClicked();
            }
        }
    };


    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no back stack entries only step one is showing, so the activity closes.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment);
                // currentStep moves back one step based on the fragment on screen before the pop,
                // so the header matches the fragment the pop will reveal.
                if (fragment instanceof SignUpFragment) {
                    currentStep = stepFour;
                    updateStep();
                } else if (fragment instanceof ContactDetailsFragment) {
                    currentStep = stepThree;
                    updateStep();
                } else if (fragment instanceof TimeZoneFragment) {
                    currentStep = stepTwo;
                    updateStep();
                } else if (fragment instanceof ClaimSiteFragment) {
                    currentStep = stepOne;
                    updateStep();
                } else if (fragment instanceof CompanyDetailsFragment) {
                    currentStep = stepFive;
                    updateStep();
                }

                // On the first step's fragment the wizard closes instead of popping.
                if (fragment instanceof CompanyDetailsFragment) {
                    finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            } else {
                finish();
            }
        }
    };

}
