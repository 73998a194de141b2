/*
 * Forwards the dialog's buy button to the hosting activity, which must implement
 * PremiumDialogListener, or the cast throws.
 */
package nl.ralvario.automaticsilencephone.ui;

import android.content.DialogInterface;

class BuyPremiumClickListener implements DialogInterface.OnClickListener {

	final BuyPremiumDialog dialog;

	BuyPremiumClickListener(BuyPremiumDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		((PremiumDialogListener) this.dialog.getActivity()).onBuyRequested();
	}
}
