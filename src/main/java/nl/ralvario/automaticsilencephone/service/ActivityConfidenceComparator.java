/*
 * Orders detected activities by confidence, highest first, so a sort puts the most likely activity
 * at the front; equal confidences compare as 0.
 */
package nl.ralvario.automaticsilencephone.service;

import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

/**
 * sort first on most likeliness.
 */
class ActivityConfidenceComparator implements Comparator {

	final ActivityRecognitionService service;

	ActivityConfidenceComparator(
			ActivityRecognitionService service
	){
		this.service = service;
	}

	public int compareConfidence(DetectedActivity one, DetectedActivity other)
	{
		// For example, confidences 80 and 40 give -1, so the 80 entry sorts first.
		return one.getConfidence() > other.getConfidence()? -1 : other.getConfidence() > one.getConfidence() ? 1 : 0;
	}

	@Override
	public int compare(Object one, Object other){
		return compareConfidence((DetectedActivity)one,(DetectedActivity)other);
	}
}
