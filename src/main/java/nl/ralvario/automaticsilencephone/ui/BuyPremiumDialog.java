package nl.ralvario.automaticsilencephone.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import nl.ralvario.smartvolumecontroller.R;

/**
 * The hosting activity must implement PremiumDialogListener, because both button listeners cast
 * getActivity() to it.
 */
public class BuyPremiumDialog extends DialogFragment {

	private boolean shared;

	/**
	 * when shared is true the share button is no longer visible and the text is different.
	 *
	 * @return BuyPremiumDialog
	 */
	public static BuyPremiumDialog newInstance(boolean isShared){
		// The flag travels in the arguments bundle so it survives when the fragment is recreated.
		BuyPremiumDialog dialog = new BuyPremiumDialog();
		Bundle bundle = new Bundle();
		bundle.putBoolean("arg_is_shared",isShared);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, so shared is set before onCreateDialog, which runs later in the
		// fragment lifecycle.
		shared = getArguments().getBoolean("arg_is_shared");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.buy_premium_dialog_title)
				.setMessage((shared ? R.string.buy_premium_dialog_text2 : R.string.buy_premium_dialog_text))
				.setPositiveButton(R.string.buy_premium, new BuyPremiumClickListener(this))
				.setNegativeButton(R.string.cancel, null);
		//only show "share" when the item is not shared.
		if(!shared){
			builder.setNeutralButton(R.string.share, new SharePremiumClickListener(this));
		}
		// Create the AlertDialog object and return it
		AlertDialog dialog =  builder.create();
		// The window animation style is set on the created dialog's window attributes.
		dialog.getWindow().getAttributes().windowAnimations = R.style.BuyPremiumDialog;
		return dialog;
	}
}
