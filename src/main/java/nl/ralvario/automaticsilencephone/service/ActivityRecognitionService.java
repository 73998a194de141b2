/*
 * Handles an activity-recognition result delivered by intent. It sorts the probable activities by
 * confidence and takes the first one with confidence of at least 50 that maps to vehicle (1),
 * bicycle (2) or foot (3). It stores that code in the first ActivityMode record, creating the
 * record if none exists. It then walks every enabled SilentItem with a positive activity mode.
 * Active items whose mode no longer matches get their ringer mode restored. Inactive items whose
 * mode matches and whose other conditions all pass get silent mode applied. Each changed item is
 * saved back.
 */
package nl.ralvario.automaticsilencephone.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormprovider.access.Dao;

import nl.ralvario.automaticsilencephone.model.ActivityMode;
import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.automaticsilencephone.util.SilentItemHelper;

public class ActivityRecognitionService extends IntentService {

	public ActivityRecognitionService(){
		// IntentService uses this name for its worker thread.
		super("ActivityRecognitionServ");
	}

	/**
	 * We only act on activities of high confidence (>= 50),
	 * on receiving, give it our best guess.
	 * Then launch all silentItem that have activityMode == possibleActivity.
	 * Item can be de activated when they don't match.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
		List<DetectedActivity> list = result.getProbableActivities();
		//sort first based on most likely.
		Collections.sort(list, new ActivityConfidenceComparator(this));

		// The value stays 0 when nothing qualifies. Because the list is sorted, the first mapped
		// entry wins. For example, STILL at 70 then WALKING at 55 gives 3: STILL falls to default
		// and leaves 0, so the loop keeps going.
		int possibleActivity = 0; //1 IN_VEHICLE, 2 ON_BICYCLE, 3 ON_FOOT/WALKING/RUNNING
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getConfidence() >= 50) {
				switch (list.get(i).getType()) {
					case DetectedActivity.IN_VEHICLE:
						possibleActivity = 1;
						break;
					case DetectedActivity.ON_BICYCLE:
						possibleActivity = 2;
						break;
					case DetectedActivity.ON_FOOT:
					case DetectedActivity.WALKING:
					case DetectedActivity.RUNNING:
						possibleActivity = 3;
						break;
					default:
						break;
				}
				if (possibleActivity != 0) {
					break;
				}
			}
		}

		//update ActivityMode first with best guess
		Dao<ActivityMode> daoActivityMode = new Dao<>(getApplicationContext(),ActivityMode.class);
		ActivityMode activityMode = daoActivityMode.first();
		if(activityMode == null){
			activityMode = new ActivityMode();
			activityMode.mActivity = possibleActivity;
			activityMode.mUpdatedAt = Calendar.getInstance();
			daoActivityMode.insert(activityMode);
		}else{
			activityMode.mActivity = possibleActivity;
			activityMode.mUpdatedAt = Calendar.getInstance();
			daoActivityMode.updateEntity(activityMode);
		}

		//Find all items that can be turned on.
		Dao<SilentItem> dao = new Dao<>(getApplicationContext(), SilentItem.class);
		Dao<SilentItem> daoWithLocations = dao.include("mSilentLocations");

		// Excluding mode 0 matters: with no recognised activity, possibleActivity is 0, which
		// would otherwise match those items.
		List<SilentItem> items = daoWithLocations.select("mActivityMode > ? AND mEnabled == ?", new Object[]{0, true}).getList();
		for(SilentItem silentItem : items){

			if (silentItem.isActive()) {
				Log.i("ActivityRecognitionServ","silentItem.isActive");
				//Deactivate
				if (possibleActivity != silentItem.getActivityMode()) {
					// When possibleActivity is 0, every active item here is deactivated, since its
					// mode is positive.
					SilentItemHelper.restoreRingerMode(getApplicationContext(), silentItem);
					daoWithLocations.updateEntity(silentItem);
				}
			} else {
				Log.i("ActivityRecognitionServ","silentItem.isInactive");
				// The mode check comes first, and && short-circuits, so the helper checks run only
				// for matching items.
				if (possibleActivity == silentItem.getActivityMode() &&
						SilentItemHelper.isLocationSatisfied(silentItem) &&
						SilentItemHelper.matchesPowerSource(getApplicationContext(), silentItem) &&
						SilentItemHelper.isActiveNow(silentItem) &&
						SilentItemHelper.isConnectedToWifi(getApplicationContext(), silentItem) &&
						SilentItemHelper.isBluetoothConnected(getApplicationContext(), silentItem))
				{
					//activate silentItem
					SilentItemHelper.applySilentMode(getApplicationContext(), silentItem);
					daoWithLocations.updateEntity(silentItem);
				}
			}
		}
	}
}
