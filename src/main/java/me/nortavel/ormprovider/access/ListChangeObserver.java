package me.nortavel.ormprovider.access;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Forwards every change, including self changes, to the owning loader on the handler's thread.
 */
class ListChangeObserver extends ContentObserver {

	final ListLoader owner;

	ListChangeObserver(ListLoader cpl, Handler handler) {
		super(handler);
		this.owner = cpl;
	}

	@Override
	public void onChange(boolean selfChange) {
		this.owner.onContentChanged();
	}
}
