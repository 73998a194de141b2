/*
 * Holds one queued local change bound for the server, persisted in client_mutations. The public
 * constructor sets the owner ids, the scheduling and retry inputs and the request payload, and it
 * always sets HTTP method 1. It stores the model class as its fully qualified name, and
 * getModelClass resolves that name lazily. equals, hashCode and toString all call getModelClass,
 * so they need a resolvable class name. The parent and grandparent references share their relation
 * names with the two child lists. toString prints timestamps in GMT and turns the end-state and
 * error-type codes into labels.
 */
package me.nortavel.ormsync.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import org.json.JSONObject;

/**
 * A change on the local device that needs to be transmitted to the server.
 */
@Relation(name = "client_mutations")
public class Mutation {
    /**
     * A reference to the parent mutation this mutation was cascaded from.
     */
    @Column(relationName = "parent", name = "parent_cascade_mutation_id")
    private Mutation mParentCascadeMutation;
    /**
     * A reference to the grand parent mutation this mutation was cascaded from.
     */
    @Column(relationName = "grand_parent", name = "grand_parent_cascade_mutation_id")
    private Mutation mGrandParentCascadeMutation;
    /**
     * The server id of the entity affected.
     */
    @Column(name = "o_object_id")
    private long mOObjectId;

    /**
     * The local id of the entity affected.
     */
    @Column(name = "o_local_object_id")
    private long mLocalOObjectId;

    /**
     * Internal datastore identifier.
     */
    @Column(name = "_id", autoIncrement = true)
    private long mId;

    /**
     * The user id of this mutation.
     */
    @Column(name = "user_id")
    private long mUserId;


    /**
     * The fully qualified name of the Model this mutation affects.
     */
    @Column(name = "o_object_class_name")
    private String mOObjectClassName;

    /**
     * This field has no column annotation, so it is not stored. On a mutation loaded through the
     * private constructor it stays null until getModelClass rebuilds it from mOObjectClassName.
     */
    private Class<? extends SyncModel> modelClass;

    /**
     * Old values
     */
    @Column(name = "old_values")
    private String mOldValues;

    /**
     * The public constructor never sets this, so it is null until loaded. It takes part in equals
     * and hashCode, and toString prints it when non-null.
     */
    @Column(name = "local_id_fields")
    private String mLocalIdFields;

    /**
     * New values
     */
    @Column(name = "new_values")
    private String mNewValues;


    /**
     * The values sent with the request.
     */
    @Column(name = "request_values")
    private String mRequestValues;



    /**
     * The http method code, valid from 1 to 5
     */
    @Column(name = "http_method")
    private int mHttpMethod;

    /**
     * the creation time of the mutation
     * Saved as GMT
     */
    @Column(name = "created_at")
    private Calendar mCreatedAt;

    /**
     * Stored exactly as passed to the constructor. Unlike mCreatedAt, it is not moved to GMT here.
     */
    @Column(name = "execute_after")
    private Calendar mExecuteAfter;

    /**
     * The public constructor leaves this null. When set, equals compares it and hashCode includes
     * it.
     */
    @Column(name = "busy_from")
    private Calendar mBusyFrom;

    /**
     * toString prints this in GMT, and only when it is non-null.
     */
    @Column(name = "last_tried_at")
    private Calendar mLastTriedAt;
    /**
     * Left null by the public constructor. It is compared in equals and mixed into hashCode.
     */
    @Column(name = "ended_at")
    private Calendar mEndedAt;
    /**
     * A newly constructed mutation starts at 0. toString shows the label for this code through
     * getEndStateName.
     */
    @Column(name = "endstate")
    private int mEndState;
    /**
     * The number of times this mutation was tried.
     */
    @Column(name = "tries")
    private int mTries;
    /**
     * Whether this mutation may be executed again
     */
    @Column(name = "retry")
    private boolean mRetry;

    /**
     * Stays false unless loaded from the row. It is compared in equals and hashed.
     */
    @Column(name = "one_for_one")
    private boolean mOneForOne;
    /**
     * The field name and the column name differ. It takes part in equals and hashCode only.
     */
    @Column(name = "cascade_get")
    private boolean mCascade;
    /**
     * The error that occurred
     */
    @Column(name = "error")
    private String mError;

    /**
     * the type of error
     */
    @Column(name = "error_type")
    private int mErrorType;

