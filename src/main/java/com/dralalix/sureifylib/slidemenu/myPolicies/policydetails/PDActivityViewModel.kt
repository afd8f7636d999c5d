/*
 * Builds the rows for the policy details screen from a policy JSON string. parsePolicyData parses
 * the string both as a JSONObject and through Gson into Policy. It then flattens each detail
 * section into an optional heading row followed by its info rows, and ends with a disclosures row.
 * STARTED is posted before the rows are built and COMPLETED after. parsePolicyData only appends to
 * detailsItems, so calling it twice on one instance duplicates every row.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.policydetails

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dralalix.sureifylib.constants.LoadingStates
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Stage
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy
import java.text.NumberFormat
import java.util.Locale
import org.json.JSONObject

class PDActivityViewModel : ViewModel() {
    private val tag = PDActivityViewModel::class.java.simpleName
    var viewModelObserver: MutableLiveData<LoadingStates>? = null
    lateinit var policy: Policy
    lateinit var policyJson: JSONObject
    var policyId: Int = 0
    var policyName: String = ""
    var openAutoPay: Boolean = false
    var atData: Tracker = Tracker()
    val detailsItems: MutableList<PDRowItemModel> = mutableListOf()
    var currentStage = 0
    var stagesList: ArrayList<Stage>? = arrayListOf()
    var lexisData = ""

    /**
     * US currency formatter with no fraction digits, so 1234.56 formats as "$1,235".
     */
    var format: NumberFormat? = NumberFormat.getCurrencyInstance(Locale.US)

    init {
        format?.maximumFractionDigits= 0
    }

    fun parsePolicyData(dataString: String) {
        policyJson = JSONObject(dataString)
        // postValue can be called off the main thread. While viewModelObserver is null, no loading
        // state is reported.
        viewModelObserver?.postValue(LoadingStates.STARTED)
        policy = Gson().fromJson(dataString, Policy::class.java)
        policy.policyDetailList.forEach {
            if (!it.heading.isNullOrEmpty() && !it.heading.isNullOrBlank()) {
                // Heading rows carry only the trimmed heading; blank headings produce no row.
                detailsItems.add(PDRowItemModel(type = "heading", heading = it.heading?.trim()))
                Log.d(tag, "Heading: ${it.heading}")
            }
            it.infoList?.let { infoList ->
                val list: MutableList<PDRowItemModel> = mutableListOf()
                infoList.forEachIndexed { index, info ->
                    val model = PDRowItemModel(
                        key = info.key,
                        title = info.title,
                        value = info.value,
                        link = info.link,
                        type = it.type
                    )
                    // Only the premium_frequency row gets an arrow, and only when the policy
                    // allows mode change.
                    model.hasArrow =
                        policy.modeChange && info.key.equals("premium_frequency", ignoreCase = true)
                    // The last row of each section clears hasLine so no divider is drawn under it.
                    if (index == infoList.size - 1)
                        model.hasLine = false
                    list.add(model)
                    list.sortedWith(compareBy { it.key })
                }
                detailsItems.addAll(list)
            }
        }
        // The disclosures row is always added last, even when the policy has no detail sections.
        detailsItems.add(PDRowItemModel(type = "view_disclosures"))
        viewModelObserver?.postValue(LoadingStates.COMPLETED)
    }
}
