/*
 * Forwards the dialog's share button to the hosting activity, which must implement
 * PremiumDialogListener, or the cast throws.
 */
package nl.ralvario.automaticsilencephone.ui;

import android.content.DialogInterface;

class SharePremiumClickListener implements DialogInterface.OnClickListener {

	final BuyPremiumDialog dialog;

	SharePremiumClickListener(BuyPremiumDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		((PremiumDialogListener) this.dialog.getActivity()).onShareRequested();
	}
}
