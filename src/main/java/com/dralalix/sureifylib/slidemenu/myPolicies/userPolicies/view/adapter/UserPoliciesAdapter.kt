/*
 * Feeds a RecyclerView that lists a user's policies using up to four row kinds: an empty-state
 * row, a tracker row for the policy whose application tracker status is 2 or 3, a normal policy
 * card, and a trailing disclosure/amendment footer. The owner pushes state through
 * setPoliciesList, setDisclosure, setAmmendment and setApplicationTracker, and each of these
 * reports back through PolicyAdapterCallback.onSuccesfulUpdation. getItemCount and getItemViewType
 * work out the rows from that shared state, and onBindViewHolder fills each holder's data binding.
 * Extra track or overview rows are inflated into container layouts during binding, and clicks go
 * back through the callback or open ContactSupport. setPoliciesList must run before any rows
 * appear, because the count stays zero until the list is initialized.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dralalix.sureifylib.R
import com.dralalix.sureifylib.config.DralalixConfig
import com.dralalix.sureifylib.databinding.UserNoPolicyBinding
import com.dralalix.sureifylib.databinding.UserPolicyItemBinding
import com.dralalix.sureifylib.databinding.UserPolicyTrackerItemBinding
import com.dralalix.sureifylib.databinding.ViewDisclosureAmmendmentBinding
import com.dralalix.sureifylib.fonts.FontUtil
import com.dralalix.sureifylib.slidemenu.helpAndSupport.ContactSupport
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Stage
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback.PolicyAdapterCallback
import com.dralalix.sureifylib.slidemenu.products.service.model.StageTrack
import com.dralalix.sureifylib.utils.UIUtils

/**
 * The activity does several jobs here: it inflates views, resolves theme colours and drawables,
 * and starts ContactSupport. The callback receives every state change and every row click.
 */