    /**
     * the html source of the error
     */
    @Column(name = "error_source")
    private String mErrorHtmlSource;

    /**
     * the error code of the failed request
     */
    @Column(name = "error_code")
    private int mErrorHtmlCode;

    /**
     * Copied from the constructor argument and may be null. toString adds it only when it is
     * non-null.
     */
    @Column(name = "via_id")
    private String mViaId;



    /**
     * Uses the relation name parent, the same name as the column of mParentCascadeMutation. This
     * list is not used by equals, hashCode or toString.
     */
    @Column(relationName = "parent")
    private List<Mutation> mChildrenCascadeMutations;
    /**
     * Shares the relation name grand_parent with mGrandParentCascadeMutation. Like the children
     * list, it is left out of equals and hashCode.
     */
    @Column(relationName = "grand_parent")
    private List<Mutation> mGrandChildrenCascadeMutations;

    /**
     * This constructor is only used when loading
     * a mutation from the database
     */
    private Mutation() {
    }

    /**
     * pModelClass must be non-null, because its getName is called at once. pObjectValues may be
     * null, and then no request values are stored.
     */
    public Mutation(long pUserId,Class<? extends SyncModel> pModelClass,long pObjectId,long pLocalOObjectId,Calendar pExecuteAfter,boolean pRetry,
                    JSONObject pObjectValues,
                    String pViaId) {
        mUserId = pUserId;
        // Goes through the public setter, which assigns the field directly.
        setObjectId(pObjectId);
        mLocalOObjectId = pLocalOObjectId;

        modelClass = pModelClass;
        // Keeps the class name in a string column so that a loaded mutation can resolve the class
        // again through Class.forName.
        mOObjectClassName = modelClass.getName();

        // The creation time is the current instant in the GMT zone. Calendar.equals also compares
        // the zone, so a copy in another zone with the same instant is not equal.
        mCreatedAt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        mExecuteAfter = pExecuteAfter;

        mRetry = pRetry;
        // Always 1 for mutations built here. MutationAggregation gives method 1 batch type 1 and
        // caps its batch at 100 entries.
        mHttpMethod = 1;
        // The JSON is stored as its text form. A null payload leaves mRequestValues null, and
        // equals and hashCode handle that as null.
        if (pObjectValues != null)
            mRequestValues = pObjectValues.toString();
        mViaId = pViaId;
    }

    /**
     * Turns the end-state code into a label for toString. Codes 0 to 4 have labels, and any other
     * value gives "no valid state".
     */
    private String getEndStateName() {
        String state;
        switch (mEndState) {
            case 0:
                state = "unitialized";
                break;
            case 1:
                state = "ititalized";
                break;
            case 2:
                state = "busy";
                break;
            case 3:
                state = "success";
                break;
            case 4:
                state = "failed";
                break;
            default:
                state = "no valid state";
                break;
        }
        return state;
    }

    /**
     * Codes 0 to 5 have labels, and others give "no valid state". toString calls this only when
     * mErrorType is above 0, so the label for 0 never shows there.
     */
    private String getErrorTypeName() {
        String state;
        switch (mErrorType) {
            case 0:
                state = "none";
                break;
            case 1:
                state = "server";
                break;
            case 2:
                state = "connection";
                break;
            case 3:
                state = "client processing";
                break;
            case 4:
                state = "404";
                break;
            case 5:
                state = "client";
                break;
            default:
                state = "no valid state";
                break;
        }
        return state;
    }

    public long getId() {
        return mId;
    }

    public void setObjectId(long objectId) {
        this.mOObjectId = objectId;
    }

    public Mutation getParentCascadeMutation() {
        return mParentCascadeMutation;
    }

    public long getObjectId() {
        return mOObjectId;
    }

