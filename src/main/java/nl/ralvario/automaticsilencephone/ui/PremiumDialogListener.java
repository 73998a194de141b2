/*
 * Host-activity callbacks for the premium dialog's share and buy buttons.
 */
package nl.ralvario.automaticsilencephone.ui;

public interface PremiumDialogListener {
	public void onShareRequested();

	public void onBuyRequested();
}
