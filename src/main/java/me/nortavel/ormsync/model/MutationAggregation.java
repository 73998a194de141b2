/*
 * Groups the mutations for one HTTP request around an initial mutation. The constructor checks
 * that the method is 1 to 5, builds the batch, assigns a batch type and then confirms that the
 * initial mutation is in the batch. Old values come from the last mutation, new values and the
 * object id from the first, and the model class from the initial one. The caller stores the HTTP
 * response code after the request.
 */
package me.nortavel.ormsync.model;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.util.Logger;
import me.nortavel.ormsync.mapping.FileSyncManager;

/**
 * A Mutation Aggregation contains the mutations that are sent in a single http request.
 */
public class MutationAggregation{

    private static final String TAG = MutationAggregation.class.getName();
    private final Mutation initialMutation;
    private List<Mutation> mutations;
    private int responseCode;

    /**
     * Stays 0 until the constructor sets it. setBatchType can replace it afterward.
     */
    private int batchType = 0;
    /**
     * @param pMutation the mutation on which this MutationAggregation is based upon
     */
    public MutationAggregation(Mutation pMutation) {
        initialMutation = pMutation;
        // Any method outside 1 to 5 throws at once, with the mutation's toString in the message.
        if (initialMutation.getHttpMethod() < 1 || initialMutation.getHttpMethod() > 5) {
            throw new RuntimeException(String.format("invalid http method %d for mutation %s", initialMutation.getHttpMethod(), initialMutation.toString()));
        }
            // Method 1 gets batch type 1 without looking at the old or new values.
            if (initialMutation.getHttpMethod() == 1) {
                mutations = createBatch(initialMutation);
                // at most 100 mutations per batch
                if (mutations.size() > 100)
                    mutations = mutations.subList(0, 100);
                batchType = 1;
            } else {

                mutations = createBatch(initialMutation);
                // For the other methods, the type depends on which of the old and new values are
                // present.
                batchType = computeBatchType();
            }


        // contains relies on Mutation.equals. When the check fails, the initial mutation and the
        // whole batch are logged before the exception is thrown.
        if (!mutations.contains(initialMutation)) {
            Logger.logInfo(TAG, "mMutation display:");
            Logger.logInfo(TAG, initialMutation.toString());
            Logger.logInfo(TAG, "mPendingMutations list display START");

            for (Mutation mutation : mutations) {
                    Logger.logInfo(TAG, mutation.toString());
            }
            Logger.logInfo(TAG, "mPendingMutations list display END");

            throw new RuntimeException("invalid mutationsbatchgeneration: the id on which this MutationAggregation was generated is not present in mPendingMutations");
        }
    }

    /**
     * @return a list of mutations that is handled by this batch
     */
    private List<Mutation> createBatch(Mutation pMutation) {
        // Uses the field initialMutation rather than the parameter, and the batch holds only that
        // one mutation. First and last are therefore the same mutation.
        List<Mutation> batch = new ArrayList<>();
        batch.add(initialMutation);

        return batch;
    }


    // batch type from which of the old and new values are present
    private int computeBatchType() {
        // Both values null gives 5, only old values null gives 2, only new values null gives 4,
        // and both present gives 3. For example, old values null with new values set gives 2.
        if (getLastMutation().getOldValues() == null && getFirstMutation().getNewValues() == null) {
            return 5;
        } else if (getLastMutation().getOldValues() == null) {
            return 2;
        } else if (getFirstMutation().getNewValues() == null) {
            return 4;
        } else {
            return 3;
        }
    }


    /**
     * Throws if the list is empty. The constructor always adds at least one mutation, so that
     * cannot happen after construction.
     */
    public Mutation getLastMutation() {
        return mutations.get(mutations.size() - 1);
    }

    public void setBatchType(int batchType) {
        this.batchType = batchType;
    }

    public Mutation getFirstMutation() {
        return mutations.get(0);
    }

    public void setResponseCode(int pResponseCode) {
        responseCode = pResponseCode;
    }

    public int getBatchType() {
        return batchType;
    }

    public long getObjectId() {
        return getFirstMutation().getObjectId();
    }

    public Class<? extends SyncModel> getModelClass() {
        return initialMutation.getModelClass();
    }

    public String getOldValues() {
        return getLastMutation().getOldValues();
    }

    public String getNewValues() {
        return getFirstMutation().getNewValues();
    }

    /**
     * Looks up the file field registry for the initial mutation's model class.
     */
    public FileSyncManager getFieldRegistry() {
        return FileSyncManager.forModelClass(getModelClass());
    }


    public  int getResponseCode(){
        return responseCode;
    }
}
