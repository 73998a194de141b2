/*
 * Helpers for Google geocoding and Places lookups, plus address formatting. Each of the three
 * fetch methods collects query parameters in a JsonWrapper and wraps them, with the expected
 * result model class, in a mutation. It then creates a SyncTask that reports through the two given
 * callbacks, registers it on the sync queue and returns it. formatAddress separately turns an
 * address-components JSON array into a short one-line address.
 */
package nl.ralvario.automaticsilencephone.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.result.SyncResult;
import me.nortavel.ormsync.net.SyncQueue;
import me.nortavel.ormsync.net.SyncTask;
import me.nortavel.ormsync.callback.ResultCallback;
import me.nortavel.ormsync.util.MutationFactory;

import nl.ralvario.automaticsilencephone.model.GooglePlace;
import nl.ralvario.automaticsilencephone.model.GooglePlaceDetails;
import nl.ralvario.automaticsilencephone.model.ReverseGeocodeResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesUtils {
    /**
     * Expects a JSON array of objects, each with a types array and a long_name. For street number,
     * route and city, the first matching component wins. The city comes from whichever locality or
     * administrative_area_level_2 entry appears first. Example: components R (route), N
     * (street_number) and C (locality) give "R N, C".
     */
    public static String formatAddress(String json) {
        StringBuilder address = new StringBuilder();

        String route = null;
        String streetNr = null;
        String cityName = null;
        try {
            JSONArray array = new JSONArray(json);
            for(int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray types = object.getJSONArray("types");
                for(int j = 0; j < types.length(); j++) {
                    String type = types.getString(j);
                    if(streetNr == null && type.equals("street_number")) {
                        streetNr = object.getString("long_name");
                    } else if(route == null && type.equals("route")) {
                        route = object.getString("long_name");
                    } else if(cityName == null && type.equals("locality")) {
                        cityName = object.getString("long_name");
                    } else if(cityName == null && type.equals("administrative_area_level_2")) {
                        cityName = object.getString("long_name");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(route != null) {
            address.append(route).append(" ");
            // The street number is only written after a route, so without a route it is left out
            // and a lone city gives just "C".
            if(streetNr != null) {
                address.append(streetNr).append(", ");
            }
        }
        if(cityName != null) {
            address.append(cityName);
        }

        return address.toString();
    }

    public static SyncTask<ReverseGeocodeResult> fetchReverseGeocode(OrmApplication ormApplication, SyncQueue syncQueue, ResultCallback<List<ReverseGeocodeResult>> onQueryFinish, ResultCallback<SyncResult> onSyncCompletion, LatLng latLng) {
        JsonWrapper args = new JsonWrapper();
        args.accumulate("key", "YOUR_GOOGLE_API_KEY");
        // Coordinates are joined as "lat,lng" from the double values, e.g. 52.0 and 4.5 give
        // "52.0,4.5".
        args.accumulate("latlng", latLng.latitude + "," + latLng.longitude);
        // Asks for English results restricted to street addresses.
        args.accumulate("language", "en");
        args.accumulate("result_type", "street_address");

        // The args JSON becomes the mutation payload for ReverseGeocodeResult, and onQueryFinish
        // and onSyncCompletion are handed to the task.
        SyncTask<ReverseGeocodeResult> motherTask = new SyncTask<>(ormApplication, MutationFactory.createMutation(
                0,
                0,
                ReverseGeocodeResult.class,
                false,
                args.getJson(),
                null
        ), onQueryFinish, onSyncCompletion);
        // Registration happens before returning, so the task is already queued when the caller
        // gets it.
        MutationFactory.register(ormApplication, syncQueue, motherTask);
        return motherTask;
    }

    public static SyncTask<GooglePlace> searchPlaces(OrmApplication ormApplication, SyncQueue syncQueue, ResultCallback<List<GooglePlace>> onQueryFinish, ResultCallback<SyncResult> onSyncCompletion, String query) {
        JsonWrapper args = new JsonWrapper();
        // The query text is sent as input, in English, with sensor set to true.
        args.accumulate("input", query);
        args.accumulate("language", "en");
        args.accumulate("sensor", "true");
        args.accumulate("key", "YOUR_GOOGLE_API_KEY");

        SyncTask<GooglePlace> motherTask = new SyncTask<>(ormApplication, MutationFactory.createMutation(
                -1,
                0,
                GooglePlace.class,
                false,
                args.getJson(),
                null
        ), onQueryFinish, onSyncCompletion);
        MutationFactory.register(ormApplication, syncQueue, motherTask);
        return motherTask;
    }

    public static SyncTask<GooglePlaceDetails> fetchPlaceDetails(OrmApplication ormApplication, SyncQueue syncQueue, ResultCallback<List<GooglePlaceDetails>> onQueryFinish, ResultCallback<SyncResult> onSyncCompletion, GooglePlace googlePlace) {
        JsonWrapper args = new JsonWrapper();
        args.accumulate("key", "YOUR_GOOGLE_API_KEY");
        // Only the place id of googlePlace goes into the request.
        args.accumulate("placeid", googlePlace.getPlaceId());

        SyncTask<GooglePlaceDetails> motherTask = new SyncTask<>(ormApplication, MutationFactory.createMutation(
                0,
                0,
                GooglePlaceDetails.class,
                false,
                args.getJson(),
                null
        ), onQueryFinish, onSyncCompletion, null, 20);
        MutationFactory.register(ormApplication, syncQueue, motherTask);
        return motherTask;
    }
}