    /**
     * Resolves the class once and caches it in modelClass. If the stored name is null it returns
     * null. An unknown name surfaces as a RuntimeException wrapping the ClassNotFoundException.
     */
    public Class<? extends SyncModel> getModelClass() {

        if (modelClass == null && getObjectClassName() != null) {
            try {
                modelClass = (Class<? extends SyncModel>) Class.forName(getObjectClassName());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        return modelClass;
    }

    public int getHttpMethod() {
        return mHttpMethod;
    }

    /**
     * Compares every persisted scalar, string and Calendar, plus the resolved model class. The
     * parent and grandparent references and the two child lists are not compared. mId is included,
     * so two mutations with identical content but different row ids are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Mutation)) return false;

        Mutation mutation = (Mutation) o;

        if (mCascade != mutation.mCascade) return false;
        if (mEndState != mutation.mEndState) return false;
        if (mErrorHtmlCode != mutation.mErrorHtmlCode) return false;
        if (mErrorType != mutation.mErrorType) return false;
        if (mHttpMethod != mutation.mHttpMethod) return false;
        if (mId != mutation.mId) return false;
        if (mLocalOObjectId != mutation.mLocalOObjectId) return false;
        if (mOObjectId != mutation.mOObjectId) return false;
        if (mOneForOne != mutation.mOneForOne) return false;
        if (mRetry != mutation.mRetry) return false;
        if (mTries != mutation.mTries) return false;
        if (mUserId != mutation.mUserId) return false;
        if (mBusyFrom != null ? !mBusyFrom.equals(mutation.mBusyFrom) : mutation.mBusyFrom != null)
            return false;
        if (mCreatedAt != null ? !mCreatedAt.equals(mutation.mCreatedAt) : mutation.mCreatedAt != null)
            return false;
        if (mEndedAt != null ? !mEndedAt.equals(mutation.mEndedAt) : mutation.mEndedAt != null)
            return false;
        if (mError != null ? !mError.equals(mutation.mError) : mutation.mError != null)
            return false;
        if (mErrorHtmlSource != null ? !mErrorHtmlSource.equals(mutation.mErrorHtmlSource) : mutation.mErrorHtmlSource != null)
            return false;
        if (mExecuteAfter != null ? !mExecuteAfter.equals(mutation.mExecuteAfter) : mutation.mExecuteAfter != null)
            return false;
        if (mLastTriedAt != null ? !mLastTriedAt.equals(mutation.mLastTriedAt) : mutation.mLastTriedAt != null)
            return false;
        if (mLocalIdFields != null ? !mLocalIdFields.equals(mutation.mLocalIdFields) : mutation.mLocalIdFields != null)
            return false;
        if (mNewValues != null ? !mNewValues.equals(mutation.mNewValues) : mutation.mNewValues != null)
            return false;
        // Calls getModelClass on both sides. That can resolve and cache the other mutation's
        // class, or throw if its stored name is unknown.
        if (getModelClass() != null ? !getModelClass().equals(mutation.getModelClass()) : mutation.getModelClass() != null)
            return false;
        if (mOObjectClassName != null ? !mOObjectClassName.equals(mutation.mOObjectClassName) : mutation.mOObjectClassName != null)
            return false;
        if (mOldValues != null ? !mOldValues.equals(mutation.mOldValues) : mutation.mOldValues != null)
            return false;
        if (mRequestValues != null ? !mRequestValues.equals(mutation.mRequestValues) : mutation.mRequestValues != null)
            return false;
        // The last null-safe check on mViaId is negated and returned directly, so it passes only
        // when both are null or both are equal.
        return !(mViaId != null ? !mViaId.equals(mutation.mViaId) : mutation.mViaId != null);

    }

    public String getOldValues() {
        return mOldValues;
    }

    public String getNewValues() {
        return mNewValues;
    }

    public String getRequestValues() {
        return mRequestValues;
    }

    /**
     * Mixes the same fields that equals compares, using a multiply-by-31 chain, so equal mutations
     * get equal hashes. Each long is folded by XOR of its two 32-bit halves. For example, mId
     * 4294967298 (high half 1, low half 2) contributes 1 ^ 2 = 3.
     */
    @Override
    public int hashCode() {
        int result = (int) (mId ^ (mId >>> 32));
        result = 31 * result + (int) (mOObjectId ^ (mOObjectId >>> 32));
        result = 31 * result + (int) (mLocalOObjectId ^ (mLocalOObjectId >>> 32));
        result = 31 * result + (mOObjectClassName != null ? mOObjectClassName.hashCode() : 0);
        result = 31 * result + (mOldValues != null ? mOldValues.hashCode() : 0);
        result = 31 * result + (mNewValues != null ? mNewValues.hashCode() : 0);
        result = 31 * result + (mCreatedAt != null ? mCreatedAt.hashCode() : 0);
        result = 31 * result + (mLocalIdFields != null ? mLocalIdFields.hashCode() : 0);
        result = 31 * result + (mBusyFrom != null ? mBusyFrom.hashCode() : 0);
        result = 31 * result + (mLastTriedAt != null ? mLastTriedAt.hashCode() : 0);
        result = 31 * result + (mEndedAt != null ? mEndedAt.hashCode() : 0);
        result = 31 * result + mEndState;
        result = 31 * result + mTries;
        result = 31 * result + (mRetry ? 1 : 0);
        result = 31 * result + (mOneForOne ? 1 : 0);
        result = 31 * result + (mCascade ? 1 : 0);
        // Resolving the class here can throw just as it can in equals.
        result = 31 * result + (getModelClass() != null ? getModelClass().hashCode() : 0);
        result = 31 * result + (mError != null ? mError.hashCode() : 0);
        result = 31 * result + mErrorType;
        result = 31 * result + (mErrorHtmlSource != null ? mErrorHtmlSource.hashCode() : 0);
        result = 31 * result + mErrorHtmlCode;
        result = 31 * result + (mExecuteAfter != null ? mExecuteAfter.hashCode() : 0);
        result = 31 * result + (mRequestValues != null ? mRequestValues.hashCode() : 0);
        result = 31 * result + mHttpMethod;
        result = 31 * result + (mViaId != null ? mViaId.hashCode() : 0);
        result = 31 * result + (int) (mUserId ^ (mUserId >>> 32));
        return result;
    }

    public String getObjectClassName() {
        return mOObjectClassName;
    }

    public String getViaId() {
        return mViaId;
    }

    /**
     * Needs a resolvable model class and a non-null mCreatedAt, because both are dereferenced
     * without checks. The other optional parts are appended only when they are set.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("id = ");
        builder.append(mId);
        builder.append(" on object ");
        builder.append(getModelClass().getSimpleName());
        builder.append(" with id ");
        builder.append(mOObjectId);
        builder.append(" with endstate ");
        builder.append(getEndStateName());
        builder.append(" created by user ");
        builder.append(mUserId);
        // The pattern ends in Z, the RFC 822 zone offset, so a GMT time prints with a +0000
        // suffix. Locale.US keeps the digits stable whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formats the creation instant in GMT, whatever zone the Calendar itself holds.
        String timeStamp = simpleDateFormat.format(mCreatedAt.getTime());
        builder.append(" - mCreatedTriedAt: ");
        builder.append(timeStamp);

        if (mLastTriedAt != null) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String lasttrieddate = simpleDateFormat.format(mLastTriedAt.getTime());
            builder.append(" - mLastTriedAt: ");
            builder.append(lasttrieddate);
        }
        // Only the parent's id is printed, not its full text, so a cascade chain does not expand
        // into the output.
        if (mParentCascadeMutation != null) {
            builder.append(" - mParentCascadeMutation: ");
            builder.append(mParentCascadeMutation.getId());
        }
        if (mOldValues != null) {
            builder.append(" - mOldValues: ");
            builder.append(mOldValues);
        }
        if (mNewValues != null) {
            builder.append(" - mNewValues: ");
            builder.append(mNewValues);
        }
        if (mViaId != null) {
            builder.append(" - mViaId: ");
            builder.append(mViaId);
        }
        if (mLocalIdFields != null) {
            builder.append(" - mLocalIdFields: ");
            builder.append(mLocalIdFields);
        }
        // Printed only when it is positive, so a mutation that has not been tried yet leaves out
        // the tries part.
        if (mTries > 0) {
            builder.append(" - mTries: ");
            builder.append(mTries);
        }
        if (mError != null) {
            builder.append(" - mError: ");
            builder.append(mError);
        }
        if (mErrorHtmlSource != null) {
            builder.append(" - mErrorHtmlSource: ");
            builder.append(mErrorHtmlSource);
        }
        // A zero code is treated as absent and is left out.
        if (mErrorHtmlCode > 0) {
            builder.append(" - mErrorHtmlCode: ");
            builder.append(mErrorHtmlCode);
        }
        // Uses the label from getErrorTypeName instead of the raw number. For example, 2 prints as
        // "connection".
        if (mErrorType > 0) {
            builder.append(" - mErrorType: ");
            builder.append(getErrorTypeName());
        }
        return builder.toString();
    }

}
