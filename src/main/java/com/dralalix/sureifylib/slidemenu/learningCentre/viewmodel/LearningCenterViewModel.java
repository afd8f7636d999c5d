/*
 * Loads learning-centre categories for a screen and exposes them as LiveData. Building the view
 * model starts the repository request at once. The callback stores the raw response, passed
 * through Utils.encrypt, in private preferences and hands it to parseResponseToList. That method
 * turns either shape of the "data" field into Category objects and posts the list. The nested
 * Factory is how the Activity reaches the constructor.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Category;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.repository.LearningCenterRepository;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.callback.GetLearningCenterCategoriesCallback;
import com.dralalix.sureifylib.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the learning-centre categories as soon as it is built and publishes the parsed list
 * through LiveData. The Activity is only used to start the request; the cache write uses the application context.
 */
public class LearningCenterViewModel extends AndroidViewModel {

    private static final String TAG = LearningCenterViewModel.class.getSimpleName();
    private Context context;
    /**
     * Holds the parsed categories; parseResponseToList appends to whatever list this already
     * holds, so each response adds its categories after the earlier ones.
     */
    private final MutableLiveData<ArrayList<Category>> categoryArticlesListObservable;

    private GetLearningCenterCategoriesCallback getLearningCenterCategoriesCallback = new GetLearningCenterCategoriesCallback() {
        @Override
        public void onLoading(String learningCentreCategories) {
            // A null response is ignored entirely: nothing is cached and no value is posted, so
            // observers keep their previous list.
            if (learningCentreCategories != null) {
                context.getSharedPreferences("offlineDetails", Context.MODE_PRIVATE).edit().putString("learningCenterItems", Utils.encrypt(learningCentreCategories)).apply();
                parseResponseToList(learningCentreCategories);
            }
        }
    };

    public LearningCenterViewModel(@NonNull Application application, Activity activity) {
        super(application);
        // context and the LiveData are assigned before the request below starts, because the
        // callback uses both and may run before the constructor returns.
        context = application;
        categoryArticlesListObservable = new MutableLiveData<>();

        LearningCenterRepository.getInstance().getLearningCenterCategories(activity, getLearningCenterCategoriesCallback);
    }

    public LiveData<ArrayList<Category>> getCategoryArticlesListObservable() {
        return categoryArticlesListObservable;
    }

    /**
     * Accepts "data" in two shapes. As an object keyed by category name, e.g.
     * {"Diet":[a1,a2],"Sleep":[a3]} gives two categories, Diet and Sleep. As an array of article
     * arrays, each category takes its name from its first article's category_name field. Without
     * "data" it reads errors[0].detail and clears app preferences when that detail reports an
     * invalid access token.
     */
    private void parseResponseToList(String response) {
        ArrayList<Category> categoryArrayList = categoryArticlesListObservable.getValue();

        try {
            JSONObject reader = new JSONObject(response);
            if (reader.has("data")) {
                if (categoryArrayList == null)
                    categoryArrayList = new ArrayList<>();
                Type articleListType = TypeToken.getParameterized(ArrayList.class, Article.class).getType();
                if (reader.get("data") instanceof JSONObject) {
                    JSONObject categoryObject = reader.getJSONObject("data");
                    Iterator iterator = categoryObject.keys();
                    while (iterator.hasNext()) {
                        String categoryName = (String) iterator.next();
                        JSONArray articles = categoryObject.getJSONArray(categoryName);
                        ArrayList<Article> articleList = new Gson().fromJson(articles.toString(), articleListType);
                        categoryArrayList.add(new Category(categoryName, articleList));
                    }
                } else if (reader.get("data") instanceof JSONArray) {
                    JSONArray categoryArticles = reader.getJSONArray("data");
                    for (int index = 0, arrayLength = categoryArticles.length(); index < arrayLength; index++) {
                        JSONArray articles = categoryArticles.getJSONArray(index);
                        // An empty inner array throws JSONException here, which ends the loop;
                        // categories added before it are still posted by the finally block.
                        String categoryName = articles.getJSONObject(0).getString("category_name");
                        ArrayList<Article> article = new Gson().fromJson(articles.toString(), articleListType);
                        categoryArrayList.add(new Category(categoryName, article));
                    }
                }
            } else if (reader.getJSONArray("errors").getJSONObject(0).getString("detail").equals("Invalid Access Token")) {
                Utils.clearAppSharedPreferences(context);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // Runs on success and after JSON errors; postValue can be called off the main thread,
            // and posts null when no list existed yet and no "data" arrived.
            categoryArticlesListObservable.postValue(categoryArrayList);
        }
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        private final Application application;
        private final Activity activity;

        public Factory(@NonNull Application application, Activity activity) {
            this.application = application;
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored: every call returns a new LearningCenterViewModel built with
            // the stored Application and Activity.
            return (T) new LearningCenterViewModel(application, activity);
        }
    }
}
