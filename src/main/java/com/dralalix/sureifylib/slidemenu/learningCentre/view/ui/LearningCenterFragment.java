/*
 * Builds the learning centre screen. It inflates the layout in a loading state, logs a view event,
 * applies feature flags from the app settings config, fills the banner from cached menu data, and
 * shows an educational-list toolbar icon when a list id is known. Categories arrive through
 * LearningCenterViewModel's LiveData, which onActivityCreated observes and forwards to
 * CategoryAdapter, ending the loading state. The educational-list id is read from the "edu_list"
 * preferences at start and refreshed through LearningCenterRepository, whose callback saves the
 * new id and reruns the icon setup.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.view.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.config.DralalixLib;
import com.dralalix.sureifylib.databinding.FragmentLearningCenterBinding;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.educationalLists.CardStackView.EducationalListsActivity;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.Disclosure;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Category;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.repository.LearningCenterRepository;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.adapter.CategoryAdapter;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.callback.GetEduListCallback;
import com.dralalix.sureifylib.slidemenu.learningCentre.viewmodel.LearningCenterViewModel;
import com.dralalix.sureifylib.sureifydata.controller.DataController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterFragment extends DralalixFragment {
    private FragmentLearningCenterBinding binding;
    private CategoryAdapter adapter;
    private LearningCenterViewModel viewModel;
    /**
     * Set only while the cached menu is read in onCreateView, to the banner array of the matched
     * menu entry.
     */
    private JSONArray banner_info=null;
    // General Flow of things:
    // 1. List of categories
    // 2. data Binding with LiveData and ViewModel

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_learning_center, container, false);
        // The adapter starts with no list, so only the loading state shows until the observer
        // supplies categories.
        adapter = new CategoryAdapter(context);
        DataController dataController=new DataController(context);
        dataController.saveEvent("viewed_learning_center");
        binding.categoriesRecyclerView.setAdapter(adapter);
        // Stays true until the first LiveData emission in observeViewModelData sets it to false.
        binding.setIsLoading(true);
        // observeViewModelData later reads this lifecycle owner back from the binding to scope its
        // observer, so it must be set here, in onCreateView, which runs before onActivityCreated.
        binding.setLifecycleOwner(this);
        binding.loadingArticles.setTypeface(fontUtils.getAppBoldFont());
        binding.noArticlesToDisplay.setTypeface(fontUtils.getAppBoldFont());
        binding.titleDesc.setTypeface(fontUtils.getAppRegularFont());
        // Disclosures and footer are hidden by default and shown only when
        // enable_default_disclosures is "1"; a missing key falls back to "0".
        binding.viewDisclosures.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
        String default_disclosures=DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_default_disclosures","0");
        if(default_disclosures.equalsIgnoreCase("1")){
            binding.viewDisclosures.setVisibility(View.VISIBLE);
            binding.footerLayout.setVisibility(View.VISIBLE);
            binding.viewDisclosures.setTypeface(fontUtils.getAppRegularFont());
            // ORs the underline into the existing paint flags, so the text looks like a link
            // without losing its other flags.
            binding.viewDisclosures.setPaintFlags(binding.viewDisclosures.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            binding.viewDisclosures.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    getActivity().startActivity(new Intent(getActivity().getApplicationContext(), Disclosure.class));
                }
            });


        }
        // Shows the icon at once from any cached id, then asks the server for the current id.
        getEduListArticles();

        // Same flag pattern as above: "1" shows the description and its background, and any other
        // value hides both.
        String text_challenges_learning_centre=DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("enable_text_challenges_learning_centre","0");
        if(text_challenges_learning_centre.equalsIgnoreCase("1")){
            binding.titleDesc.setVisibility(View.VISIBLE);
            binding.viewBg.setVisibility(View.VISIBLE);
        }else{
            binding.titleDesc.setVisibility(View.GONE);
            binding.viewBg.setVisibility(View.GONE);
        }
        // Mode 0 is MODE_PRIVATE; when no menu is cached the empty default skips the banner setup
        // entirely.
        SharedPreferences menu_data = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", 0);
        String menu_response = menu_data.getString("menu_response", "");
        if(!menu_response.isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(menu_response);
                JSONArray dataArr = jsonObj.getJSONArray("data");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject objectData = dataArr.getJSONObject(i);
                    // Only the menu entry with this fixed group_value_id supplies the banner; all
                    // other entries are passed over.
                    if (objectData.getString("group_value_id").equalsIgnoreCase("90008")) {
                        if(objectData.has("banner_info")) {
                            banner_info = objectData.getJSONArray("banner_info");

                            if (!objectData.isNull("banner_info") && banner_info.length() != 0) {
                              // Only the first banner is used, and a non-empty body replaces the
                              // description text; otherwise the layout's own text stays.
                              JSONObject banner_obj=  banner_info.getJSONObject(0);
                                if (banner_obj.has("body")) {
                                    String body = banner_obj.getString("body");
                                    if (!body.isEmpty()) {
                                        binding.titleDesc.setText(body);
                                    }
                                }
                                if (banner_obj.has("image")) {
                                    String image = banner_obj.getString("image");
                                    // Glide loads a non-empty image URL; an empty one hides the
                                    // image view, and a missing key leaves the view as laid out.
                                    if (!image.isEmpty()) {
                                        Glide.with(getActivity()).load(image).into(binding.learningImageView);

                                    } else
                                        binding.learningImageView.setVisibility(View.GONE);
                                }
                                if (banner_obj.has("title")) {
                                    String title = banner_obj.getString("title");
                                }

                            }
                        }

                    }
                }
            } catch (JSONException e) {
                // Any JSON error, such as a missing group_value_id, stops the loop over the
                // remaining entries and keeps whatever banner values were already applied.
                e.printStackTrace();
            }
        }
        return binding.getRoot();
    }


    private void getEduListArticles() {
        setEduListIcon();
        LearningCenterRepository.getInstance().getEduList(activity, getEduListCallback);
    }


    /**
     * Looks the icon up in the host activity's toolbar, so the activity layout must contain
     * R.id.toolbar with an eduLists view. This method only ever makes the icon visible; an empty
     * id or the literal string "null" leaves its visibility unchanged.
     */
    private void setEduListIcon() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ImageView eduListsIcon = toolbar.findViewById(R.id.eduLists);
        eduListsIcon.setContentDescription("Educational List ");

        SharedPreferences preferences = activity.getSharedPreferences("edu_list", 0);
        String EDU_LIST_ID = preferences.getString("educational_list_id", "");
        if (!EDU_LIST_ID.equals("") && !EDU_LIST_ID.equals("null")) {
            eduListsIcon.setVisibility(View.VISIBLE);
            eduListsIcon.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent educationalListIntent = new Intent(activity.getApplicationContext(), EducationalListsActivity.class);
                    // Passes the id that was read when this listener was set; a later call
                    // installs a new listener carrying the refreshed id.
                    educationalListIntent.putExtra("educational_list_id", EDU_LIST_ID);
                    startActivity(educationalListIntent);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders scopes the view model to this fragment, and the factory hands it the
        // application and the host activity.
        viewModel = ViewModelProviders.of(this, new LearningCenterViewModel.Factory(activity.getApplication(), activity)).get(LearningCenterViewModel.class);
        observeViewModelData();
    }

    private void observeViewModelData() {
        viewModel.getCategoryArticlesListObservable().observe(binding.getLifecycleOwner(), new Observer<ArrayList<Category>>() {
            @Override
            public void onChanged(ArrayList<Category> articles) {
                // A null list and a zero-size list both set isListEmpty to true, while the adapter
                // still receives the list as given.
                boolean isListEmpty = (articles == null || articles.size() == 0);
                adapter.setCategoriesList(articles);
                binding.setIsLoading(false);
                binding.setIsListEmpty(isListEmpty);
            }
        });
    }

    /**
     * Runs on the main thread once the educational-list fetch finishes. It ignores null or empty
     * ids and does nothing when context is null. Otherwise it saves the id so later visits show
     * the icon at once, then reruns setEduListIcon to show it now.
     */
    private GetEduListCallback getEduListCallback = new GetEduListCallback() {
        @Override
        public void onLoading(String edulistId) {
            if (context != null && edulistId != null && !edulistId.equalsIgnoreCase("")) {
                SharedPreferences preferences = context.getSharedPreferences("edu_list", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("educational_list_id", edulistId);
                editor.apply();
                setEduListIcon();
            }
        }
    };



}
