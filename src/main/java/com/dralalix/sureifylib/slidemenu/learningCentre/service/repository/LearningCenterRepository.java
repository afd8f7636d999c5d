/*
 * Runs the learning centre's network calls off the main thread. Each public method starts one
 * AsyncTask that builds an HTTPMethods for the given context, calls a Config endpoint with GET or
 * POST, and returns the result through a callback on the main thread. The repository keeps no
 * request state beyond its single shared instance, so callers reach it through getInstance and
 * pass their own context and callback on every call. Category and article fetches pass the raw
 * response string through, the educational-list fetch reduces the response to one id first, and
 * the CTA post returns nothing to the caller.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.service.repository;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.callback.GetArticleCallback;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.callback.GetEduListCallback;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.callback.GetLearningCenterCategoriesCallback;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterRepository {
    private static final String TAG = LearningCenterRepository.class.getSimpleName();
    private static LearningCenterRepository repository;

    private LearningCenterRepository() {

    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static LearningCenterRepository getInstance() {
        if (repository == null) {
            repository = new LearningCenterRepository();
        }
        return repository;
    }

    public void getLearningCenterCategories(Activity activity, GetLearningCenterCategoriesCallback callback) {
        new GetLearningCenterCategories(activity, callback).execute();
    }



    /**
     * The fetch starts only when Utils.isConnected reports a connection; otherwise nothing runs
     * and the callback is never invoked, so the caller keeps whatever it already shows.
     */
    public void getEduList(Activity activity, GetEduListCallback callback) {
        if(Utils.isConnected(activity)){
            new GetEdulistAsync(activity, callback).execute();
        }
    }

    public void getArticle(Context context, String article_id, GetArticleCallback callback) {
        new GetArticle(context, article_id, callback).execute();
    }

    /**
     * Uses the thread pool executor, so this post can run alongside other AsyncTasks instead of
     * queuing behind them on the default serial executor; doInBackground ignores the empty string
     * argument.
     */
    public void postArticleCTAData(String action_id, Context context, JSONObject CTA) {
        new PostArticleCTA(context, action_id, CTA).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private static class GetLearningCenterCategories extends AsyncTask<String, Void, String> {

        private Activity activity;
        private GetLearningCenterCategoriesCallback callback;

        public GetLearningCenterCategories(Activity activity, GetLearningCenterCategoriesCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(activity);
            HashMap<String, String> params = new HashMap<>();
            return httpMethods.GET(Config.LEARNING_CENTER, params);
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the main thread and passes the response through unparsed, so parsing is left
            // to the callback.
            callback.onLoading(response);
        }
    }

    private static class GetEdulistAsync extends AsyncTask<String, Void, String> {

        private Context context;
        private GetEduListCallback callback;

        public GetEdulistAsync(Context context, GetEduListCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(context);
            return httpMethods.GET(Config.GET_PUSHED_EDUCATIONAL_LISTS_CARD, null);
        }

        @Override
        protected void onPostExecute(String data) {
            // Stays null unless a first list element is found, so the callback receives null when
            // the response is null, has no data or fails to parse.
            String object_id = null;
            try {
                // A null response becomes an empty string, which makes the JSONObject constructor
                // throw, and the catch then leaves object_id null. For example,
                // {"data":[{"id":"7"}]} yields "7", while {"data":[]} yields null.
                JSONObject jsonObject = new JSONObject(data != null ? data : "");
                if (jsonObject.has("data")) {
                    JSONArray data_arr = jsonObject.getJSONArray("data");
                    if (data_arr != null && data_arr.length() > 0) {
                        // Only the first list's id is kept; a first element without an id gives an
                        // empty string, which the fragment's callback treats as no list.
                        object_id = data_arr.getJSONObject(0).optString("id", "");
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Placed in finally so the callback still fires after a parse failure, then with a
                // null id.
                callback.onLoading(object_id);
            }
        }
    }


    private static class GetArticle extends AsyncTask<String, Void, String> {
        private Context context;
        private GetArticleCallback callback;
        private String article_id;

        public GetArticle(Context context, String article_id,GetArticleCallback callback) {
            this.context = context;
            this.article_id = article_id;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTPMethods httpMethods = new HTTPMethods(context);
            HashMap<String, String> params = new HashMap<>();
            // Builds the path by appending the id, so id 42 requests ARTICLES/42; the empty params
            // map adds nothing to the request.
            return httpMethods.GET(Config.ARTICLES + "/" + article_id, params);
        }

        @Override
        protected void onPostExecute(String response) {
            callback.onLoading(response);
        }
    }


    private static class PostArticleCTA extends AsyncTask<String, Void, String> {

        private Context context;
        private JSONObject CTA;
        private String action_id;

        public PostArticleCTA(Context context, String action_id, JSONObject CTA) {
            this.context = context;
            this.action_id = action_id;
            this.CTA = CTA;
        }

        @Override
        protected String doInBackground(String... params) {
            HTTPMethods httpMethods = new HTTPMethods(context);
            HashMap<String, String> parameters = new HashMap<>();
            // Each getString throws when its key is missing. The catch logs the error, and the
            // post still goes out with whatever parameters were set before the failure.
            try {
                parameters.put("cta_type", CTA.getString("cta_type"));
                parameters.put("title", CTA.getString("name"));
                parameters.put("article_id", CTA.getString("id"));
                String cta_string = CTA.getString("cta_json");
                JSONArray cta_arr = new JSONArray(cta_string);
                // Only the first element of the parsed cta_json array is tagged with the action as
                // its status. For example, cta_json [{"label":"Read"}] with action_id "done" gives
                // cta_response_json [{"label":"Read","status":"done"}].
                cta_arr.getJSONObject(0).put("status", action_id);
                parameters.put("cta_response_json", cta_arr.toString() );
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
            // No onPostExecute is defined, so the server's response is dropped.
            return httpMethods.httpPost(Config.ARTICLES, parameters);
        }
    }

}
