/*
 * Mutable public pairing of a SilentItem with an enabled flag, with no behavior of its own.
 */
package nl.ralvario.automaticsilencephone.state;

import nl.ralvario.automaticsilencephone.model.SilentItem;

public class SilentItemState {
    public SilentItem silentItem;
    public boolean enabled;
}
