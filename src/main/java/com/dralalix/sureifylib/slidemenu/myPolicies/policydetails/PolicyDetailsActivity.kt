/*
 * Shows one policy's details screen and the flows that start from it. init reads the policy JSON
 * and tracker data from the launching intent, and a background job parses them through the view
 * model and logs an analytics event. Back on the main thread, it decides which offer or stage
 * tracker to show, the lapse label, the payment-details button and a pending auto-pay launch. Row
 * taps are routed by each row model's key and type to address update, frequency change, web links,
 * disclosures, auto-pay or a beneficiaries network check. When screens started with request codes
 * 10, 11 or 12 return OK, this screen finishes and passes their result back.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.policydetails

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.dralalix.sureifylib.R
import com.dralalix.sureifylib.SlidingMainActivity
import com.dralalix.sureifylib.DralalixAppApplication
import com.dralalix.sureifylib.DralalixAppCompactAcivity
import com.dralalix.sureifylib.config.Config
import com.dralalix.sureifylib.config.DralalixConfig
import com.dralalix.sureifylib.config.DralalixLib
import com.dralalix.sureifylib.constants.LoadingStates
import com.dralalix.sureifylib.databinding.ActivityPolicyDetailsBinding
import com.dralalix.sureifylib.fonts.FontUtil
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.BillingInfoActivity
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SelectPaymentFrequencyActivity
import com.dralalix.sureifylib.slidemenu.autopay.view.ui.SetupAutoPayActivity
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity
import com.dralalix.sureifylib.slidemenu.myPolicies.Beneficiaries
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyPaymentActivity
import com.dralalix.sureifylib.slidemenu.myPolicies.UpdateAddress
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.AcceptOffer
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.DeclienedOffer
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.TrackerInfo
import com.dralalix.sureifylib.slidemenu.myPolicies.trackerview.ApplicationTrackerView
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy
import com.dralalix.sureifylib.slidemenu.onboarding.ConnectOnboaringActivity
import com.dralalix.sureifylib.sureifydata.controller.DataController
import com.dralalix.sureifylib.transport.HTTPMethods
import com.dralalix.sureifylib.utils.RecyclerItemClickListenr
import com.dralalix.sureifylib.utils.SharedPref
import com.dralalix.sureifylib.utils.UIUtils
import com.dralalix.sureifylib.utils.Utils
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class PolicyDetailsActivity : DralalixAppCompactAcivity() {

    private val tag = PolicyDetailsActivity::class.java.simpleName
    /**
     * Created in onCreate before any other setup, so onNewIntent and every click handler can read
     * it directly.
     */
    lateinit var viewModel : PDActivityViewModel
    /**
     * Hidden in init; shown only by loadApplicationTracker when the tracker status is 0 and the
     * stage list is non-empty.
     */
    var atTrackerView : ApplicationTrackerView? = null
    /**
     * Both animations are loaded in init; slideup plays when the banner in onNewIntent hides
     * itself.
     */
    var slidedown : Animation? = null
    var slideup : Animation? = null
    lateinit var fontUtil: FontUtil
    /**
     * Kept so onDestroy can cancel the background parse started in init.
     */
    private var parseJob: Job? = null

    /**
     * Runs when an existing instance is re-launched. It shows a one-time banner driven by
     * DralalixConfig.lexis_nexus_success, then reruns the beneficiaries check if the new intent
     * carries the lexisData marker.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that the hasExtra check below and onBackPressed read the
        // new extras, not the ones from the first launch.
        setIntent(intent)

        // The banner appears only when the shared string is non-empty. A value equal to "123"
        // (ignoring case) shows the fixed identity-verified text; any other value is shown
        // verbatim.
        if (DralalixConfig.lexis_nexus_success.isNotEmpty()) {
            if(DralalixConfig.lexis_nexus_success.equals("123", true)) {
                // LN SUCCESS CASE
                val congratsText = findViewById<AppCompatTextView>(R.id.policyDetails_congratsText_TV)
                congratsText.visibility = View.VISIBLE
                val congratsClose = findViewById<AppCompatImageView>(R.id.policyDetails_congratsClose)
                congratsClose.visibility = View.VISIBLE
                congratsText.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,this,R.color.success))
                congratsText.typeface = fontUtils.appRegularFont
                congratsText.text = getString(R.string.identity_verified)
                congratsText.announceForAccessibility(congratsText.text.toString())
                // After 6000 ms the banner slides up, and both the text and its close icon are
                // hidden. The close icon wired in init can hide them sooner.
                Handler().postDelayed({
                    congratsText.startAnimation(slideup)
                    congratsText.visibility = View.GONE
                    congratsClose.visibility = View.GONE
                }, 6000)
            } else {
                //Display SERVER MESSAGE
                val congratsText = findViewById<AppCompatTextView>(R.id.policyDetails_congratsText_TV)
                congratsText.visibility = View.VISIBLE
                val congratsClose = findViewById<AppCompatImageView>(R.id.policyDetails_congratsClose)
                congratsClose.visibility = View.VISIBLE
                congratsText.typeface = fontUtils.appRegularFont
                congratsText.setBackgroundColor(UIUtils.themeAttributeToColor(R.attr.success,this,R.color.success))
                // The stored value itself is the message here, for example a server message such
                // as "Verification pending" is displayed exactly as stored.
                congratsText.text = DralalixConfig.lexis_nexus_success
                congratsText.announceForAccessibility(congratsText.text.toString())
                Handler().postDelayed({
                    congratsText.startAnimation(slideup)
                    congratsText.visibility = View.GONE
                    congratsClose.visibility = View.GONE
                }, 6000)
            }
            // Cleared after use, so the same banner does not reappear on the next re-launch.
            DralalixConfig.lexis_nexus_success= ""
        }

        if (this.intent.hasExtra("lexisData")) {
            // Only a marker string is stored. The network call in addLexisNexisModule is what acts
            // on it.
            viewModel.lexisData = "lexisData"
            addLexisNexisModule()
        }

    }

    /**
     * The order matters: initObserver installs a fresh LiveData before init launches the parse
     * job, and the click listener is attached once the recycler exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fontUtil = FontUtil(this)
        val binding = DataBindingUtil.setContentView<ActivityPolicyDetailsBinding>(this, R.layout.activity_policy_details)
        viewModel = ViewModelProviders.of(this).get(PDActivityViewModel::class.java)
        binding.viewModel = viewModel
        // Binds the layout to the activity's own lifecycle, so LiveData-backed bindings update
        // only while the activity is active.
        binding.lifecycleOwner = object : LifecycleOwner {
            override fun getLifecycle(): Lifecycle {
                return this@PolicyDetailsActivity.lifecycle
            }
        }
        val titleTV : AppCompatTextView = findViewById(R.id.customToolbarTitle)
        // A placeholder: init overwrites this title with the policy name from the intent.
        titleTV.text = "Policy Overview"
        titleTV.typeface = fontUtil.appBoldFont
        setSupportActionBar(findViewById(R.id.policyDetail_toolbar))
        supportActionBar?.title = ""
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initObserver()
        init()
        initClickListener()
        // This runs after init, so it announces the policy name, not "Policy Overview".
        Utils.announce(titleTV,titleTV.text.toString());
    }

    /**
     * Loads the animations, hides the tracker, wires the banner close icon and copies intent
     * extras into the view model. It then starts the IO job whose main-thread tail runs the four
     * resolve steps.
     */
    private fun init(){
        SharedPref.init(this)
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_to_top)
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top)
        atTrackerView = findViewById(R.id.policyDetails_application_tracker)
        atTrackerView?.visibility = View.GONE

        val policy_lapsed: AppCompatTextView = this.findViewById(R.id.policyDetails_policyLapsed_TV)
        policy_lapsed.typeface = fontUtils.appBoldFont

        // Lets the user dismiss the banner before its 6-second auto-hide.
        findViewById<AppCompatImageView>(R.id.policyDetails_congratsClose).setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View?) {
                val congratsText = findViewById<AppCompatTextView>(R.id.policyDetails_congratsText_TV)
                congratsText.visibility = View.GONE
                val congratsClose = findViewById<AppCompatImageView>(R.id.policyDetails_congratsClose)
                congratsClose.visibility = View.GONE
            }

        })

        // Unlike onNewIntent, this only records the marker and does not start the beneficiaries
        // request.
        if (intent.hasExtra("lexisData")) viewModel.lexisData = "lexisData"

        // The tracker arrives as a JSON string and is deserialized with Gson. If it is absent,
        // atData is not set here, and any exception from reading it is caught in
        // loadApplicationTracker.
        if (intent.getStringExtra("at_data")!=null){
            viewModel.atData = Gson().fromJson(intent.getStringExtra("at_data"),Tracker::class.java)
        }

        val policy = intent.getStringExtra("policy")
        // Defaults apply when extras are missing: push_autopay false, policy_id 0, current_stage
        // 0. policy_name may be null, which leaves the toolbar title empty.
        viewModel.openAutoPay= intent.getBooleanExtra("push_autopay", false)
        viewModel.policyName = intent.getStringExtra("policy_name")
        viewModel.policyId= intent.getIntExtra("policy_id", 0)
        viewModel.currentStage= intent.getIntExtra("current_stage", 0)
        val titleTV : AppCompatTextView = findViewById(R.id.customToolbarTitle)
        titleTV.text = viewModel.policyName

        // Parsing, the preference write and the analytics event run on the IO dispatcher. The UI
        // steps switch to Main.
        parseJob = GlobalScope.launch ( Dispatchers.IO ){

            viewModel.parsePolicyData(policy)

            // The flag is lower-cased, then toBoolean yields true only for "true". For example,
            // "TRUE" gives true and "yes" gives false.
            val pushEsignReceived : String =  viewModel.policy.getBeneESign().toLowerCase(Locale.ROOT)
            SharedPref.writeBoolean("bene_e_sign", pushEsignReceived.toBoolean())

            val dataController = DataController(this@PolicyDetailsActivity)
            // The event name embeds the policy name. For example, "Term" gives
            // "viewed_Term_policy_details".
            dataController.saveEvent("viewed_" + viewModel.policyName + "_policy_details", "Policy details, " + viewModel.policyName)

            // The tracker runs first because it may immediately start an offer screen. The status
            // label, payment button and pending auto-pay follow.
            withContext(Dispatchers.Main){
                loadApplicationTracker()
                resolvePolicyStatus()
                resolvePaymentDetailsButton()
                resolveAutoPay()
            }
        }
    }

    /**
     * Dismisses any showing progress dialog and cancels the parse job. Cancellation is
     * cooperative, so the withContext(Main) step is skipped if the job was cancelled before
     * reaching it.
     */
    override fun onDestroy() {
        dismissProgressbar()
        parseJob?.cancel()
        super.onDestroy()
    }

    /**
     * Routes the toolbar up arrow through onBackPressed so the upcomingBillpay case below also
     * applies to it.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * When launched with the upcomingBillpay extra, back returns to the main sliding activity with
     * that extra and FLAG_ACTIVITY_CLEAR_TOP instead of just popping this screen.
     */
    override fun onBackPressed() {
        if(intent.hasExtra("upcomingBillpay")){
            val mainIntent = Intent(this, SlidingMainActivity::class.java)
            mainIntent.putExtra("upcomingBillpay","upcomingBillpay")
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(mainIntent)
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Code 10 is UpdateAddress, 11 is AcceptOffer and 12 is DeclienedOffer. An OK result forwards
     * its data to this screen's caller and finishes; any other result leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10 && resultCode == Activity.RESULT_OK){
            setResult(RESULT_OK, data)
            finish()
        }else if(requestCode == 11 && resultCode == Activity.RESULT_OK){
            setResult(RESULT_OK, data)
            finish()
        }else if(requestCode == 12 && resultCode == Activity.RESULT_OK){
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Each call replaces viewModel.viewModelObserver with a new LiveData. On COMPLETED, a new
     * adapter is built over viewModel.detailsItems; all other states are ignored.
     */
    private fun initObserver(){
        viewModel.viewModelObserver = MutableLiveData()
        viewModel.viewModelObserver?.observe(this, Observer {
            when(it){
                LoadingStates.COMPLETED ->{
                    val recycler : RecyclerView = findViewById(R.id.policyDetails_recyclerView)
                    recycler.adapter = PDActivityRecyclerAdapter(
                        viewModel.detailsItems,fontUtil
                    )
                }
                else -> {}
            }
        })
    }

    private fun initClickListener(){
        val recycler : RecyclerView = findViewById(R.id.policyDetails_recyclerView)
        // The tapped position indexes viewModel.detailsItems, the same list the adapter displays,
        // so the two must stay in step. Long clicks do nothing.
        recycler.addOnItemTouchListener(
            RecyclerItemClickListenr(
                this,
                recycler,
                object : RecyclerItemClickListenr.OnItemClickListener{
                    override fun onItemClick(view: View, position: Int) {
                        clickAction(viewModel.detailsItems[position])
                    }

                    override fun onItemLongClick(view: View?, position: Int) {

                    }

                }
            )
        )
    }

    /**
     * The first matching branch wins, and key checks come before type checks. For example, an
     * insured_address row opens address update whatever its type. A premium_frequency row does
     * nothing unless the policy allows a mode change. Rows with any other non-empty type do
     * nothing.
     */
    private fun clickAction(item : PDRowItemModel){
        when{
            item.key.equals("insured_address", true) -> {
                startUpdateAddress()
            }
            item.key.equals("premium_frequency", true) -> {
                if(viewModel.policy.getModeChange()) launchFrequency(viewModel.policy, true)
            }
            item.type.equals("address", true) -> {
                startUpdateAddress()
            }
            item.type.equals("link", true) -> {
                startLinkActivities(item)
            }
            item.type.equals("view_disclosures", true) -> {
                showDisclosures();
            }
            item.type!!.isEmpty() -> {
                startForEmptyTypeValue(item)
            }
        }
    }

    private fun showDisclosures(){
        val mIntent = Intent(this, Disclosure::class.java)
        startActivity(mIntent)
    }

    /**
     * Looks through policy_json.details for the entry whose heading equals "address" (ignoring
     * case) and passes its details object. If none matches, UpdateAddress starts without a details
     * extra. The result returns as code 10.
     */
    private fun startUpdateAddress(){
        val policyJson = viewModel.policyJson.getJSONObject("policy_json")
        var detailsArrayList : JSONArray? = null
        if (policyJson!=null) detailsArrayList = policyJson.getJSONArray("details")
        var detailsObj : JSONObject?= null
        if (detailsArrayList!=null){
            for (i in 0 until detailsArrayList.length()){
                val detailsMap = detailsArrayList.get(i) as JSONObject
                val heading = detailsMap.getString("heading")
                if (!heading.isNullOrEmpty() && heading.equals("address", true)){
                    detailsObj = detailsMap.getJSONObject("details")
                    break
                }
            }
        }
        val intent = Intent(this,UpdateAddress::class.java)
        // Sent as a String here, whereas goToSetUpAutoPayment sends it as an Int.
        intent.putExtra("policy_id", viewModel.policy.getPolicyID().toString())
        if (detailsObj != null) intent.putExtra("details", detailsObj.toString())
        startActivityForResult(intent, 10)
    }

    /**
     * Payment rows for the two client names checked below jump to page "5" of the main sliding
     * activity. Every other link row uses payment_page_type to choose between the in-app payment
     * screen and a web view.
     */
    private fun startLinkActivities(item : PDRowItemModel){

        if((item.key!!.equals("payment", true)) && (
                    DralalixLib.applicationConfig.getCLIENT_NAME()!!.equals("lifeco", true)
                            || DralalixLib.applicationConfig.getCLIENT_NAME()!!.equals("dralalix", true)
                    )
        ){
           val intent : Intent = Intent(this, SlidingMainActivity::class.java)
            intent.putExtra("page_number", "5")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }else {
            // optString returns an empty string when the key is absent, so such policies fall
            // through to the web view.
            val pageType: String = viewModel.policyJson.optString("payment_page_type")
            // Compared after trimming and ignoring case. For example, " 181001 " opens
            // PolicyPaymentActivity with the number, amount and frequency from the policy JSON.
            if ("181001".equals(pageType.trim(), true)) {
                val payWithinIntent: Intent = Intent(this, PolicyPaymentActivity::class.java)
                payWithinIntent.putExtra("policy_number", viewModel.policyJson.optString("policy_number"))
                payWithinIntent.putExtra("premium_amount", viewModel.policyJson.optString("premium_amount"))
                payWithinIntent.putExtra("premium_frequency", viewModel.policyJson.optString("premium_frequency"))
                startActivity(payWithinIntent)
            } else {
                val mIntent = Intent(this, DralalixWebviewActivity::class.java)
                mIntent.putExtra("url", item.link)
                // Only payment rows get an explicit title; other links open with no title extra.
                if (("payment".equals(item.key, true))) {
                    mIntent.putExtra("title", "Make Payment")
                }
                startActivity(mIntent)
            }
        }
    }

    /**
     * Handles rows with an empty type by key. The autopay key is matched ignoring case, while
     * beneficiaries must match exactly: "Beneficiaries" does nothing.
     */
    private fun startForEmptyTypeValue(item : PDRowItemModel){
        when{
            item.key.equals("autopay", true)-> {
                var autoPayBillingStatus = false
                // billing_status defaults to false when the key is missing, which leads to
                // enrollment rather than billing info.
                if (viewModel.policy.getAutopay()!!.has("billing_status")) autoPayBillingStatus = viewModel.policy.getAutopay()!!.get("billing_status").asBoolean

                if (autoPayBillingStatus) {
                    startBillingInfo()
                } else {
                    // Both enrollment paths log the same tapped_enroll_in_autopay event. A
                    // mode-change policy goes to frequency selection (not a frequency-only
                    // change); otherwise it goes straight to setup.
                    if (viewModel.policy.getModeChange()) {
                        val dataController = DataController(this@PolicyDetailsActivity)
                        dataController.saveEvent("tapped_enroll_in_autopay")
                        launchFrequency(viewModel.policy, false)
                    } else {
                        val dataController = DataController(this@PolicyDetailsActivity)
                        dataController.saveEvent("tapped_enroll_in_autopay")
                        goToSetUpAutoPayment()
                    }
                }
            }
            item.key!!.contentEquals("beneficiaries")-> {
                val dataController = DataController(this@PolicyDetailsActivity)
                dataController.saveEvent("tapped_view_benefeciaries")
                addLexisNexisModule()
            }
        }
    }

    /**
     * Passes the id as a String, the name, and the whole policy serialized with Gson, for
     * BillingInfoActivity to rebuild.
     */
    private fun startBillingInfo(){
        val mIntent = Intent(this, BillingInfoActivity::class.java)
        val gson = Gson()
        mIntent.putExtra("policy_id", viewModel.policy.getPolicyID().toString())
        mIntent.putExtra("policy_name", viewModel.policy.getPolicyName())
        mIntent.putExtra("policy", gson.toJson(viewModel.policy))
        startActivity(mIntent)
    }

    /**
     * A status code of 61002 shows the lapse label with its layout text, and 61004 shows it with
     * the pending-lapse text. Any other code leaves the label as it is.
     */
    internal fun resolvePolicyStatus() {
        if (viewModel.policy.getPolicyStatusCode() == "61002".toInt()) {
            val policy_lapsed: AppCompatTextView = this.findViewById(R.id.policyDetails_policyLapsed_TV)
            policy_lapsed.visibility = View.VISIBLE
        }else if(viewModel.policy.getPolicyStatusCode() == "61004".toInt()) {
            val policy_lapsed: AppCompatTextView = this.findViewById(R.id.policyDetails_policyLapsed_TV)
            policy_lapsed.visibility = View.VISIBLE
            policy_lapsed.text = "Your policy is in a pending lapse status"
        }
    }

    /**
     * The button appears only when the link is non-null, is not the literal "null" (ignoring case,
     * after trimming) and is not blank. For example, " null " or "   " keep it hidden.
     */
    internal fun resolvePaymentDetailsButton() {
        if( viewModel.policy.getPolicyLink() != null &&
            !"null".equals(viewModel.policy.getPolicyLink()?.trim(), true) &&
            viewModel.policy.getPolicyLink()!!.trim().isNotEmpty()) {

            val paymentDetail : AppCompatButton = this.findViewById(R.id.policyDetails_viewPaymentDetails)
            paymentDetail.visibility = View.VISIBLE
            paymentDetail.setOnClickListener(
                object  : OnSingleClickListener(){
                    override fun onSingleClick(v: View?) {
                        val WebViewIntent = Intent(this@PolicyDetailsActivity, DralalixWebviewActivity::class.java)
                        WebViewIntent.putExtra("url", viewModel.policy.getPolicyLink())
                        WebViewIntent.putExtra("title", "View payment details")
                        startActivity(WebViewIntent)
                    }
                }
            )
        }
    }

    /**
     * Acts once per launch: the flag is cleared first, so a later call does nothing. It makes the
     * same billing-status and mode-change decision as the autopay row, but logs no event.
     */
    internal fun resolveAutoPay() {
        if (viewModel.openAutoPay) {
            viewModel.openAutoPay = false
            var autoPayBillingStatus = false
            if (viewModel.policy.getAutopay()!!.has("billing_status")) autoPayBillingStatus = viewModel.policy.getAutopay()!!.get("billing_status").asBoolean
            if (autoPayBillingStatus) {
                startBillingInfo()
            } else {
                if (viewModel.policy.getModeChange()) {
                    launchFrequency(viewModel.policy, false)
                } else {
                    goToSetUpAutoPayment()
                }
            }
        }
    }

    private fun goToSetUpAutoPayment() {
        val intent = Intent(this, SetupAutoPayActivity::class.java)
        // putExtra returns the same Intent, so i and intent are one object and every extra reaches
        // SetupAutoPayActivity.
        val i = intent.putExtra("policy_id", viewModel.policy.getPolicyID())
        i.putExtra("policy_name", viewModel.policy.getPolicyName())
        i.putExtra("from_policies", true)
            .putExtra("policy", Gson().toJson(viewModel.policy))
        startActivity(intent)
    }

    /*Add Lexis-Nexis Module*/
    private fun addLexisNexisModule() {

        // Shows a non-cancelable dialog and queues a GET to Config.API_FLOW_BENEFICIARIES with
        // JSON headers. The screen to open is chosen inside parseNetworkResponse; the success
        // listener only logs, and the error listener dismisses the dialog and logs.
        showProgress()
        try {
            val request : StringRequest = object : StringRequest(com.android.volley.Request.Method.GET, Config.API_FLOW_BENEFICIARIES, Response.Listener { response ->
                Log.e("LOG_VOLLEY", response)

            }, Response.ErrorListener { error ->
                dismissProgressbar()
                Log.e("LOG_VOLLEY", error.toString())
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    return HTTPMethods(this@PolicyDetailsActivity).getJSONHeaders()
                }

                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String>? {
                    val params = super.getParams()
                    return params
                }

                // Decodes the body as UTF-8 and parses it. If a data object exists, beneficiaries
                // true opens Beneficiaries with the policy id; otherwise ConnectOnboaringActivity
                // gets the info text, a marker and the raw JSON. Without data, no screen opens.
                // Parse errors are logged, and success is returned anyway.
                override fun parseNetworkResponse(response: NetworkResponse): com.android.volley.Response<String>? {
                    dismissProgressbar()
                    var jsonString = ""
                    try {
                        jsonString = String(
                            response.data,
                            StandardCharsets.UTF_8
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        val jsonRootObject = JSONObject(jsonString);
                        if (jsonRootObject.has("data")) {
                            val data = jsonRootObject.optJSONObject("data")

                            // optBoolean gives false when the key is missing, so such responses go
                            // to onboarding.
                            val beneficiaries = data.optBoolean("beneficiaries")
                            val info = data.optString("info")
                            if (beneficiaries) {
                                val mIntent = Intent(this@PolicyDetailsActivity, Beneficiaries::class.java)
                                mIntent.putExtra("policy_id", viewModel.policy.getPolicyID().toString())
                                startActivity(mIntent)
                            } else {
                                val mIntent: Intent = Intent(this@PolicyDetailsActivity, ConnectOnboaringActivity::class.java)
                                mIntent.putExtra("object", info)
                                mIntent.putExtra("policyData", "policyData")
                                mIntent.putExtra("beneResponse", jsonString)
                                startActivity(mIntent)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("", "" + e.localizedMessage)
                    }

                    // Returning success with the raw string and cache headers is what delivers the
                    // response to the listener above.
                    return com.android.volley.Response.success(
                            jsonString,
                            HttpHeaderParser.parseCacheHeaders(response)
                    )
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
            // Allows 15000 ms before the first timeout, with Volley's default retry count and
            // backoff multiplier.
            request.retryPolicy = com.android.volley.DefaultRetryPolicy(
                15000,
                com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT.toFloat()
            )
            DralalixAppApplication.getRequestQueue().add(request)
        } catch (e: Exception) {
            Log.e("", "" + e.localizedMessage)
        }
    }

    /**
     * Creates the dialog only on first use and reuses it afterwards. Cancelable false stops the
     * user dismissing it while the request runs.
     */
    private fun showProgress() {
        if (progressDialog == null) progressDialog = ProgressDialog(
                this,
                R.style.MyAlertDialogStyle
        )
        progressDialog.setCancelable(false)
        progressDialog.setMessage("Loading...")
        progressDialog.show()
    }

    /**
     * Dismisses only a showing dialog, so it can be called when none exists or it is already
     * hidden, as onDestroy and the network paths do.
     */
    private fun dismissProgressbar() {
        progressDialog?.let{
            if(it.isShowing)
                it.dismiss()
        }
    }

    /**
     * Status 3 opens DeclienedOffer (code 12) and 2 opens AcceptOffer (code 11), each only when
     * its info object is non-null. Status 0 shows the stage tracker when stages exist. Other
     * statuses do nothing. Exceptions are printed, and the dialog is always dismissed in finally.
     */
    internal fun loadApplicationTracker(){
        try{
            val policyAcceptData : TrackerInfo?
            val policyRejectData : TrackerInfo?
            val gson: Gson = Gson()
            policyAcceptData = if (viewModel.atData.policyAcceptInfo != null) viewModel.atData.policyAcceptInfo else null
            policyRejectData = if (viewModel.atData.rejectInfo != null) viewModel.atData.rejectInfo else null
            val trackerStatus : Int = viewModel.atData.policy.trackerStatus
            // Negative statuses skip everything. For example, -1 shows neither an offer screen nor
            // the tracker.
            if (trackerStatus >= 0){
                when(trackerStatus){
                    3 ->{
                        val intent = Intent(this, DeclienedOffer::class.java)
                        if (policyRejectData != null) {
                            intent.putExtra("info", gson.toJson(policyRejectData))
                            intent.putExtra("policy_id", viewModel.policyId)
                            intent.putExtra("policy_name", viewModel.policyName)
                            startActivityForResult(intent, 12)
                        }
                    }
                    2 ->{
                        val intent = Intent(this, AcceptOffer::class.java)
                        if (policyAcceptData != null) {
                            intent.putExtra("info", gson.toJson(policyAcceptData))
                            intent.putExtra("policy_id", viewModel.policyId)
                            intent.putExtra("policy_name", viewModel.policyName)
                            startActivityForResult(intent, 11)
                        }
                    }
                    0 -> {
                        if(viewModel.atData.stages != null) {
                            viewModel.stagesList= viewModel.atData.stages
                            Log.e("size", "" + viewModel.stagesList?.size)
                            if (viewModel.stagesList?.size!! > 0) {
                                // Zeroing the toolbar's elevation and translationZ removes its
                                // shadow above the stage tracker.
                                findViewById<Toolbar>(R.id.policyDetail_toolbar).elevation = 0f
                                findViewById<Toolbar>(R.id.policyDetail_toolbar).translationZ = 0f
                                atTrackerView?.visibility = View.VISIBLE
                                // The tracker gets the stage list and the current_stage extra,
                                // which defaults to 0.
                                atTrackerView?.initData(viewModel.stagesList,viewModel.currentStage)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dismissProgressbar()
        }
    }

    /**
     * Stores the current frequency in the "auto_pay" preferences for
     * SelectPaymentFrequencyActivity, then opens it with the policy details. The frequency must be
     * an integer string, since toInt throws for anything else.
     */
    private fun launchFrequency(policy: Policy, isOnlyFrequencyChange: Boolean) {
        // Mode 0 is Context.MODE_PRIVATE.
        val appPreferences: SharedPreferences = DralalixAppApplication.getAppContext().getSharedPreferences("auto_pay", 0)
        val appEditor: SharedPreferences.Editor = appPreferences.edit()

        val policyFrequency : String? = policy.getPolicyFrequency()
        if(policyFrequency != null  && policyFrequency.trim().isNotEmpty()){
            appEditor.putInt("validate_payment_frequency_key", policyFrequency.toInt())
        }else{
            // A null or blank frequency is stored as 0, for example "  " gives 0.
            appEditor.putInt("validate_payment_frequency_key", 0)
        }
        // apply writes to disk asynchronously, but the in-memory value is visible at once to the
        // screen started below.
        appEditor.apply()

        val mIntent = Intent(this, SelectPaymentFrequencyActivity::class.java)
            .putExtra("policy_id", policy.getPolicyID())
            .putExtra("policy_name", policy.getPolicyName())
            .putExtra("from_policies", true)
            .putExtra("is_only_frequency_change", isOnlyFrequencyChange)
            .putExtra("policy", Gson().toJson(policy))

        // Unlike the preference above, this extra is omitted entirely when the frequency is
        // missing, rather than set to 0.
        if(policyFrequency != null  && policyFrequency.trim().isNotEmpty()){
            mIntent.putExtra("payment_frequency_key", policyFrequency.toInt())
        }
        startActivity(mIntent)
    }
}
