/*
 * On a background task, writes a SilentItemState's item through a Dao and, when every condition
 * holds, first marks it inactive and applies silent mode through SilentItemHelper.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.Context;

import me.nortavel.kit.model.BackgroundTask;
import me.nortavel.ormprovider.access.Dao;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.state.SilentItemState;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

class SaveItemsTask extends BackgroundTask {

    final MainActivity activity;
    final SilentItemState state;
    final Context context;

    SaveItemsTask(MainActivity activity, SilentItemState state, Context context) {
        this.activity = activity;
        this.state = state;
        this.context = context;
    }

    @Override
    public Object compute() {
        // The seven checks short-circuit: the first false one skips the rest, including those that
        // use the context.
        if (state.enabled &&
                SilentItemHelper.isLocationSatisfied(state.silentItem) &&
                SilentItemHelper.matchesPowerSource(context, state.silentItem) &&
                SilentItemHelper.matchesActivity(context, state.silentItem) &&
                SilentItemHelper.isActiveNow(state.silentItem) &&
                SilentItemHelper.isConnectedToWifi(context, state.silentItem) &&
                SilentItemHelper.isBluetoothConnected(context, state.silentItem)) {
            // setActive(false) comes before applySilentMode, so the helper receives the item
            // already marked inactive.
            state.silentItem.setActive(false);
            SilentItemHelper.applySilentMode(context, state.silentItem);
        }
        // The update runs on both paths, so the item is written whether or not the conditions
        // matched.
        new Dao<>(context, SilentItem.class).updateEntity(state.silentItem);
        return null;
    }
}
