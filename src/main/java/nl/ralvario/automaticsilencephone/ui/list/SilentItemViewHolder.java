/*
 * View holder for a SilentItem row with a description, an enabled/disabled label and a checkbox.
 * bindView looks up the child views and must run before bindItems, which fills them from the item
 * at the given position. Ticking the box posts a SilentItemState on the default EventBus and
 * restyles the row at once.
 */
package nl.ralvario.automaticsilencephone.ui.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.nortavel.kit.widget.ItemViewHolder;

import nl.ralvario.automaticsilencephone.state.SilentItemState;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;
import nl.ralvario.smartvolumecontroller.R;

import de.greenrobot.event.EventBus;

public class SilentItemViewHolder extends ItemViewHolder<SilentItem> implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout textsWrapper;
    private TextView title;
    private TextView subtitle;
    private CheckBox enabled;

    /**
     * The item bound last, read when the checkbox changes.
     */
    private SilentItem item;

    public SilentItemViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindView(View view, List<SilentItem> items, int position) {
        textsWrapper = (LinearLayout) itemView.findViewById(R.id.llTextsWrapper);

        title = (TextView) itemView.findViewById(android.R.id.text1);
        subtitle = (TextView) itemView.findViewById(android.R.id.text2);
        enabled = (CheckBox) itemView.findViewById(R.id.cbEnabled);
    }

    @Override
    public void bindItems(List<SilentItem> items, int position) {
        item = items.get(position);

        title.setText(SilentItemHelper.getDescription(title.getResources(), item));
        subtitle.setText(item.isEnabled() ? R.string.enabled : R.string.disabled);

        // Disabled items are shown at half opacity.
        textsWrapper.setAlpha(item.isEnabled() ? 1f : 0.5f);

        // The listener is removed while the checkbox is synced with the item, so binding a
        // recycled row does not post a state event. It is attached again afterwards.
        enabled.setOnCheckedChangeListener(null);
        if(enabled.isChecked() != item.isEnabled()) {
            enabled.setChecked(item.isEnabled());
        }
        enabled.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The event carries the new checked value and the item. item.isEnabled() is not changed
        // here.
        SilentItemState silentItemState = new SilentItemState();
        silentItemState.enabled = checked;
        silentItemState.silentItem = item;

        // Broadcast the toggled state
        EventBus.getDefault().post(silentItemState);

        // Applies the same styling as bindItems directly, so the row shows the toggle before it is
        // rebound.
        if(checked) {
            textsWrapper.setAlpha(1f);
            subtitle.setText(R.string.enabled);
        } else {
            textsWrapper.setAlpha(0.5f);
            subtitle.setText(R.string.disabled);
        }
    }
}
