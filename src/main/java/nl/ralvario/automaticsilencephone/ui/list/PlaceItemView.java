/*
 * Binds GooglePlace results into list rows. createView inflates the row layout and keeps its icon
 * and text views in fields, and bindView splits the place's description into the two text lines.
 */
package nl.ralvario.automaticsilencephone.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.nortavel.kit.model.ItemBinder;
import me.nortavel.kit.widget.ModelListAdapter;

import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.smartvolumecontroller.R;

public class PlaceItemView extends ItemBinder<GooglePlace> {
    private ImageView icon;
    private TextView title;
    private TextView subtitle;

    /**
     * Splits the description on ", ". The first part goes to title, and the remaining parts are
     * rejoined with ", " into subTitle, e.g. "A, B, C" gives "A" and "B, C". Text without a
     * separator becomes the title, with an empty subtitle. Both builders are appended to, not
     * cleared.
     */
    public static void splitPlaceName(GooglePlace item, StringBuilder title, StringBuilder subTitle) {
        String[] parts = item.getDescription().split(", ");
        title.append(parts[0]);

        StringBuilder subTitleBuilder = new StringBuilder();
        for(int i = 1; i < parts.length; i++) {
            subTitleBuilder.append(parts[i]);
            if(i < parts.length - 1) {
                subTitleBuilder.append(", ");
            }
        }
        subTitle.append(subTitleBuilder.toString());
    }

    @Override
    public int getLayoutId() {
        // Returns zero because the layout is chosen in createView instead.
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.google_place_list_item, parent, false);

        // These views are stored in fields, so bindView writes to the views from the most recent
        // createView call rather than to the view it is passed.
        icon = (ImageView) view.findViewById(android.R.id.icon);
        title = (TextView) view.findViewById(android.R.id.text1);
        subtitle = (TextView) view.findViewById(android.R.id.text2);

        return view;
    }

    @Override
    public void bindView(View view, ModelListAdapter<GooglePlace> adapter, int position) {
        StringBuilder title = new StringBuilder();
        StringBuilder subTitle = new StringBuilder();

        splitPlaceName(adapter.getItemAt(position), title, subTitle);

        this.title.setText(title.toString());
        this.subtitle.setText(subTitle.toString());
    }
}
