package com.dralalix.sureifylib.slidemenu.dashboard.reportdata;

/**
 * The activity log design reply (api/users/activity/design) as http/retrofit/DralalixAPIClient
 * names it: the same model as datamodals.ActivityLogDataModal, which transport/DralalixAPIClient
 * names.
 */
public class ActivityLogDataModal extends com.dralalix.sureifylib.datamodals.ActivityLogDataModal {
}
