/*
 * Hosts the dashboard: a navigation drawer whose items open the OTP screen or the change-PIN
 * screen in one fragment container, plus a switch in the drawer that turns the app PIN on or off.
 * onCreate wires the toolbar, drawer toggle and menu and then shows the OTP fragment. onStart
 * obtains the PassCodeViewModel, observes PIN status and errors, and asks for the current status,
 * which then drives the switch and the change-PIN item. Back-stack changes flip the toolbar
 * between a drawer icon and a back arrow, and onBackPressed unwinds drawer, back stack and default
 * fragment, in that order, before finishing. Permission results are forwarded to
 * PermissionManager.
 */
package com.minonia.authenticator.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.minonia.authenticator.app.Id3App;
import com.minonia.authenticator.onboarding.BaseNavFragment;
import com.minonia.authenticator.onboarding.ChangePinFragment;
import com.minonia.authenticator.onboarding.OtpFragment;
import com.minonia.authenticator.onboarding.SetPinFragment;
import com.minonia.authenticator.permission.PermissionManager;
import com.minonia.authenticator.viewmodel.PassCodeViewModel;
import com.minonia.authenticator.ui.customviews.CircularImageView;
import com.minonia.id3.auth.id3.R;

/**
 * user Dashboard Activity with 3-menu options,
 * Which opens corresponding fragment of operation to be performed.
 */

public class UserDashboardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener {

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private CoordinatorLayout contentSnackbarAnchor;
    private CoordinatorLayout drawerSnackbarAnchor;
    private SwitchCompat pinToggle;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * True while the toolbar shows the back arrow; showBackButtonMode checks it so the navigation
     * click listener is set only on entering back mode, and showMenuMode clears it.
     */
    private boolean backButtonMode = false;
    private TextView titleView;
    /**
     * Set in onCreate before showDefaultFragment runs; every open and add call in this class
     * targets this container.
     */
    private int fragmentContainerId;
    /**
     * Assigned in onStart, so it is still null during onCreate; the switch listener and
     * onBackPressed use it only after start.
     */
    private PassCodeViewModel passCodeViewModel;

