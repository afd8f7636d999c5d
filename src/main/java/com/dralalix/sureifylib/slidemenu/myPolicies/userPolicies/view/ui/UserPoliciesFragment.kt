/*
 * Shows the user's policies in a list fed by PoliciesViewModel's LiveData, and opens
 * PolicyCompleteView when a policy is tapped. onCreateView builds the binding, banner animations
 * and adapter, then reads the arguments and a cached menu response to decide whether to show an
 * onboarding dialog or a payment-success dialog. onActivityCreated creates the view model and
 * subscribes the observers, and onResume asks for a fresh fetch. The observers pass policies,
 * amendment state and tracker data to the adapter. Arguments can ask for the one autopay-eligible
 * policy to be opened automatically, and a detail screen's result can carry a message shown in a
 * slide-down banner.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.dralalix.sureifylib.R
import com.dralalix.sureifylib.DralalixFragment
import com.dralalix.sureifylib.config.DralalixLib
import com.dralalix.sureifylib.databinding.FragmentUserPoliciesBinding
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity
import com.dralalix.sureifylib.slidemenu.myPolicies.PolicyCompleteView
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Ammendment
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.adapter.UserPoliciesAdapter
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback.ErrorFetchingPolicies
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback.PolicyAdapterCallback
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal.PoliciesViewModel
import com.dralalix.sureifylib.sureifydata.controller.DataController
import com.dralalix.sureifylib.utils.SharedPref
import com.dralalix.sureifylib.utils.Utils

import java.util.Arrays

import org.json.JSONException
import org.json.JSONObject

class UserPoliciesFragment : DralalixFragment() {

    private lateinit var viewModel : PoliciesViewModel
    private lateinit var adapter : UserPoliciesAdapter
    private lateinit var binding : FragmentUserPoliciesBinding
    /**
     * Recomputed on every amendment emission; true only when some amendment has a non-blank url or
     * non-blank text.
     */
    private var hasAmmendment : Boolean = false
    /**
     * The first amendment found with usable content; onAmmendmentClicked reads it to decide what
     * to open.
     */
    private var userAmmendment : Ammendment?=null
    private lateinit var slidedown : Animation
    private lateinit var slideup : Animation
    private val TAG: String = UserPoliciesFragment::class.java.simpleName
    private var onboarding_flag = ""
    private var cta_action = ""
    /**
     * Onboarding steps already completed, loaded from SharedPref as a JSON string array.
     */
    private var data:List<String>?=null
    /**
     * One-shot request taken from the "push_autopay" argument and consumed by the first policies
     * emission after it is set.
     */
    private var openAutoPay = false
    /**
     * Taken from the "show_payment_success" argument; only the value 1 triggers the success
     * dialog.
     */
    internal var showPaymentSuccess: Int = 0

    //callbacks
    private val adapterUpdatedCallback : PolicyAdapterCallback = object : PolicyAdapterCallback{
        override fun onSuccesfulUpdation() {
            // Redraws every row after the adapter reports that its data changed.
            adapter.notifyDataSetChanged()
        }

        override fun onitemClicked(policy: Policy) {
            val appContext = DralalixLib.applicationConfig.appContext
            DataController(appContext).saveEvent("tapped_view_policy_details")
            var bundle = Bundle()
            openPolicy(policy, bundle, null, 0)
        }

        // Same as the single-argument overload, except that the tracker and stage are passed on so
        // the detail screen receives the extra tracker extras.
        override fun onitemClicked(policy: Policy, tracker: Tracker, currentStage: Int) {
            val appContext = DralalixLib.applicationConfig.appContext
            DataController(appContext).saveEvent("tapped_view_policy_details")
            var bundle = Bundle()
            openPolicy(policy, bundle, tracker, currentStage)
        }

        override fun onDisclosureClicked() {
            val intent = Intent(getActivity(), Disclosure::class.java)
            startActivity(intent)
        }

        // Inline amendment text takes precedence over the url. A url ending in ".pdf" goes to an
        // external viewer through ACTION_VIEW, and any other url opens in the in-app webview. If
        // both are missing or blank, the tap does nothing.
        override fun onAmmendmentClicked() {
            if(userAmmendment!=null && userAmmendment!!.amendment!=null && userAmmendment!!.amendment!!.trim().isNotEmpty()){
                val intent = Intent(getActivity(), DralalixWebviewActivity::class.java)
                // Wraps the amendment HTML in a page whose @font-face points at the app's regular
                // font file under filesDir, so the webview renders it in the app font.
                intent.putExtra("htmlcontent","<html><head><style type=\"text/css\">@font-face {" +
                        "font-family: MyFont;font-weight: regular;" + "src: url(\"file://" + activity!!.application.filesDir.absolutePath + "/" + fontUtils.regularFontPath + "\")}" +
                        "body {font-family: MyFont;font-size: medium;line-height:25px;color: #343740; background-color: transparent;}" +
                        "</style></head><body>" + userAmmendment!!.amendment!! + "</body></html>")
                intent.putExtra("title", "Amendment")
                startActivity(intent)
            }else{
                if(userAmmendment!=null && userAmmendment!!.url!=null && userAmmendment!!.url!!.trim().isNotEmpty()){
                    if(userAmmendment!!.url!!.endsWith(".pdf")){
                        val uri = Uri.parse(userAmmendment!!.url!!.trim())
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }else{
                        val intent = Intent(activity, DralalixWebviewActivity::class.java)
                        intent.putExtra("url", userAmmendment!!.url)
                        intent.putExtra("title", "Amendment")
                        startActivity(intent)
                    }
                }
            }
        }
    }


        private val onErrorFetchingPoliciesCallback : ErrorFetchingPolicies = object : ErrorFetchingPolicies{
            override fun onFailure() {
            }
    }



    /**
     * Sends the policy as Gson JSON together with its id and name. Tracker extras are added only
     * when a tracker is given. The caller's bundle is merged last, so its keys overwrite any with
     * the same name. Request code 10 is the one onActivityResult checks for.
     */
    fun openPolicy(policy: Policy, bundle: Bundle, tracker: Tracker?, currentStage: Int) {
        val intent = Intent(activity!!.applicationContext, PolicyCompleteView::class.java)
        val gson = Gson()
        intent.putExtra("policy_id", policy.policyID)
        intent.putExtra("policy_name", policy.policyName)
        intent.putExtra("policy", gson.toJson(policy))
        tracker?.let {
            intent.putExtra("current_stage", currentStage)
            intent.putExtra("at_data", gson.toJson(it))
        }
        intent.putExtras(bundle)
        startActivityForResult(intent, 10)
    }

    /**
     * Keeps policies whose getAutoPayStatus() is 0 and whose autopay object has an
     * "auto_pay_status" key. For example, three policies with one match open that policy with
     * push_autopay set to true, while zero or two matches open nothing.
     */
    fun processPoliciesAndPush(policies: ArrayList<Policy>){
        val filteredPolicies = policies.filter {
            return@filter it.getAutoPayStatus() == 0 && it.autopay!=null && it.autopay!!.has("auto_pay_status")
        }
        if(filteredPolicies.size==1){
            var bundle = Bundle()
            bundle.putBoolean("push_autopay", true)
            openPolicy(filteredPolicies[0], bundle, null, 0)
        }
    }




    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        if (context is Activity) {
            this.activity = context
        }
    }

    /**
     * Refetches on every resume, so the list refreshes after returning from a detail screen;
     * viewModel is assigned in onActivityCreated, which runs before this.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getPolicies()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_policies, container, false)
        // slideup hides the error banner and slidedown reveals it in displayNotification.
        slideup =  AnimationUtils.loadAnimation(context, R.anim.slide_up_to_top)
        slidedown =  AnimationUtils.loadAnimation(context, R.anim.slide_down_from_top)
        adapter = UserPoliciesAdapter(activity!!, context!!, adapterUpdatedCallback)
        binding.policies.adapter = adapter
        // The loading state and shimmer stay on until the first policies emission turns them off.
        binding.setIsLoading(true)
        binding.setLifecycleOwner(this)
        binding.shimmerView.startShimmer()
        binding.close.contentDescription = "Close error banner"
        binding.close.setOnClickListener(View.OnClickListener {
            binding.bannerLayout.startAnimation(slideup)
            binding.bannerLayout.visibility = View.INVISIBLE
        })

        val config = DralalixLib.applicationConfig
        // A missing setting defaults to "0", so the disclosure row is enabled only when the value
        // is "1", compared ignoring case.
        if(config.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures","0").equals("1", true)){
            adapter.setDisclosure(true)
        }
        DataController(context!!.applicationContext).saveEvent("viewed_policy",
                "Policies overview")

        // The cached menu response is a JSON object with a "data" array; an empty string skips
        // parsing entirely.
        val prefs = DralalixLib.applicationConfig.appContext.getSharedPreferences("menu", Context.MODE_PRIVATE)
        if (arguments != null){
            // getInt returns 0 when the key is absent, which leaves the success dialog hidden.
            showPaymentSuccess = arguments!!.getInt("show_payment_success")
        }
        val menu = prefs.getString("menu_response", "")
        if (!menu!!.isEmpty()) {
            try {
                val config_object = JSONObject(menu)
                val payments = config_object.getJSONArray("data")
                for (payment in 0 until payments.length()) {
                    val jPayment = payments.getJSONObject(payment)
                    // Only entries whose group_value_id equals "90006" are examined for onboarding
                    // settings.
                    if (jPayment.getString("group_value_id").equals("90006", true)) {
                        if (jPayment.has("onboarding_flag")) {
                            onboarding_flag = jPayment.getString("onboarding_flag")
                            if (!jPayment.isNull("onboarding_info")) {
                                val info = jPayment.getString("onboarding_info")
                                val obj = JSONObject(info)
                                if(obj.has("cta_action")){ cta_action = obj.getString("cta_action") }
                                if (onboarding_flag.equals("1", true)) {
                                    val gson = Gson()
                                    // If cta_action is not among the stored completed steps, the
                                    // onboarding dialog is shown. When no list is stored, the
                                    // dialog is shown as long as the fragment was opened without
                                    // arguments.
                                    val objects = gson.fromJson(SharedPref.read("completed_stpes", ""), Array<String>::class.java)
                                    if (objects != null) {
                                        data = ArrayList(Arrays.asList(*objects))
                                        if (!data!!.contains(cta_action) && arguments == null) {
                                            Utils.dialogOnboarding(info, context, fontUtils, "policies")
                                        }
                                    } else {
                                        data = ArrayList<String>()
                                        if (arguments == null){
                                            Utils.dialogOnboarding(info, context, fontUtils, "policies")
                                        }
                                    }
                                }
                            }
                        }else{
                            data = ArrayList<String>()
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        if(arguments !=null){
            // A non-blank "message" argument is shown in the banner immediately.
            if(arguments!!.getString("message")!=null && arguments!!.getString("message")!!.trim().isNotEmpty()){
                displayNotification(arguments!!.getString("message")!!)
            }
            val param1 = arguments!!.getBoolean("push_autopay", false)
            if(param1){
                openAutoPay = true
            }
        }
        // Logs the payment_successful event and shows a dialog whose only button dismisses it.
        if(showPaymentSuccess == 1) {
            val dataController = DataController(activity!!)
            dataController.saveEvent("payment_successful")
            val dialog = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
            dialog.setTitle("Payment successful")
            dialog.setNegativeButton("ok") { dia, which -> dia.dismiss() }
            dialog.show()
        }

        return binding.root
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The factory receives the Application, so the view model is built with application
        // context rather than this fragment's.
        val factory = PoliciesViewModel.Factory(getActivity()!!.application)
        viewModel = ViewModelProviders.of(this, factory).get(PoliciesViewModel::class.java)
        observeViewModel(this.viewModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from openPolicy are handled. If the "address_update_message" extra is
        // missing, the !! throws, the exception is caught, and no banner is shown.
        if (requestCode == 10) {
            if(data!=null && resultCode == Activity.RESULT_OK) {
                try {
                    val message: String = data.getStringExtra("address_update_message")!!
                    displayNotification(message)
                }catch (e: Exception) { }
            }
        }
    }


    /**
     * Sets the text, slides the banner down, makes it visible and announces the message for
     * accessibility services.
     */
    private fun displayNotification(message : String){
        binding.message.text = message
        binding.bannerLayout.startAnimation(slidedown)
        binding.bannerLayout.visibility = View.VISIBLE
        binding.bannerLayout.announceForAccessibility(message)
    }


    //LiveData Obervers

    private fun observeViewModel(viewModel : PoliciesViewModel){
        // Observers are bound to viewLifecycleOwner, so they stop receiving updates once the view
        // is destroyed.
        viewModel.policiesObservable.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<ArrayList<Policy>> { list->
                adapter.setPoliciesList(list)
                binding.setIsLoading(false)
                binding.shimmerView.stopShimmer()
                updateAmmendmentLink()
                // Clearing the flag keeps later refreshes, such as the refetch in onResume, from
                // opening the policy again.
                if (openAutoPay) {
                    processPoliciesAndPush(list)
                    openAutoPay = false
                }
        })

        viewModel.ammendmentObservable.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<ArrayList<Ammendment>> { list ->
                hasAmmendment = false
                // Within each element the url is checked before the text, and the first element
                // with either one wins; null elements are skipped.
                for (i in list) {
                    if (i != null && i.url != null && i.url!!.trim().isNotEmpty()) {
                        userAmmendment = i
                        hasAmmendment = true
                        break
                    }
                    if (i != null && i.amendment != null && i.amendment!!.trim().isNotEmpty()) {
                        hasAmmendment = true
                        userAmmendment = i
                        break
                    }
                }
                adapter.setAmmendment(hasAmmendment)
                updateAmmendmentLink()
        })
        // The tracker may be null, and it is passed to the adapter unchanged.
        viewModel.applicationTrackerObservable.observe(viewLifecycleOwner,
                androidx.lifecycle.Observer<Tracker?> { tracker ->
                        adapter.setApplicationTracker(tracker)
                })
    }

    /**
     * Called from both the policies and amendment observers because the two emissions can arrive
     * in either order; the flag is applied only once the adapter has at least one item.
     */
    private fun updateAmmendmentLink(){
        if(hasAmmendment && adapter.itemCount>0){
            adapter.setAmmendment(hasAmmendment)
        }
    }



}
