/*
 * The main list screen: it loads the user and the silent items through two loaders, shows them in
 * a RecyclerView, and opens the add and edit transitions. Loader 1 gives the single User record,
 * and loader 2 gives the SilentItem list; that list is reloaded on every resume. Adding items past
 * a free limit goes through a premium dialog, in-app billing or an app invite, and in store builds
 * the billing helper is created in onStart and disposed in onStop. Toggle events arrive over
 * EventBus while the activity is resumed, and a sticky BluetoothResetEvent makes onResume cycle
 * the Bluetooth adapter off and back on.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.appinvite.AppInviteInvitation;

import de.greenrobot.event.EventBus;

import io.codetail.widget.RevealCoordinatorLayout;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import me.nortavel.kit.util.ViewUtil;
import me.nortavel.kit.widget.OnItemClickListener;
import me.nortavel.kit.widget.OnItemLongClickListener;
import me.nortavel.ormprovider.access.AsyncResult;
import me.nortavel.ormprovider.access.Dao;
import me.nortavel.ormprovider.access.ListLoader;
import me.nortavel.ormprovider.access.SingleLoader;

import nl.ralvario.automaticsilencephone.adapter.SilentItemViewFactory;
import nl.ralvario.automaticsilencephone.event.BluetoothResetEvent;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.model.User;
import nl.ralvario.automaticsilencephone.state.SilentItemState;
import nl.ralvario.automaticsilencephone.ui.BuyPremiumDialog;
import nl.ralvario.automaticsilencephone.ui.PremiumDialogListener;
import nl.ralvario.automaticsilencephone.ui.animation.AddItemTransition;
import nl.ralvario.automaticsilencephone.ui.animation.ItemEditTransition;
import nl.ralvario.automaticsilencephone.ui.decoration.DividerItemDecoration;
import nl.ralvario.automaticsilencephone.ui.view.MoopFloatingActionButton;
import nl.ralvario.automaticsilencephone.ui.view.SpinningEngine;
import nl.ralvario.automaticsilencephone.util.SilentItemDescriptions;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;
import nl.ralvario.automaticsilencephone.util.WrappingLinearLayoutManager;
import nl.ralvario.automaticsilencephone.util.billing.BillingHelper;
import nl.ralvario.smartvolumecontroller.R;

import roboguice.inject.InjectView;

public class MainActivity extends LocationClientBaseActivity implements View.OnClickListener, OnItemClickListener<SilentItem>, OnItemLongClickListener<SilentItem>, PremiumDialogListener {
    @InjectView(R.id.tbMain)
    Toolbar toolbar;
    @InjectView(R.id.llEmpty)
    LinearLayout emptyView;
    @InjectView(R.id.llNextActionBar)
    LinearLayout nextActionBar;
    @InjectView(R.id.content)
    RevealCoordinatorLayout content;
    @InjectView(android.R.id.list)
    RecyclerView list;
    @InjectView(R.id.fabAdd)
    MoopFloatingActionButton addButton;
    @InjectView(R.id.vsEdit)
    View editView;
    @InjectView(R.id.spinningEngine)
    SpinningEngine spinner;
    ItemEditTransition editTransition;
    AddItemTransition navigator;
    BillingHelper licenseChecker;
    /**
     * premiumUnlocked is the only one of these two flags that gates adding items in onClick.
     */
    boolean licensed;
    boolean premiumUnlocked;
    private SilentItemViewFactory adapter;
    private User currentUser;
    private String lastSummary;

    // Only the store builds go through in-app billing; any other build gets premium unlocked
    private void checkLicense() {
        if ((getPackageName().equals("nl.ralvario.smartvolumecontroller")) || (getPackageName().equals("nl.ralvario.smartvolumecontroller.debug"))) {
            licenseChecker = new BillingHelper(this, getResources().getString(R.string.public_licence_key));
            licenseChecker.startSetup(new PremiumInventoryListener(this));
        } else {
            licensed = true;
            premiumUnlocked = true;
        }
    }

    /**
     * Request code 123 must match the purchase branch of onActivityResult. licenseChecker is
     * non-null only in store builds between onStart and onStop.
     */
    private void showPurchase() {
        licenseChecker.launchPurchaseFlow(this, "premium", 123, new BillingResultListener(this));
    }

    private void sendInvitation() {
        // Request code 1234 sends the invitation result to the invite branch of onActivityResult.
        startActivityForResult(new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
            .setMessage(getString(R.string.invitation_message))
            .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
            .setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
            .setCallToActionText(getString(R.string.invitation_cta)).build(), 1234);
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult> r, AsyncResult asyncResult) {
        // The loader ids match onCreateLoader: 1 is the user and 2 is the item list.
        if (r.getId() == 1) {
            currentUser = (User) asyncResult.getValue();
        } else if (r.getId() == 2) {
            List<SilentItem> list = (List) asyncResult.getValue();
            if (list == null) {
                this.list.setVisibility(View.GONE);
            } else {
                // An empty list hides the RecyclerView, but the items are still passed on so
                // updateEmptyView can show the empty state.
                if (list.size() == 0) {
                    this.list.setVisibility(View.GONE);
                } else {
                    this.list.setVisibility(View.VISIBLE);
                }
                adapter.setItems(list);
                String descriptions = SilentItemDescriptions.getDescriptions(getResources(), list);
                // The adapter is only notified when the combined descriptions text changes. On the
                // first load lastSummary is null, so the list is always notified once; a later
                // load with the same text skips the redraw.
                if (!descriptions.equals(lastSummary)) {
                    lastSummary = descriptions;
                    adapter.notifyDataSetChanged();
                }
                adapter.updateEmptyView();
            }
        }
    }

    @Override
    public void onItemClick(View view, List<SilentItem> list, int index) {
        // A new edit transition only starts when none is stored, so repeated taps during an open
        // transition do nothing.
        if (editTransition == null) {
            this.editTransition = new ItemEditTransition(this, nextActionBar, content, view,
                getResources().getInteger(R.integer.transition_edit_item), new EditItemRunnable(this, list, index));
            this.editTransition.show();
        }
    }

    @Override
    public void onShareRequested() {
        sendInvitation();
    }

    @Override
    public void onItemLongClick(View view, List<SilentItem> list, int index) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.delete_silent_item_dialog_title)
            .setMessage(R.string.delete_silent_item_dialog_message)
            .setPositiveButton(R.string.yes, new DeleteConfirmListener(this, list, index))
            .setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    protected void initData() {
        // The item list loader is started before the user loader, and onResume restarts loader 2
        // each time the activity comes back.
        getSupportLoaderManager().initLoader(2, null, this);
        getSupportLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onBuyRequested() {
        showPurchase();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.main);
        // CreateMapRunnable runs after addButton is laid out, when the button's size and position
        // are known.
        ViewUtil.runAfterLayout(addButton, new CreateMapRunnable(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
        addButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new WrappingLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDivider(getResources(), android.R.color.white);
        list.addItemDecoration(decoration);
        adapter = new SilentItemViewFactory();
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setEmptyView(emptyView);
        // The spinning engine animation starts as soon as the views are built.
        spinner.createSpinAnimation(null).start();
    }

    @Override
    protected void onReady() {
    }

    public void openEditor() {
        navigator.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result code 0 is RESULT_CANCELED and -1 is RESULT_OK; a successful
        // purchase opens the editor at once.
        if (123 == requestCode) {
            if (resultCode == 0) {
                licenseChecker.handlePurchaseCanceled();
            } else if (resultCode == -1) {
                premiumUnlocked = true;
                openEditor();
            }
        } else if (1234 == requestCode) {
            // A share counts only if the result is OK and at least one invitation id came back;
            // any other result shows a snackbar with a retry action.
            if ((resultCode == RESULT_OK) && (AppInviteInvitation.getInvitationIds(resultCode, data)).length > 0) {
                Dao<User> dao = new Dao<>(this, User.class);
                // With no user loaded yet, a new User marked as shared is inserted; otherwise the
                // loaded one is updated, so the extra free slot persists.
                if (currentUser == null) {
                    currentUser = new User();
                    currentUser.isShared = true;
                    dao.insert(currentUser);
                } else {
                    currentUser.isShared = true;
                    dao.updateEntity(currentUser);
                }
                // The data store's silent item is cleared before the editor starts, so it starts
                // without the old item.
                getApp().getDataStore().setSilentItem(null);
                startActivity(new Intent(this, SilentItemEditActivity.class));
            } else {
                Snackbar.make(content, R.string.error_share, Snackbar.LENGTH_LONG).setAction(R.string.retry, new AddItemClickListener(this)).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            boolean shared;
            if ((currentUser != null) && (currentUser.isShared)) {
                shared = true;
            } else {
                shared = false;
            }
            // Free users get 2 items, or 3 once they have shared. For example, an unshared user
            // with 2 items sees the dialog, a shared user with 2 items goes to the editor, and a
            // shared user with 3 items sees the dialog again.
            if ((!premiumUnlocked) && (((adapter.getItemCount() >= 2) && (!shared)) || ((shared) && (adapter.getItemCount() >= 3)))) {
                BuyPremiumDialog.newInstance(shared).show(getSupportFragmentManager(), "BuyPremiumDialogFragment");
            } else {
                navigator.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public Loader<AsyncResult> onCreateLoader(int id, Bundle bundle) {
        if (id == 1) {
            // User records are read with the fixed key 1, so the app keeps a single user row.
            return new SingleLoader<>(this, User.class, 1L);
        } else if (id == 2) {
            return new ListLoader<>(this, SilentItem.class, "mSilentLocations");
        } else {
            // Any other id gets no loader.
            return null;
        }
    }

    public void onEvent(SilentItemState toggleEvent) {
        // The item is activated or deactivated through the location client first; SaveItemsTask
        // then saves the change off the main thread with the application context.
        if (toggleEvent.enabled) {
            SilentItemHelper.activate(apiClient, getApplicationContext(), toggleEvent.silentItem);
        } else {
            SilentItemHelper.deactivate(apiClient, getApplicationContext(), toggleEvent.silentItem);
        }
        new SaveItemsTask(this, toggleEvent, getApplicationContext()).execute();
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult> r) {
        // This runs for either loader, so resetting the item list also forgets the user.
        currentUser = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The items are reloaded on each resume, so changes made in the editor show up when
        // returning.
        getSupportLoaderManager().restartLoader(2, null, this);
        if (this.editTransition != null) {
            // After an edit, DismissProgressRunnable is posted 200 ms later; otherwise an open add
            // transition is hidden.
            new Handler().postDelayed(new DismissProgressRunnable(this), 200L);
        } else if (navigator != null) {
            navigator.hide();
        }
        EventBus.getDefault().register(this);
        // A pending reset turns Bluetooth off; the receiver turns it back on once it is off
        if (EventBus.getDefault().getStickyEvent(BluetoothResetEvent.class) != null) {
            // The receiver is only registered when disable() returns true, so it does not wait for
            // an off state that was never requested.
            if (BluetoothAdapter.getDefaultAdapter().disable()) {
                registerReceiver(new BluetoothRestoreReceiver(this), new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
            }
            // The sticky event is removed whether or not the disable started, so the reset runs at
            // most once per posted event.
            EventBus.getDefault().removeStickyEvent(BluetoothResetEvent.class);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new billing helper is set up on every start, matching its disposal in onStop.
        checkLicense();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (licenseChecker != null) {
            licenseChecker.dispose();
            licenseChecker = null;
        }
    }
}
