/*
 * Package-private ArrayAdapter over a CharSequence array that shows the string resource
 * headerResId in place of the first element's text. HeaderArrayAdapter.createWithHeader is the
 * factory that builds it.
 */
package nl.ralvario.automaticsilencephone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class SimpleHeaderAdapter extends ArrayAdapter<CharSequence> {
    final int headerResId;

    SimpleHeaderAdapter(Context context, int resId, CharSequence[] elements, int hdrResId) {
        super(context, resId, elements);
        headerResId = hdrResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // Rows after the first keep the text that ArrayAdapter bound from the array.
        if (position == 0) {
            textView.setText(headerResId);
        }
        return textView;
    }
}
