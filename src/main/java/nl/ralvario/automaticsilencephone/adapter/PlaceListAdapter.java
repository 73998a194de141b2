/*
 * List adapter over GooglePlace models that binds every row with a new PlaceItemView and uses the
 * row position as the item id, so ids shift when items move.
 */
package nl.ralvario.automaticsilencephone.adapter;

import me.nortavel.kit.model.ItemBinder;
import me.nortavel.kit.widget.ModelListAdapter;

import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.ui.list.PlaceItemView;

public class PlaceListAdapter extends ModelListAdapter<GooglePlace> {

    @Override
    protected ItemBinder<GooglePlace> getViewModel(int position) {
        return new PlaceItemView();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
