package nl.ralvario.automaticsilencephone.model;

/**
 * Holds at most one SilentItem; starts empty, so the getter may return null.
 */
public class SilentItemHolder {
    private SilentItem silentItem;

    public SilentItem getSilentItem() {
        return silentItem;
    }

    public void setSilentItem(SilentItem silentItem) {
        this.silentItem = silentItem;
    }

}