class UserPoliciesAdapter(private val activity: Activity, context: Context, private val adapterUpdatedCallback: PolicyAdapterCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list stays uninitialized until setPoliciesList runs. getItemCount checks for that with
     * isInitialized, but getItemViewType and onBindViewHolder read the list directly.
     */
    private lateinit var policiesList: ArrayList<Policy>
    /**
     * These two flags decide whether a footer row is added after the policies. DisclosureHolder
     * also passes them to its binding to control which links show.
     */
    private var hasDisclosure = false
    private var hasAmmendment = false
    /**
     * The tracker is shared by all rows. Only the row whose policyID matches
     * tracker.policy.policyID is drawn differently, and its stages feed the single track row shown
     * for that policy.
     */
    private var applicaitonTracker: Tracker? = null
    private val fontUtils = FontUtil(activity)
    // Views are inflated with the activity, not with the context argument
    private val context: Context = activity

    /**
     * The entries are copied into a fresh ArrayList, so later adds or removes on the caller's list
     * do not change the rows. The adapter does not notify the RecyclerView itself; it only calls
     * onSuccesfulUpdation.
     */
    fun setPoliciesList(policies: ArrayList<Policy>) {
        this.policiesList = ArrayList()
        this.policiesList.addAll(policies)
        adapterUpdatedCallback.onSuccesfulUpdation()
    }

    /**
     * Setting this to true while policies exist adds one footer row to getItemCount.
     */
    fun setDisclosure(showDisclosure: Boolean) {
        this.hasDisclosure = showDisclosure
        adapterUpdatedCallback.onSuccesfulUpdation()
    }

    /**
     * This has the same effect as setDisclosure: either flag being true adds the single footer
     * row.
     */
    fun setAmmendment(showAmmendment: Boolean) {
        this.hasAmmendment = showAmmendment
        adapterUpdatedCallback.onSuccesfulUpdation()
    }

    /**
     * Passing null clears the tracker. Without a tracker, every policy falls back to the plain
     * card with its own view-details click.
     */
    fun setApplicationTracker(tracker: Tracker?) {
        applicaitonTracker = tracker
        adapterUpdatedCallback.onSuccesfulUpdation()
    }

    /**
     * Type 1 is the tracker card and wins first, but only for a real policy position whose tracker
     * status is 2 or 3. Type 0 is the empty state, type 2 is a normal card, and type 3 is the
     * footer past the end of the list. For example, with 3 policies and a disclosure, positions 0
     * to 2 give type 2 (or 1 for the tracked policy) and position 3 gives type 3.
     */
    override fun getItemViewType(position: Int): Int {
        if (applicaitonTracker != null && applicaitonTracker!!.policy != null && position < policiesList.size &&
            policiesList.get(position).policyID == applicaitonTracker!!.policy.policyID && applicaitonTracker!!.policy.trackerStatus in 2..3)
            return 1

        // An empty list yields exactly one row, matching the count of 1 that getItemCount returns
        // for that case.
        if (policiesList.size == 0)
            return 0
        return if (position < policiesList.size)
            2
        else
            3


    }

    /**
     * The count is 0 before setPoliciesList has run and 1 for an empty list. Otherwise it is the
     * list size, plus one footer row if either flag is set; for example, 4 policies with an
     * amendment give 5.
     */
    override fun getItemCount(): Int {
        var itemCount = 0

        if (::policiesList.isInitialized) {
            if (policiesList.size != 0)

                // Only one footer row is added even when both flags are true, because the footer
                // shows both links.
                if (!hasDisclosure && !hasAmmendment)
                    itemCount = policiesList.size
                else
                    itemCount = policiesList.size + 1
            else
            //No policies found, one spare line is added
                itemCount = 1
        }

        return itemCount
    }

    /**
     * Every type other than 0, 1 or 2 falls through to the footer layout, so type 3 ends up here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        if (viewType == 0) {
            //No Policies Found
            val userNoPolicyItemBinding: UserNoPolicyBinding = DataBindingUtil.inflate(layoutInflater, R.layout.user_no_policy, parent, false)
            return NoPolicyViewHolder(userNoPolicyItemBinding)
        } else if (viewType == 1) {
            //Applicaiton tracker
            val userPolicyTrackerItemBinding: UserPolicyTrackerItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.user_policy_tracker_item, parent, false)
            return PolicyViewTrackerHolder(userPolicyTrackerItemBinding)
        } else if (viewType == 2) {
            val userPolicyItemBinding: UserPolicyItemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.user_policy_item, parent, false)
            return PolicyViewHolder(userPolicyItemBinding)
        } else {
            val viewDisclosureAmmendmentBinding: ViewDisclosureAmmendmentBinding = DataBindingUtil.inflate(layoutInflater, R.layout.view_disclosure_ammendment, parent, false)
            return DisclosureHolder(viewDisclosureAmmendmentBinding)
        }
    }

    /**
     * Dispatch is by holder class, not by viewType. Any exception thrown while binding a row is
     * caught and logged at the end, which leaves that row partly bound.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (viewHolder is PolicyViewHolder) {
                val binding = viewHolder.binding
                binding.autoPayIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                val policy = policiesList.get(position)
                val policyOverView = policy.policyOverview
                binding.policyName.text = policy.policyName
                // Holders are recycled, so every visibility that a previous bind may have hidden
                // is reset first. The application progress area starts hidden.
                binding.row1.visibility = View.VISIBLE
                binding.row2.visibility = View.VISIBLE
                binding.line1.visibility = View.VISIBLE
                binding.policyName.visibility = View.VISIBLE
                binding.applicationProgressLayout.visibility = View.GONE
                // The tag under R.id.row1 keeps row1's original top margin from the first time it
                // was zeroed. Restoring it here undoes the zero margin when a recycled holder now
                // shows a named policy.
                val row1Params = binding.row1.getLayoutParams() as ViewGroup.MarginLayoutParams
                (binding.row1.getTag(R.id.row1) as? Int)?.let { row1Params.topMargin = it; binding.row1.setLayoutParams(row1Params) }

                // A non-blank name is shown. A blank name whose autopay object has auto_pay_status
                // keeps the empty name view and line visible. Any other blank name hides both and
                // pulls row1 up to a zero top margin.
                if (policy.policyName != null && policy.policyName.trim().length > 0)
                    binding.policyName.text = policy.policyName as CharSequence
                else if (policy.autopay != null && policy.autopay.has("auto_pay_status")) {
                    binding.policyName.text = ""
                } else {
                    binding.policyName.text = ""
                    binding.policyName.visibility = View.GONE
                    binding.line1.visibility = View.GONE
                    val layoutparams = binding.row1.getLayoutParams() as ViewGroup.MarginLayoutParams
                    // The margin is saved only when no tag exists yet, so a second collapse stores
                    // the original margin rather than 0.
                    if (binding.row1.getTag(R.id.row1) == null) binding.row1.setTag(R.id.row1, layoutparams.topMargin)
                    layoutparams.setMargins(layoutparams.leftMargin, 0, layoutparams.rightMargin, layoutparams.bottomMargin)
                    binding.row1.setLayoutParams(layoutparams)
                }

                // All ten overview fields are blanked first. If the overview is null or short and
                // indexing throws, the fields not yet filled stay empty and are not left over from
                // a recycled row.
                try {
                    binding.faceAmountTitle.text = ""
                    binding.faceAmountValue.text = ""
                    binding.policyNumberTitle.text = ""
                    binding.policyNumberValue.text = ""
                    binding.premiumTitle.text = ""
                    binding.premiumValue.text = ""
                    binding.billingTitle.text = ""
                    binding.billingValue.text = ""
                    binding.duedateTitle.text = ""
                    binding.duedateValue.text = ""

                    // With fewer than 3 entries row2 is hidden, but filling still goes ahead until
                    // an index is missing. With exactly 3 entries, face amount, policy number and
                    // premium are filled, while billing and due date stay blank once get(3)
                    // throws.
                    if (policyOverView == null || policyOverView!!.size < 3) {
                        binding.row2.visibility = View.GONE
                    }

                    // The entries are read by position: 0 is face amount, 1 is policy number, 2 is
                    // premium, 3 is billing and 4 is due date.
                    binding.faceAmountTitle.text = policyOverView!!.get(0).title
                    binding.faceAmountValue.text = policyOverView!!.get(0).value
                    binding.policyNumberTitle.text = policyOverView!!.get(1).title
                    binding.policyNumberValue.text = policyOverView!!.get(1).value
                    binding.premiumTitle.text = policyOverView!!.get(2).title
                    binding.premiumValue.text = policyOverView!!.get(2).value
                    binding.billingTitle.text = policyOverView!!.get(3).title
                    binding.billingValue.text = policyOverView!!.get(3).value
                    binding.duedateTitle.text = policyOverView!!.get(4).title
                    binding.duedateValue.text = policyOverView!!.get(4).value
                } catch (exce: Exception) {

                }

                // The icon defaults to invisible, so it shows only when both the app-wide autopay
                // setting and the policy qualify.
                binding.autoPayIcon.visibility = View.INVISIBLE
                val autopayResponse = DralalixConfig.getAutopayResponse()

                // The global autopay response must have data.in_app_auto_payment.status equal to
                // 1, read with optInt defaulting to 0. The policy's autopay object must also
                // contain auto_pay_status.
                if (autopayResponse != null
                    && autopayResponse.optJSONObject("data") != null
                    && autopayResponse.optJSONObject("data").optJSONObject("in_app_auto_payment") != null
                    && autopayResponse.optJSONObject("data").optJSONObject("in_app_auto_payment").optInt("status", 0) == 1
                    && policy.autopay != null && policy.autopay.has("auto_pay_status"))
                {

                    // Status 1 tints the icon with the success colour and status 0 with grey
                    // medium. Any other value leaves the icon invisible even when the checks above
                    // passed.
                    if (policy.autoPayStatus == 1) {
                        binding.autoPayIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.success, activity, R.color.success))
                        binding.autoPayIcon.visibility = View.VISIBLE
                    } else if (policy.autoPayStatus == 0) {
                        binding.autoPayIcon.setColorFilter(UIUtils.themeAttributeToColor(R.attr.greyMedium, activity, R.color.greyMedium))
                        binding.autoPayIcon.visibility = View.VISIBLE
                    }
                }

                // The name colour, the warning and the content description are reset every time
                // because a recycled holder may still carry the warning styling.
                binding.policyName.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, activity, R.color.greyDarkDark))
                binding.warning.visibility = View.GONE
                binding.policyName.contentDescription = null
                // For client status 61002 or 61004 the warning shows, the name turns yellow and
                // the name is forced visible, even if it was hidden as blank above.
                if (policy.clientPolicyStatus == 61002 || policy.clientPolicyStatus == 61004) {
                    binding.warning.visibility = View.VISIBLE

                    binding.policyName.setTextColor(UIUtils.themeAttributeToColor(R.attr.yellow, activity, R.color.yellow))
                    binding.policyName.visibility = View.VISIBLE
                    binding.policyName.contentDescription = binding.policyName.getText().toString() + " \n "
                }

                binding.policyName.setTypeface(fontUtils.getAppBoldFont())
                binding.faceAmountTitle.setTypeface(fontUtils.getAppRegularFont())
                binding.faceAmountValue.setTypeface(fontUtils.getAppRegularFont())
                binding.policyNumberTitle.setTypeface(fontUtils.getAppRegularFont())
                binding.policyNumberValue.setTypeface(fontUtils.getAppRegularFont())
                binding.premiumTitle.setTypeface(fontUtils.getAppRegularFont())
                binding.premiumValue.setTypeface(fontUtils.getAppRegularFont())
                binding.billingTitle.setTypeface(fontUtils.getAppRegularFont())
                binding.billingValue.setTypeface(fontUtils.getAppRegularFont())
                binding.duedateTitle.setTypeface(fontUtils.getAppRegularFont())
                binding.duedateValue.setTypeface(fontUtils.getAppRegularFont())
                binding.viewDetails.setTypeface(fontUtils.getAppRegularFont())
                binding.viewDetails.setTypeface(fontUtils.getAppRegularFont())
                // The accessibility text appends a button label to the visible "view details"
                // text.
                binding.viewDetails.setContentDescription(binding.viewDetails.getText().toString() + " .  button")

                // The stage chosen is the first stage whose requestStatus is Stage.IN_PROGRESS, or
                // else the last stage. For example, [COMPLETED, IN_PROGRESS, NOT_STARTED] picks
                // the second stage and [COMPLETED, COMPLETED] picks the last. An empty or null
                // stage list leaves the stage null.
                var stage: Stage? = null
                if (applicaitonTracker != null && applicaitonTracker!!.stages != null)
                    if (applicaitonTracker!!.stages.size > 0) {
                        val stagesList: MutableList<Stage> = applicaitonTracker!!.stages
                        val proStageList = stagesList.filter { it.requestStatus == Stage.IN_PROGRESS }
                        if (proStageList.size > 0)
                            stage = proStageList.get(0);
                        else
                            stage = applicaitonTracker!!.stages.get(applicaitonTracker!!.stages.size - 1)
                    }


                // Tracker status 0 on the matching policy replaces both overview rows with a
                // single track row. Statuses 2 and 3 never reach this holder because
                // getItemViewType sends them to the tracker card.
                if (position < policiesList.size && applicaitonTracker != null && applicaitonTracker!!.policy != null && policiesList.get(position).policyID == applicaitonTracker!!.policy!!.policyID &&
                    applicaitonTracker!!.policy!!.trackerStatus == 0 && stage != null) {
                    binding.row1.visibility = View.GONE
                    binding.row2.visibility = View.GONE
                    binding.applicationProgressLayout.visibility = View.VISIBLE
                    binding.viewDetails.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // This is the index of the first stage equal to
                            // StageTrack.IN_PROGRESS, and -1 if none is. It is computed at click
                            // time, so it reflects the tracker held then, not at bind time.
                            val stageStatus = applicaitonTracker!!.stages.indexOfFirst { stage -> stage.requestStatus == StageTrack.IN_PROGRESS }

                            adapterUpdatedCallback.onitemClicked(policiesList.get(position), applicaitonTracker!!,stageStatus)
                        }

                    })

                    // The row is inflated without a parent, then given a 20dp left icon margin.
                    // The tracker card uses -5dp for the same row.
                    val inflater = activity.getLayoutInflater()
                    val trackLayout  = inflater.inflate(R.layout.application_track_row, null) as LinearLayout
                    val iconImageView = trackLayout.findViewById<ImageView>(R.id.track_status_icon)
                    val layoutParams = iconImageView.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.leftMargin = UIUtils(activity).getPxFromDP(20)
                    iconImageView.layoutParams =layoutParams
                    val trackTextView = trackLayout.findViewById<TextView>(R.id.teack_stage_text)
                    val trackLine = trackLayout.findViewById<View>(R.id.completedLine)
                    val pendingDots = trackLayout.findViewById<LinearLayout>(R.id.pendingDots)
                    trackTextView.typeface = fontUtils.getAppRegularFont()
                    trackTextView.text = stage.stageName
                    // A completed stage gets the success icon, a dark grey bold label and the
                    // completed line. The checks below can still override these for the other two
                    // statuses.
                    if (stage.requestStatus == StageTrack.COMPLETED) {

                        iconImageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_track_success, activity.theme))
                        trackLine.visibility = View.VISIBLE
                        pendingDots.visibility = View.GONE
                        trackTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, activity, R.color.greyDarkMedium))
                        trackTextView.typeface = fontUtils.getAppBoldFont()
                    }

                    // In progress shows a yellow bold label, and not started shows a grey regular
                    // label, each with its own icon.
                    if (stage.requestStatus == StageTrack.IN_PROGRESS) {
                        iconImageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_track_progress, activity.theme))
                        trackLine.visibility = View.GONE
                        pendingDots.visibility = View.VISIBLE
                        trackTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.yellow, activity, R.color.yellow))
                        trackTextView.typeface = fontUtils.getAppBoldFont()
                    } else if (stage.requestStatus == StageTrack.NOT_STARTED) {
                        iconImageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_track_pending, activity.theme))
                        trackLine.visibility = View.GONE
                        pendingDots.visibility = View.VISIBLE
                        trackTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, activity, R.color.greyMedium))
                        trackTextView.typeface = fontUtils.getAppRegularFont()
                    }
                    // Whatever the status branches set, the completed line and the pending dots
                    // both end up hidden. Only the icon, the label colour and the font actually
                    // vary by stage status.
                    trackLine.visibility = View.GONE
                    pendingDots.visibility = View.GONE
                    trackLayout.setPadding(0, 0, 0, 10)
                    // The container is cleared first because a recycled holder may already hold a
                    // track row from an earlier bind.
                    binding.applicationProgressLayout.removeAllViews()
                    binding.applicationProgressLayout.addView(trackLayout)
                } else {
                    // Outside the tracker case, view details opens the policy through the
                    // one-argument onitemClicked.
                    binding.viewDetails.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            viewPolicy(policy)
                        }

                    })
                }
                // This forces the binding to apply pending changes now, before the row is
                // measured.
                binding.executePendingBindings()
            } else if (viewHolder is PolicyViewTrackerHolder) {
                // This holder is only created for the policy matching the tracker with status 2 or
                // 3. Its details area is either one track row or one row per overview entry.
                val binding = viewHolder.binding
                var line: View?
                val policy = policiesList.get(position)
                val policyOverview = policy.policyOverview

                binding.policyName.setTypeface(fontUtils.getAppBoldFont())
                binding.policyName.text = policy.policyName

                // The stage is chosen the same way as for the plain card: the first in-progress
                // stage, otherwise the last stage.
                var stage: Stage? = null
                if (applicaitonTracker != null && applicaitonTracker!!.stages != null)
                    if (applicaitonTracker!!.stages.size > 0) {
                        val stagesList: MutableList<Stage> = applicaitonTracker!!.stages
                        val proStageList = stagesList.filter { it.requestStatus == Stage.IN_PROGRESS }
                        if (proStageList.size > 0)
                            stage = proStageList.get(0);
                        else
                            stage = applicaitonTracker!!.stages.get(applicaitonTracker!!.stages.size - 1)
                    }

                // The name is white by default and yellow with the warning for client status 61002
                // or 61004. The warning is reset first because holders are reused.
                binding.policyName.setTextColor(UIUtils.themeAttributeToColor(R.attr.white, activity, R.color.white))
                binding.warning.visibility = View.GONE
                if (policy.clientPolicyStatus == 61002 || policy.clientPolicyStatus == 61004) {
                    binding.warning.visibility = View.VISIBLE

                    binding.policyName.setTextColor(UIUtils.themeAttributeToColor(R.attr.yellow, activity, R.color.yellow))
                    binding.policyName.contentDescription = binding.policyName.getText().toString() + " \n "
                }

                // When a stage exists, the header click reports the tracker and its in-progress
                // index, and the single track row replaces the overview rows.
                if (position < policiesList.size && applicaitonTracker != null && applicaitonTracker!!.policy != null && policiesList.get(position).policyID == applicaitonTracker!!.policy!!.policyID) {
                    if (applicaitonTracker!!.stages != null) {
                        if (applicaitonTracker!!.stages.size > 0 && stage != null) {
                            binding.policyHeader.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val stageStatus = applicaitonTracker!!.stages.indexOfFirst { stage -> stage.requestStatus == StageTrack.IN_PROGRESS }
                                    adapterUpdatedCallback.onitemClicked(policiesList.get(position), applicaitonTracker!!,stageStatus)
                                }

                            })

                            val inflater = activity.getLayoutInflater()
                            val trackLayout = inflater.inflate(R.layout.application_track_row, null) as LinearLayout
                            val iconImageView = trackLayout.findViewById<ImageView>(R.id.track_status_icon)
                            val layoutParams = iconImageView.layoutParams as RelativeLayout.LayoutParams
                            // The icon's left margin is -5dp here, where the plain card uses 20dp.
                            layoutParams.leftMargin = UIUtils(activity).getPxFromDP(-5)
                            iconImageView.layoutParams =layoutParams
                            val trackTextView = trackLayout.findViewById<TextView>(R.id.teack_stage_text)
                            val trackLine = trackLayout.findViewById<View>(R.id.completedLine)
                            val pendingDots = trackLayout.findViewById<LinearLayout>(R.id.pendingDots)
                            trackTextView.typeface = fontUtils.getAppRegularFont()
                            trackTextView.text = stage.stageName
                            if (stage.requestStatus == StageTrack.COMPLETED) {

                                iconImageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_track_success, activity.theme))
                                trackLine.visibility = View.VISIBLE
                                pendingDots.visibility = View.GONE
                                trackTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkMedium, activity, R.color.greyDarkMedium))
                                trackTextView.typeface = fontUtils.getAppBoldFont()
                            }

                            if (stage.requestStatus == StageTrack.IN_PROGRESS) {
                                iconImageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_track_progress, activity.theme))
                                trackLine.visibility = View.GONE
                                pendingDots.visibility = View.VISIBLE
                                trackTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.yellow, activity, R.color.yellow))
                                trackTextView.typeface = fontUtils.getAppBoldFont()
                            } else if (stage.requestStatus == StageTrack.NOT_STARTED) {
                                iconImageView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_track_pending, activity.theme))
                                trackLine.visibility = View.GONE
                                pendingDots.visibility = View.VISIBLE
                                trackTextView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyMedium, activity, R.color.greyMedium))
                                trackTextView.typeface = fontUtils.getAppRegularFont()
                            }
                            // As in the plain card, the line and the dots are hidden after the
                            // status styling, whatever the status was.
                            trackLine.visibility = View.GONE
                            pendingDots.visibility = View.GONE
                            trackLayout.setPadding(0, 0, 0, 10);
                            binding.policyDetailsLayout.removeAllViews()
                            binding.policyDetailsLayout.addView(trackLayout)
                            // This returns early so the overview rows and the viewPolicy header
                            // click below are not applied to a tracker row.
                            return
                        }
                    }
                }

                // The loop keeps a reference to the divider of the last row it inflates.
                line = null
                binding.policyDetailsLayout.removeAllViews()
                // One policy_row is inflated per overview entry, in list order, after the
                // container has been cleared of rows from a recycled bind.
                for (i in 0 until policyOverview!!.size) {
                    val policyRow = activity.getLayoutInflater().inflate(R.layout.policy_row, null) as RelativeLayout
                    val titleTextView = policyRow.findViewById<TextView>(R.id.policy_row_title)
                    val valueTextView = policyRow.findViewById<TextView>(R.id.policy_row_value)
                    line = policyRow.findViewById(R.id.policy_row_line)

                    titleTextView.typeface = fontUtils.getAppRegularFont()
                    valueTextView.typeface = fontUtils.getAppRegularFont()

                    titleTextView.text = policyOverview!![i].title
                    valueTextView.text = policyOverview[i].value

                    binding.policyDetailsLayout.addView(policyRow)

                }

                // Without a stage, tapping the header opens the policy itself rather than the
                // tracker.
                binding.policyHeader.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        viewPolicy(policy)
                    }

                })
                // Only the divider of the final row is hidden, so rows are separated from each
                // other but no line is drawn after the last one.
                line!!.visibility = View.GONE
            } else if (viewHolder is NoPolicyViewHolder) {
                // On Android P and newer the title is marked as an accessibility heading. On older
                // versions the word "heading" is appended to its content description instead.
                val binding = viewHolder.binding
                //No polciies found
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.noPoliciesFound.setAccessibilityHeading(true)
                } else {
                    binding.noPoliciesFound.setContentDescription(binding.noPoliciesFound.getText().toString() + " \n " + " heading")
                }
                binding.noPoliciesFound.typeface = fontUtils.getAppBoldFont()

                binding.noPoliciesDesc.typeface = fontUtils.getAppRegularFont()
                binding.questionsContactUs.typeface = fontUtils.getAppBoldFont()
                // The contact link starts ContactSupport directly from the activity, without going
                // through the callback.
                binding.questionsContactUs.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity.startActivity(Intent(activity, ContactSupport::class.java))
                    }

                })
            } else if (viewHolder is DisclosureHolder) {
                //show disclosure, ammendment
                val binding = viewHolder.binding
                // The footer shows whichever of the two links the flags enable, through the
                // layout's hasDisclosure and hasAmmendment variables.
                binding.viewDisclosures.typeface = fontUtils.getAppRegularFont()
                binding.viewAmmendment.typeface = fontUtils.getAppRegularFont()

                binding.hasDisclosure = hasDisclosure
                binding.hasAmmendment = hasAmmendment

                // OR-ing in the flag adds an underline while keeping whatever paint flags the
                // TextView already had.
                binding.viewDisclosures.paintFlags = (binding.viewDisclosures.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
                binding.viewAmmendment.paintFlags = (binding.viewAmmendment.paintFlags or Paint.UNDERLINE_TEXT_FLAG)

                // Both links only notify the callback; opening the disclosure or amendment content
                // is left to the callback.
                binding.viewDisclosures.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        adapterUpdatedCallback.onDisclosureClicked()
                    }

                })

                binding.viewAmmendment.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        adapterUpdatedCallback.onAmmendmentClicked()
                    }

                })
            }
        } catch (e: Exception) {
            // The exception message is logged under the class's simple name; the row stays in
            // whatever state it reached before the failure.
            Log.e(TAG, e.message)
        }
    }

    /**
     * Each holder only wraps its data binding. onCreateViewHolder picks the holder by view type
     * and onBindViewHolder identifies it again by class.
     */
    class PolicyViewHolder constructor(val binding: UserPolicyItemBinding) : RecyclerView.ViewHolder(binding.root)

    class PolicyViewTrackerHolder constructor(val binding: UserPolicyTrackerItemBinding) : RecyclerView.ViewHolder(binding.root)

    class NoPolicyViewHolder(val binding: UserNoPolicyBinding) : RecyclerView.ViewHolder(binding.root)

    class DisclosureHolder(val binding: ViewDisclosureAmmendmentBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Plain policy opens use the one-argument onitemClicked, while tracker clicks use the overload
     * that also takes the tracker and a stage index.
     */
    private fun viewPolicy(policy: Policy) {
        adapterUpdatedCallback.onitemClicked(policy)
    }

    companion object {
        /**
         * The tag is the adapter's simple class name and is used for the bind failure log.
         */
        private val TAG = UserPoliciesAdapter::class.java.getSimpleName()
    }

}
