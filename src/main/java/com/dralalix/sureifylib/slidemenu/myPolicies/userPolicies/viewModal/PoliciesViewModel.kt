/*
 * Exposes a user's policies, their amendments and an application tracker as LiveData, filled by
 * asynchronous repository requests. Each fetch method passes the application and one of two
 * private callback objects to the PoliciesRepository singleton, and the callbacks post whatever
 * arrives into the matching LiveData. Creating the model starts the amendment and tracker fetches,
 * but policies load only when getPolicies is called.
 */
package com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.viewModal

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.ApplicationTrackerCallback
import com.dralalix.sureifylib.slidemenu.myPolicies.tracker.modal.Tracker
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Ammendment
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.modal.Policy
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.service.repository.PoliciesRepository
import com.dralalix.sureifylib.slidemenu.myPolicies.userPolicies.view.callback.GetPoliciesCallback

import org.json.JSONObject

/**
 * The application is handed to every repository call this model makes, so a model kept across a
 * configuration change holds no destroyed activity.
 */
class PoliciesViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Stays unset until getPolicies has been called and the repository has answered.
     */
    val policiesObservable = MutableLiveData<ArrayList<Policy>>()
    val ammendmentObservable = MutableLiveData<ArrayList<Ammendment>>()
    /**
     * Holds null both after a failed tracker request and after a success that carries a null
     * tracker, so observers cannot tell these two cases apart.
     */
    val applicationTrackerObservable = MutableLiveData<Tracker>()

    companion object {
        private val TAG = PoliciesViewModel::class.java.simpleName
    }

    /**
     * postValue, unlike setValue, may be called from any thread. One object serves both the
     * policies request and the amendment request.
     */
    private val fetchPoliciesCallback = object : GetPoliciesCallback {
        override fun onFetching(userPolicies: ArrayList<Policy>) {
            policiesObservable.postValue(userPolicies)
        }

        override fun onFetchingAmmendment(amendment: ArrayList<Ammendment>) {
            ammendmentObservable.postValue(amendment)
        }
    }
    private val fetchApplicationTrackerCallback = object : ApplicationTrackerCallback {
        override fun onSuccess(tracker: Tracker?) {
            applicationTrackerObservable.postValue(tracker)
        }

        override fun onFailure(errorObject: JSONObject?) {
            applicationTrackerObservable.postValue(null)
        }
    }


    fun getPolicies() {
        PoliciesRepository.getInstance().getPolicies(getApplication<Application>(), fetchPoliciesCallback)
    }

    fun getPoliciesAmmendment() {
        PoliciesRepository.getInstance().getPoliciesAmmendment(getApplication<Application>(), fetchPoliciesCallback)
    }

    fun getApplicationTracker() {
        PoliciesRepository.getInstance()
            .getApplicationTracker(getApplication<Application>(),fetchApplicationTrackerCallback)
    }

    class Factory(private val application: Application) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds a PoliciesViewModel, whatever modelClass asks for, through an
            // unchecked cast.
            return PoliciesViewModel(application) as T
        }
    }

    /**
     * Property initializers and init blocks run in source order, so this block must stay below the
     * two callback properties. If it were moved above them, null callbacks would reach the
     * repository.
     */
    init {
        getPoliciesAmmendment()
        getApplicationTracker()
    }
}
