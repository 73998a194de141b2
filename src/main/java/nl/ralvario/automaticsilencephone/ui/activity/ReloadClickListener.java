/*
 * Any button press in the dialog calls the editor's onReady; the dialog and button index are not
 * read.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {

    final SilentItemEditActivity activity;

    ReloadClickListener(SilentItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onReady();
    }
}
