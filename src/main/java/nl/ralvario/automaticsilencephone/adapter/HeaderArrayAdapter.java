/*
 * ArrayAdapter that draws its list normally but replaces the text of the row at position 0 with a
 * string resource, so the first element acts as a header. createWithHeader builds the same
 * behaviour over a resource text array, but it returns a SimpleHeaderAdapter rather than this
 * class.
 */
package nl.ralvario.automaticsilencephone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class HeaderArrayAdapter<T> extends ArrayAdapter<T> {
    private int headerText;

    public HeaderArrayAdapter(Context context, int headerText, int resource, List<T> objects) {
        super(context, resource, objects);
        this.headerText = headerText;
    }

    public static ArrayAdapter<CharSequence> createWithHeader(Context context, int headerText, int arrayId, int viewId) {
        CharSequence[] options = context.getResources().getTextArray(arrayId);
        return new SimpleHeaderAdapter(context, viewId, options, headerText);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // Only the text is replaced; the element at index 0 still counts toward the list size and
        // is still returned by getItem.
        if (position == 0) {
            textView.setText(headerText);
        }
        return textView;
    }

}
