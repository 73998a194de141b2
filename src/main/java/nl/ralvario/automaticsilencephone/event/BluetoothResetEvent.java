package nl.ralvario.automaticsilencephone.event;

/**
 * Left sticky when a rule with a Bluetooth condition is saved while Bluetooth is on. MainActivity
 * takes it on resume and turns Bluetooth off and on again, so connected devices are announced anew.
 */
public class BluetoothResetEvent {
}
