/*
 * Reacts to geofence enter and exit events. Each triggering geofence's request id is parsed as a
 * SilentLocation id, and that location is loaded along with its SilentItem. If the item is
 * enabled, the location is marked active or inactive and saved. On enter, silent mode is applied
 * only when the item's power source, activity, Wi-Fi, Bluetooth and time conditions also hold. On
 * exit, the ringer mode is restored at once. Errors are logged, and other transition types are
 * ignored.
 */
package nl.ralvario.automaticsilencephone.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import me.nortavel.ormprovider.access.Dao;
import me.nortavel.ormprovider.util.Logger;

import nl.ralvario.automaticsilencephone.model.SilentLocation;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

public class GeofenceService extends IntentService{

	public GeofenceService(){
		super("GeofenceService");
	}

	public GeofenceService(String name){
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
		// On error, no geofences are read and nothing changes.
		if (geofenceEvent.hasError()){
			Logger.logError("ReceiveTransitionsIntentService", "Location Services error: " +
					Integer.toString(geofenceEvent.getErrorCode()) );
		}else{
			int transition = geofenceEvent.getGeofenceTransition();
			if(transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_EXIT){
				List<Geofence> triggerList = geofenceEvent.getTriggeringGeofences();

				if(triggerList != null){
					if(triggerList.size() > 0){
						//get all transition !
						for(int i = 0; i< triggerList.size();i++){
							// A new DAO is built on each iteration; include asks for the related
							// mSilentItem alongside the location.
							Dao<SilentLocation> dao = new Dao<>(getApplicationContext(),SilentLocation.class);
							Dao<SilentLocation> daoL = dao.include("mSilentItem");
							// Request ids must be numeric, or Long.parseLong throws
							// NumberFormatException and ends handling of this event.
							SilentLocation silentLocation = daoL.findById(Long.parseLong(triggerList.get(i).getRequestId()));

							// Unknown ids, locations without an item and disabled items are
							// skipped without saving.
							if(silentLocation != null && silentLocation.getSilentItem() != null && silentLocation.getSilentItem().isEnabled()){
								if(transition == Geofence.GEOFENCE_TRANSITION_ENTER){
									// Marked active before the checks, so the location counts as
									// entered even when another condition fails.
									silentLocation.setActive(true);
									//Activate new Silent setting
									if(SilentItemHelper.matchesPowerSource(getApplicationContext(),silentLocation.getSilentItem()) &&
											SilentItemHelper.matchesActivity(getApplicationContext(),silentLocation.getSilentItem()) &&
											SilentItemHelper.isConnectedToWifi(getApplicationContext(),silentLocation.getSilentItem()) &&
											SilentItemHelper.isBluetoothConnected(getApplicationContext(),silentLocation.getSilentItem()) &&
											SilentItemHelper.isActiveNow(silentLocation.getSilentItem()))
									{
										SilentItemHelper.applySilentMode(getApplicationContext(), silentLocation.getSilentItem());
									}
								}else {
									//Deactivate
									silentLocation.setActive(false);
									// Exit restores the ringer mode without checking the other
									// conditions.
									SilentItemHelper.restoreRingerMode(getApplicationContext(), silentLocation.getSilentItem());
								}
								// The location's side of the area is kept for the other conditions'
								// checks; its item is saved with it.
								daoL.updateEntity(silentLocation);
							}
						}
					}
				}
			}
		}
	}
}
