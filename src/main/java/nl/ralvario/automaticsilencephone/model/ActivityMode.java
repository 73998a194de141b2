/*
 * Row of the activity_modes relation holding an integer activity value and the Calendar of its
 * last update, both mapped as ORM columns.
 */
package nl.ralvario.automaticsilencephone.model;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Relation;

import me.nortavel.ormsync.model.SyncModel;

@Relation(name = "activity_modes")
public class ActivityMode extends SyncModel {
    @Column
    public int mActivity;
    @Column
    public Calendar mUpdatedAt;
}