    // To disable pin menu item
    private void disablePinMenuItem() {
        // The PIN row is disabled as a menu item; turning the PIN on or off goes through the
        // switch wired in setupPinToggle.
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.id3_pin).setEnabled(false);
    }

    /**
     * Picks the back-mode title from the fragment on screen: SetPinFragment is checked before
     * ChangePinFragment, and any other fragment gets the generic title resource.
     */
    private int getActionBarTitleRes() {
        if (isFragmentShown(SetPinFragment.class)) {
            return R.string.dashboard_actionbar_title_set_pin;
        } else if (isFragmentShown(ChangePinFragment.class)) {
            return R.string.dashboard_actionbar_title_change_pin;
        } else {
            return R.string.dashboard_actionbar_title_address;
        }
    }

    /**
     * Resets to the start state; used by onCreate and by onBackPressed when the back stack is
     * empty but a fragment other than OtpFragment is shown.
     */
    private void showDefaultFragment() {
        selectFirstMenuItem();
        disablePinMenuItem();
        openFragment(fragmentContainerId, OtpFragment.class);
    }

    private void selectFirstMenuItem() {
        // Item 0 stands for the OTP screen; onBackPressed and onBackStackChanged() select it to keep the menu in
        // step.
        MenuItem item = navigationView.getMenu().getItem(0);
        item.setChecked(true);
    }

    /**
     * Finds the SwitchCompat inside the PIN row's action view; it needs navigationView to be
     * assigned, which onCreate does just before calling this.
     */
    private void setupPinToggle() {
        Menu menu = navigationView.getMenu();
        MenuItem pinMenuItem = menu.findItem(R.id.id3_pin);
        View pinActionView = pinMenuItem.getActionView();
        pinToggle = (SwitchCompat) pinActionView.findViewById(R.id.id3_pin_toggle);
        pinToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A click has already flipped the switch when onClick runs, so checked is the
                // state the user just chose.
                boolean checked = pinToggle.isChecked();
                // Turning the PIN off is refused unless isDeviceSecure() reports true: the switch
                // is set back on, a snackbar appears in the drawer, and the view model is not
                // called.
                if (!checked && !Id3App.isDeviceSecure()) {
                    pinToggle.setChecked(true);
                    showSnackbar(drawerSnackbarAnchor, getString(R.string.app_secret_can_not_switch_off_toggle), null);
                    return;
                }
                // Turning on opens SetPinFragment for entering a PIN; turning off opens nothing.
                if (checked) {
                    openFragment(fragmentContainerId, SetPinFragment.class);
                }
                // Menu and stored flag change at once, before any PIN is entered; backing out of
                // SetPinFragment in onBackPressed sets both back to off.
                setPinMenuVisible(checked);
                passCodeViewModel.togglePassCode(checked);
                drawerLayout.closeDrawer(GravityCompat.START);
            }

        });
    }

    /**
     * Locks the drawer closed and replaces the drawer indicator with a back arrow, showing the
     * fragment-specific title in the small title view.
     */
    private void showBackButtonMode() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(false);
        setActionBarTitle(
                R.drawable.ic_back,
                getActionBarTitleRes(),
                true
        );
        // onBackStackChanged calls this on every change while the stack is non-empty; the flag
        // keeps the listener from being set again each time.
        if (!backButtonMode) {
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            backButtonMode = true;
        }
    }

    /**
     * Reverses showBackButtonMode: unlocks the drawer, restores the indicator and the large
     * dashboard title, and removes the back click listener.
     */
    private void showMenuMode() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
        setActionBarTitle(R.drawable.ic_action_menu_on, R.string.dashboard_actionbar_title, false);
        drawerToggle.setToolbarNavigationClickListener(null);
        backButtonMode = false;
    }


    private void observePassCodeState() {
        // Each status value sets both the switch and the change-PIN item's visibility through
        // setPinToggleState.
        passCodeViewModel.getPassCodeStatusResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean pinEnabled) {
                setPinToggleState(pinEnabled);
            }
        });
    }

    private void observeErrorMessage() {
        passCodeViewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Null messages are skipped; any other string opens a dialog that cannot be
                // cancelled.
                if (message != null)
                    showErrorDialog(message);
            }
        });
    }


    private void showErrorDialog(String message) {
        new AlertDialog.Builder(UserDashboardActivity.this)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK turns the switch off and hides the change-PIN item without calling
                        // togglePassCode, so only the screen state is reset.
                        setPinToggleState(false);
                    }
                }).show();

    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first; otherwise a back-stack entry is popped;
        // otherwise a fragment other than OtpFragment is replaced by the default screen; only on
        // the OTP screen with an empty stack does the activity finish.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (hasBackStack()) {
            // Leaving SetPinFragment by back means no PIN was saved, so the switch, the change-PIN
            // item and the stored flag all go back to off.
            if (isFragmentShown(SetPinFragment.class)) {
                setPinToggleState(false);
                passCodeViewModel.togglePassCode(false);
            }
            // Item 0 is checked before the pop; onBackStackChanged checks it again only if
            // OtpFragment ends up shown.
            selectFirstMenuItem();
            super.onBackPressed();
        } else if (!isFragmentShown(OtpFragment.class)) {
            showDefaultFragment();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_dashboard);

        // The main view is a snackbar anchor
        contentSnackbarAnchor = (CoordinatorLayout) findViewById(R.id.content_snackbar_anchor);
        // The PIN switch shows its snackbar on this drawer anchor; the content anchor is exposed
        // through getContentSnackbarAnchor.
        drawerSnackbarAnchor = (CoordinatorLayout) findViewById(R.id.drawer_snackbar_anchor);

        // Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Small title view used in back mode; setActionBarTitle blanks it in menu mode.
        titleView = (TextView) findViewById(R.id.title);
        toolbar.setTitleTextAppearance(this, R.style.RobotoBlackLarger555);
        setSupportActionBar(toolbar);

        // Setup drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setStatusBarBackground(R.color.id3_grey_light3);

        // Setup drawer behavior Listener
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.dashboard_drawer_toggle_open,
                R.string.dashboard_drawer_toggle_close
        );
        drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the drawer indicator with the drawer's current open or closed state.
        drawerToggle.syncState();

        // Customize Action bar
        showMenuMode();
        // Registers onBackStackChanged, which switches toolbar modes as fragments are added or
        // popped.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // navigationView is first assigned here; setupPinToggle and showDefaultFragment below both
        // read its menu.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        CircularImageView avatar = (CircularImageView) headerView.findViewById(R.id.dashboard_profile_image);
        TextView appVersionName = (TextView) findViewById(R.id.app_version_name);
        // Fills the version format string with fixed literal values.
        appVersionName.setText(getString(R.string.app_version_string, "id3",
                "1.8.0", "2019.6.0.30"));
        setupPinToggle();
        LinearLayout contentFrame = (LinearLayout) findViewById(R.id.content_frame);
        // The container id must be set before showDefaultFragment opens OtpFragment into it.
        fragmentContainerId = R.id.dashboard_fragment_container;
        showDefaultFragment();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the home item opens the drawer; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The request code is ignored; every result goes to PermissionManager, which hands it to
        // its registered callbacks.
        PermissionManager.getInstance().dispatchResult(
                this,
                permissions,
                grantResults
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ViewModelProviders returns the same instance for this activity on every start, so the
        // observers added here are removed again in onStop to keep them from stacking up.
        passCodeViewModel = ViewModelProviders.of(this).get(PassCodeViewModel.class);
        observePassCodeState();
        observeErrorMessage();
        // Starts the status task; its result arrives later through the observer added above.
        passCodeViewModel.checkPassCodeStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        passCodeViewModel.getPassCodeStatusResult().removeObservers(this);
        passCodeViewModel.getErrorMessage().removeObservers(this);
    }


    /**
     * Exposes the main content anchor; observeSaveSuccess shows its success snackbar there as
     * well.
     */
    public CoordinatorLayout getContentSnackbarAnchor() {
        return contentSnackbarAnchor;
    }


    @Override
    public void onBackStackChanged() {
        // A non-empty stack means back-arrow mode and an empty one means drawer mode; item 0 is
        // checked again only when OtpFragment is visible.
        if (hasBackStack()) {
            showBackButtonMode();
        } else {
            showMenuMode();
        }
        if (isFragmentShown(OtpFragment.class)) {
            selectFirstMenuItem();
        }
    }

    private void setPinToggleState(boolean enabled) {
        // setChecked does not fire the switch's click listener, so this never reaches
        // togglePassCode; it only keeps switch and change-PIN item in step.
        pinToggle.setChecked(enabled);
        setPinMenuVisible(enabled);
    }

    @Override
    public <T extends BaseNavFragment> void showFragment(
            Class<T> fragmentClass,
            Bundle args,
            Fragment transaction,
            int flags
    ) {
        // Routes fragment requests into this activity's single container through addFragment.
        addFragment(fragmentContainerId, fragmentClass, args, transaction, flags);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        Class fragmentClass = null;

        // passCode opens OtpFragment only if it is not already shown; changePIN always opens
        // ChangePinFragment; any other id, id3_pin included, selects OtpFragment.
        switch (itemId) {
            case R.id.passCode:
                if (!isFragmentShown(OtpFragment.class)) {
                    fragmentClass = OtpFragment.class;
                }
                break;
            case R.id.changePIN:
                fragmentClass = ChangePinFragment.class;
                break;
            default:
                fragmentClass = OtpFragment.class;
                break;
        }
        // The PIN row is neither checked nor does it close the drawer.
        if (itemId != R.id.id3_pin) {
            // Highlight the selected item and close the drawer
            item.setChecked(true);
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // fragmentClass stays null only when passCode is picked while OtpFragment is already
        // shown.
        if (fragmentClass != null) {
            openFragmentWithArgs(fragmentContainerId, fragmentClass, null);
        }
        return true;
    }

    private void setActionBarTitle(int leftIcon, int title, boolean isSmallText) {
        // Nothing changes when no support action bar is set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(leftIcon);
            // The string resource is parsed as HTML, then placed in the small title view in back
            // mode or in the action bar title in menu mode, with the other one blanked.
            CharSequence titleText = Html.fromHtml(getString(title), Html.FROM_HTML_MODE_LEGACY);
            titleView.setText(isSmallText ? titleText : "");
            actionBar.setTitle(isSmallText ? "" : titleText);
        }
    }

    /**
     * The change-PIN item is visible exactly when the PIN is on.
     */
    private void setPinMenuVisible(boolean isVisible) {
        Menu menu = navigationView.getMenu();
        MenuItem item = menu.findItem(R.id.changePIN);
        item.setVisible(isVisible);
    }


    /**
     * Takes a view model as a parameter rather than using the field; on the first true result it
     * removes every observer this activity has on passCodeSetResult and shows the success
     * snackbar, while false leaves the observer attached.
     */
    public void observeSaveSuccess(final PassCodeViewModel passCodeViewModel) {
        passCodeViewModel.getPassCodeSetResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean saved) {
                if (saved) {
                    passCodeViewModel.getPassCodeSetResult().removeObservers(UserDashboardActivity.this);
                    showSnackbar(contentSnackbarAnchor, getString(R.string.app_secret_save_success), null);
                }
            }
        });
    }

}
