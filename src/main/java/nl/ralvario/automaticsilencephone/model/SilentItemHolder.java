package nl.ralvario.automaticsilencephone.model;

import java.util.Observable;

/**
 * Holds at most one SilentItem; starts empty, so the getter may return null.
 */
public class SilentItemHolder extends Observable {
    private SilentItem silentItem;

    public SilentItem getSilentItem() {
        return silentItem;
    }

    public void setSilentItem(SilentItem silentItem) {
        this.silentItem = silentItem;
    }

    /**
     * Tells the observers that the stored items changed, handing them data.
     */
    public void notifyChanged(Object data) {
        setChanged();
        notifyObservers(data);
    }

}
