/*
 * Keeps server-driven app configuration on the device. The sync methods fetch onboarding, menu,
 * menu info, dashboard and autopay data in the background and write each result as a JSON string
 * into its own SharedPreferences file. The get methods parse those strings back, and the menu and
 * dashboard getters fall back to built-in item lists. Retrofit calls go through DralalixAPIClient,
 * and the autopay call uses a Volley StringRequest on the app's shared request queue. Listeners
 * learn of new data from local broadcasts whose action and extra share a name, with "1" for
 * success and "0" for a failed onboarding sync. ConfigItem turns each Item's string group id into
 * an enum constant, which getMenuItems and resetMenuInfo use to filter and match entries.
 */
package com.dralalix.sureifylib.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralalix.sureifylib.DralalixAppApplication;
import com.dralalix.sureifylib.config.model.SlideMenuInfoData;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches menu, dashboard, onboarding, menu info and autopay config from the server, caches each
 * as JSON in SharedPreferences and announces updates with local broadcasts. Every method takes its
 * context from DralalixLib.applicationConfig, which must be set first.
 */
public class DralalixConfig {
    /**
     * Simple class name for log tags; no line in this class reads it.
     */
    private final String TAG = DralalixConfig.class.getSimpleName();
    /**
     * SharedPreferences file names. saveConfigItems and the clear methods use the first three, the
     * menu info methods use menuInfoPref, and menuNotificationPref holds the single boolean
     * written by removeMenuConfigItems.
     */
    public static final String MenuPref = "config_menu_pref";
    public static final String OnboardingPref = "config_onboarding_pref";
    public static final String DashboardPref = "config_dashboard_pref";
    public static final String menuInfoPref = "menu_info_pref";
    public static final String menuNotificationPref = "menu_notification_pref";
    /**
     * Keys inside the MenuPref, DashboardPref and OnboardingPref files, under which
     * saveConfigItems stores the Gson form of a ConfigResponse.
     */
    final String MenuPrefData = "config_menu_pref_data";
    final String DashboardPrefData = "config_dashboard_pref_data";
    final String OnboardingPrefData = "config_onboarding_pref_data";

    public static final String LAPETUSPREF = "config_lapetus_pref";
    public static final String LAPETUS_AUTH_TOKEN = "LAPETUS_AUTH_TOKEN";
    public static final String LAPETUS_USER_ID = "LAPETUS_USER_ID";
    public static final String LAPETUS_DOA = "LAPETUS_DOA";
    public static final String LAPETUS_AGE = "LAPETUS_AGE";
    public static final String LAPETUS_IMAGE_ID = "LAPETUS_IMAGE_ID";
    public static final String LAPETUS_CUSTOM_CONTENT_ID = "LAPETUS_CUSTOM_CONTENT_ID";
    public static final String LAPETUS_AGE_RANGE = "LAPETUS_AGE_RANGE";
    public static final String LAPETUS_PROFILE_BITMAP = "LAPETUS_PROFILE_BITMAP";
    public static final String LAPETUS_AUTH_TOKEN_WITHOT_TOKEN = "LAPETUS_AUTH_TOKEN_WITHOT_TOKEN";

    public static final String LEXIS_UNIQUE_ID = "lexis_unique_id";

    public static String lexis_nexus_success = "";

    /**
     * Each constant carries the numeric group id the server sends as a string in
     * Item.group_value_id. The ids fall into ranges: 91xxx for dashboard cards, 90xxx for menu
     * entries and 15xxx for onboarding steps. GOTO_DASHBOARD is 1 and UNKNOWN is 0.
     */
    public enum ConfigItem {
        CUSTOM_CONTENT(91010),
        ACTIVITY_INFO(91002),
        ENGAGEMENT(91011),
        CHALLENGES(91005),
        HEALTH_TIP(91009),
        DASHOARD_POLICIES(91012),
        DASHBOARD_AUTOPAY(91013),
        DASHBOARD_UPCOMING_BILLPAYMENT(91014),
        DASHBOARD_STREAKS(91015),
        MENU_DASHBOARD(90001),
        MENU_CHALLENGES(90002),
        MENU_REWARDS(90003),
        MENU_PRODUCTS(90004),
        MENU_MYLIFE(90005),
        MENU_POLICIES(90006),
        MENU_PAYMENTS(90007),
        MENU_LEARNING_CENTER(90008),
        MENU_DEVICES(90009),
        MENU_SETTINGS(90010),
        MENU_HELP(90011),
        MENU_PROVIDE_FEEDBACK(90012),
        MENU_NOTIFICATIONS(90013),
        MENU_MYHEALTH(90014),
        MENU_MYAGE(90015),
        MENU_CHECKLIST(90016),
        MENU_LEADERBOARD(90017),
        ONBOARDING_DEVICES(15001),
        CREATED_ACCOUNT(15002),
        ONBOARDING_FACEBOOK(15003),
        ONBOARDING_CHALLENGE(15005),
        ONBOARDING_FITNESS(15006),
        ONBOARDING_NOTIFIATIONS(15013),
        ONBOARDING_ALLDONE(15015),
        GOTO_DASHBOARD(1),
        UNKNOWN(0);

        /**
         * Maps an exact decimal string to its constant. Each id here must match the value passed
         * to that constant's constructor, so a new constant needs a new case as well. The input is
         * not trimmed, so " 90013" yields UNKNOWN, and so does "0", which has no case of its own.
         * Java's switch on a String throws NullPointerException for null, so callers must pass a
         * non-null id.
         */
        public static ConfigItem fromString(String itemString) {
            switch (itemString) {
                case "91010":
                    return CUSTOM_CONTENT;
                case "91002":
                    return ACTIVITY_INFO;
                case "91011":
                    return ENGAGEMENT;
                case "91005":
                    return CHALLENGES;
                case "91009":
                    return HEALTH_TIP;
                case "91012":
                    return DASHOARD_POLICIES;
                case "91013":
                    return DASHBOARD_AUTOPAY;
                case "91014":
                    return DASHBOARD_UPCOMING_BILLPAYMENT;
                case "91015":
                    return DASHBOARD_STREAKS;
                case "90001":
                    return MENU_DASHBOARD;
                case "90002":
                    return MENU_CHALLENGES;
                case "90003":
                    return MENU_REWARDS;
                case "90004":
                    return MENU_PRODUCTS;
                case "90005":
                    return MENU_MYLIFE;
                case "90006":
                    return MENU_POLICIES;
                case "90007":
                    return MENU_PAYMENTS;
                case "90008":
                    return MENU_LEARNING_CENTER;
                case "90009":
                    return MENU_DEVICES;
                case "90010":
                    return MENU_SETTINGS;
                case "90011":
                    return MENU_HELP;
                case "90012":
                    return MENU_PROVIDE_FEEDBACK;
                case "90013":
                    return MENU_NOTIFICATIONS;
                case "90014":
                    return MENU_MYHEALTH;
                case "90015":
                    return MENU_MYAGE;
                case "90016":
                    return MENU_CHECKLIST;
                case "90017":
                    return MENU_LEADERBOARD;
                case "15001":
                    return ONBOARDING_DEVICES;
                case "15002":
                    return CREATED_ACCOUNT;
                case "15003":
                    return ONBOARDING_FACEBOOK;
                case "15005":
                    return ONBOARDING_CHALLENGE;
                case "15006":
                    return ONBOARDING_FITNESS;
                case "15013":
                    return ONBOARDING_NOTIFIATIONS;
                case "15015":
                    return ONBOARDING_ALLDONE;
                case "1":
                    return GOTO_DASHBOARD;

                default:
                    return UNKNOWN;
            }
        }

        /**
         * Returns the number given in the constructor. The default-list builders turn it back into
         * the string form that fromString accepts, so a list built from MENU_HELP carries "90011".
         */
        public int getconfigItemValue() {
            return this.configItemValue;
        }

        private int configItemValue;

        ConfigItem(int value) {
            configItemValue = value;
        }
    }

    /**
     * Picks which preference file and key saveConfigItems writes.
     */
    private enum ConfigType {
        MENU,
        DASHBOARD,
        ONBOARDING
    }

    public DralalixConfig() {
    }

    /**
     * Returns the last stored autopay JSON. When nothing is stored yet, the empty default string
     * makes the JSONObject constructor throw. That exception is caught, so the caller gets an
     * empty object and never null.
     */
    public static JSONObject getAutopayResponse() {
        JSONObject response = new JSONObject();
        SharedPreferences pref = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("autopay", 0);
        String res = pref.getString("autopay_response", "");
        try {
            response = new JSONObject(res);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Fetches onboarding config and broadcasts "onboarding_synced" in every outcome. The extra is
     * "1" after a successful save, and "0" for a non-2xx status or a transport failure, so a
     * waiting screen always hears back.
     */
    public void syncOnboardingConfig() {
        DralalixAPIClient api = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<ConfigResponse> apiResponse = api.getOnboardingConfig();

        apiResponse.enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                // isSuccessful covers only 2xx codes. A 4xx or 5xx arrives here rather than in
                // onFailure, so the else branch must also report "0".
                if (response.isSuccessful()) {
                    ConfigResponse newResp = response.body();
                    // Saving comes before the broadcast because commit writes synchronously. A
                    // receiver that calls getOnboardingItems in response then already finds the
                    // new JSON.
                    saveConfigItems(newResp, ConfigType.ONBOARDING);
                    Intent menu_sync = new Intent("onboarding_synced");
                    menu_sync.putExtra("onboarding_synced", "1");
                    LocalBroadcastManager.getInstance(DralalixLib.applicationConfig.getAppContext()).sendBroadcast(menu_sync);
                } else {
                    Intent menu_sync = new Intent("onboarding_synced");
                    menu_sync.putExtra("onboarding_synced", "0");
                    LocalBroadcastManager.getInstance(DralalixLib.applicationConfig.getAppContext()).sendBroadcast(menu_sync);
                }

            }

            // Retrofit calls onFailure for network errors or a body that cannot be converted. The
            // previously stored onboarding data is left untouched.
            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                Intent menu_sync = new Intent("onboarding_synced");
                menu_sync.putExtra("onboarding_synced", "0");
                LocalBroadcastManager.getInstance(DralalixLib.applicationConfig.getAppContext()).sendBroadcast(menu_sync);
            }
        });
    }

    /**
     * Serializes the whole ConfigResponse, including its "type" field, with a plain Gson. Gson
     * writes a null body as the text "null", which a later fromJson reads back as null, so the
     * getters treat it like nothing stored.
     */
    private void saveConfigItems(ConfigResponse response, ConfigType configType) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor;

        switch (configType) {
            case MENU:
                editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(MenuPref, 0).edit();
                editor.putString(MenuPrefData, gson.toJson(response));
                editor.commit();
                break;
            case DASHBOARD:
                editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(DashboardPref, 0).edit();
                editor.putString(DashboardPrefData, gson.toJson(response));
                editor.commit();
                break;
            case ONBOARDING:
                editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(OnboardingPref, 0).edit();
                editor.putString(OnboardingPrefData, gson.toJson(response));
                editor.commit();
                break;
        }
    }


    /**
     * Empties the whole MenuPref file. getMenuItems and saveMenuItems use the separate "menu"
     * file, so that file keeps its data after this call.
     */
    private void clearMenuData() {
        SharedPreferences.Editor editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(MenuPref, 0).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Empties the DashboardPref file. It does not touch the "dashboard" file that
     * getDashbaordItems reads.
     */
    private void clearDashboardData() {
        SharedPreferences.Editor editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(DashboardPref, 0).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Empties the OnboardingPref file, which is the same file getOnboardingItems reads. After this
     * call that getter returns null until the next successful sync.
     */
    private void clearOnboardingData() {
        SharedPreferences.Editor editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(OnboardingPref, 0).edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Builds five dashboard-card items in a fixed order, using each constant's id as
     * group_value_id and a display name. Constructing an Item reads the carrier id from
     * DralalixLib.applicationConfig.
     */
    private ArrayList<Item> getdefaultMenuConfigItems() {
        ArrayList<Item> configItems = new ArrayList<>();
        configItems.add(new Item(String.valueOf(ConfigItem.CUSTOM_CONTENT.getconfigItemValue()), "Custom content"));
        configItems.add(new Item(String.valueOf(ConfigItem.ACTIVITY_INFO.getconfigItemValue()), "Activity info"));
        configItems.add(new Item(String.valueOf(ConfigItem.ENGAGEMENT.getconfigItemValue()), "Mem"));
        configItems.add(new Item(String.valueOf(ConfigItem.CHALLENGES.getconfigItemValue()), "Challenges"));
        configItems.add(new Item(String.valueOf(ConfigItem.HEALTH_TIP.getconfigItemValue()), "My Life"));
        return configItems;
    }

    private ArrayList<Item> getdefaultDashboardConfigItems() {
        ArrayList<Item> configItems = new ArrayList<>();
        configItems.add(new Item(String.valueOf(ConfigItem.CUSTOM_CONTENT.getconfigItemValue()), "Custom content"));
        configItems.add(new Item(String.valueOf(ConfigItem.ACTIVITY_INFO.getconfigItemValue()), "Activity info"));
        configItems.add(new Item(String.valueOf(ConfigItem.ENGAGEMENT.getconfigItemValue()), "Mem"));
        configItems.add(new Item(String.valueOf(ConfigItem.CHALLENGES.getconfigItemValue()), "Challenges"));
        configItems.add(new Item(String.valueOf(ConfigItem.HEALTH_TIP.getconfigItemValue()), "My Life"));
        return configItems;
    }

    /**
     * Builds the six onboarding steps in the order Devices, Goals, Join a challenge, Facebook,
     * Notifications and All done, whatever their numeric ids are.
     */
    private ArrayList<Item> getdefaultOboardingConfigItems() {
        ArrayList<Item> configItems = new ArrayList<>();
        configItems.add(new Item(String.valueOf(ConfigItem.ONBOARDING_DEVICES.getconfigItemValue()), "Devices"));
        configItems.add(new Item(String.valueOf(ConfigItem.ONBOARDING_FITNESS.getconfigItemValue()), "Goals"));
        configItems.add(new Item(String.valueOf(ConfigItem.ONBOARDING_CHALLENGE.getconfigItemValue()), "Join a challenge"));
        configItems.add(new Item(String.valueOf(ConfigItem.ONBOARDING_FACEBOOK.getconfigItemValue()), "Facebook"));
        configItems.add(new Item(String.valueOf(ConfigItem.ONBOARDING_NOTIFIATIONS.getconfigItemValue()), "Notifications"));
        configItems.add(new Item(String.valueOf(ConfigItem.ONBOARDING_ALLDONE.getconfigItemValue()), "All done"));
        return configItems;
    }

    /**
     * Unlike the menu and dashboard getters, this one has no fallback list. It returns null when
     * nothing has been synced, and it can also return an empty list when the server sent no items.
     */
    public ArrayList<Item> getOnboardingItems() {
        SharedPreferences pref = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(OnboardingPref, 0);
        String configRes = pref.getString(OnboardingPrefData, "");
        Gson gson = new Gson();
        // Gson returns null for an empty string, so a missing key gives a null response here
        // rather than throwing.
        ConfigResponse response = gson.fromJson(configRes, ConfigResponse.class);
        ArrayList<Item> configItems = null;
        if (response != null) {
            configItems = response.getConfigItems();
        }

        return configItems;
    }

    /**
     * Fetches the slide menu info and stores it. Only a 2xx response saves and broadcasts
     * "menu_info_synced". Errors and failures send nothing, so listeners must not wait for a
     * reply.
     */
    public void syncMenuInfo() {
        DralalixAPIClient api = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<SlideMenuInfoData> apiResponse = api.getMenuInfoConfig();

        apiResponse.enqueue(new Callback<SlideMenuInfoData>() {
            @Override
            public void onResponse(Call<SlideMenuInfoData> call, Response<SlideMenuInfoData> response) {
                if (response.isSuccessful()) {
                    SlideMenuInfoData newResp = response.body();
                    saveMenuInfo(newResp);
                    Intent data_sync = new Intent("menu_info_synced");
                    data_sync.putExtra("menu_info_synced", "1");
                    LocalBroadcastManager.getInstance(DralalixLib.applicationConfig.getAppContext()).sendBroadcast(data_sync);

                }

            }

            // Errors are dropped, and the previously cached menu info stays as it was.
            @Override
            public void onFailure(Call<SlideMenuInfoData> call, Throwable t) {

            }
        });
    }

    /**
     * Stores the whole SlideMenuInfoData under "menu_info_response". getMenuInfoItems and both
     * resetMenuInfo overloads read that same key.
     */
    private void saveMenuInfo(SlideMenuInfoData response) {

        SharedPreferences.Editor editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(menuInfoPref, 0).edit();
        Gson gson = new Gson();
        editor.putString("menu_info_response", gson.toJson(response));
        editor.commit();
    }

    /**
     * Returns the stored slide menu info list, or null when nothing is stored or the stored data
     * has no data block.
     */
    public ArrayList<SlideMenuInfoData.SlideMenuInfo> getMenuInfoItems() {
        Gson gson = new Gson();

        SharedPreferences pref = DralalixLib.applicationConfig.getAppContext().getSharedPreferences(menuInfoPref, 0);
        String configRes = pref.getString("menu_info_response", "");
        ArrayList<SlideMenuInfoData.SlideMenuInfo> infoItems = null;
        // Gson returns null for the empty default, which the next check handles.
        SlideMenuInfoData response = gson.fromJson(configRes, SlideMenuInfoData.class);
        if (response != null && response.getData() != null && response.getData() != null) {
            infoItems = response.getData().getSlideMenuInfo();

        }

        return infoItems;
    }

    /**
     * Clears the label of the first stored menu info entry whose group id maps to the same
     * ConfigItem as the given item. It then writes the data back and broadcasts "menu_info_synced"
     * so the menu can redraw.
     */
    public void resetMenuInfo(SlideMenuInfoData.SlideMenuInfo item) {
        Context ctx = DralalixLib.applicationConfig.getAppContext();
        SharedPreferences pref = ctx.getSharedPreferences(menuInfoPref, 0);
        String configRes = pref.getString("menu_info_response", "");
        ArrayList<SlideMenuInfoData.SlideMenuInfo> infoItems = null;
        Gson gson = new Gson();
        SlideMenuInfoData response = gson.fromJson(configRes, SlideMenuInfoData.class);
        // With no stored data nothing is written and no broadcast is sent. When data exists but no
        // entry matches, the unchanged data is still rewritten and the broadcast is still sent.
        if (response != null && response.getData() != null && response.getData() != null) {
            infoItems = response.getData().getSlideMenuInfo();
            if (infoItems != null && infoItems.size() > 0) {
                for (int i = 0; i < infoItems.size(); i++) {
                    SlideMenuInfoData.SlideMenuInfo localItem = infoItems.get(i);
                    // Both ids are trimmed and compared as enum constants, not as raw strings, so
                    // " 90013" matches "90013". Any two ids that fromString does not know both
                    // become UNKNOWN and count as equal. For example, "12345" against "99999"
                    // clears the first entry with an unknown id.
                    if (localItem.getGroupValueId() != null && item.getGroupValueId() != null &&
                            ConfigItem.fromString(localItem.getGroupValueId().trim()) == ConfigItem.fromString(item.getGroupValueId().trim())) {
                        // The loop stops at the first match, so a second entry with the same group
                        // id keeps its label.
                        response.getData().getSlideMenuInfo().get(i).setLabel("");
                        break;
                    }
                }
            }
            // The same Gson object reads and writes the data, so the stored JSON keeps its shape
            // apart from the emptied label.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("menu_info_response", gson.toJson(response));
            editor.commit();
            Intent data_sync = new Intent("menu_info_synced");
            data_sync.putExtra("menu_info_synced", "1");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(data_sync);
        }

    }

    /**
     * Same steps as the overload above, but it takes the menu Item's group_value_id. A tapped
     * config menu entry can therefore clear its matching info label directly.
     */
    public void resetMenuInfo(Item item) {
        Context ctx = DralalixLib.applicationConfig.getAppContext();
        SharedPreferences pref = ctx.getSharedPreferences(menuInfoPref, 0);
        String configRes = pref.getString("menu_info_response", "");
        ArrayList<SlideMenuInfoData.SlideMenuInfo> infoItems = null;
        Gson gson = new Gson();
        SlideMenuInfoData response = gson.fromJson(configRes, SlideMenuInfoData.class);
        if (response != null && response.getData() != null && response.getData() != null) {
            infoItems = response.getData().getSlideMenuInfo();
            if (infoItems != null && infoItems.size() > 0) {
                for (int i = 0; i < infoItems.size(); i++) {
                    SlideMenuInfoData.SlideMenuInfo localItem = infoItems.get(i);
                    if (localItem.getGroupValueId() != null && item.getGroup_value_id() != null &&
                            ConfigItem.fromString(localItem.getGroupValueId().trim()) == ConfigItem.fromString(item.getGroup_value_id().trim())) {
                        response.getData().getSlideMenuInfo().get(i).setLabel("");
                        break;
                    }
                }
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("menu_info_response", gson.toJson(response));
            editor.commit();
            Intent data_sync = new Intent("menu_info_synced");
            data_sync.putExtra("menu_info_synced", "1");
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(data_sync);
        }

    }

    /**
     * Fetches the menu config. On a 2xx response it saves the config, broadcasts "menu_synced"
     * with "1" and then starts syncMenuInfo. Menu info is therefore only refreshed after a
     * successful menu sync. Errors and failures send no broadcast.
     */
    public void syncMenuConfig() {
        DralalixAPIClient api = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<ConfigResponse> apiResponse = api.getMenuConfig();

        apiResponse.enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                if (response.isSuccessful()) {
                    ConfigResponse newResp = response.body();
                    saveMenuItems(newResp);

                    Intent menu_sync = new Intent("menu_synced");
                    menu_sync.putExtra("menu_synced", "1");
                    LocalBroadcastManager.getInstance(DralalixLib.applicationConfig.getAppContext()).sendBroadcast(menu_sync);
                    // Chained after the save so the info request starts only once the menu itself
                    // is stored.
                    syncMenuInfo();

                }

            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Writes to the "menu" file under "menu_response". This file and key are separate from
     * MenuPref and MenuPrefData.
     */
    private void saveMenuItems(ConfigResponse response) {

        SharedPreferences.Editor editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", 0).edit();
        Gson gson = new Gson();
        editor.putString("menu_response", gson.toJson(response));
        editor.commit();

    }

    /**
     * Returns the stored menu after removeMenuConfigItems has taken out the notifications and
     * my-health entries. If the result is empty or nothing is stored, it returns the five default
     * entries. For example, stored ids 90001, 90013 and 90014 give just 90001 and set the
     * notification flag to true. Stored 90013 alone leaves an empty list, so the defaults are
     * returned.
     */
    public ArrayList<Item> getMenuItems() {
        SharedPreferences pref = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("menu", 0);
        String configRes = pref.getString("menu_response", "");
        Gson gson = new Gson();
        ConfigResponse response = gson.fromJson(configRes, ConfigResponse.class);
        ArrayList<Item> configItems = null;
        if (response != null) {
            // Must run before the emptiness check, because removing entries can leave the list
            // empty.
            response.removeMenuConfigItems();
            configItems = response.getConfigItems();
            if (configItems == null || configItems.size() == 0)
                configItems = getdefaultMenuItems();
        }

        // Covers the case where nothing was stored and Gson returned null for the empty string.
        if (configItems == null)
            configItems = getdefaultMenuItems();

        return configItems;
    }

    /**
     * Fallback menu with five entries: dashboard, challenges, devices, settings and help. It has
     * no notifications entry, so it never changes the notification flag.
     */
    private ArrayList<Item> getdefaultMenuItems() {
        ArrayList<Item> configItems = new ArrayList<>();
        configItems.add(new Item(String.valueOf(ConfigItem.MENU_DASHBOARD.getconfigItemValue()), "Dashboard"));
        configItems.add(new Item(String.valueOf(ConfigItem.MENU_CHALLENGES.getconfigItemValue()), "Challenges"));
        configItems.add(new Item(String.valueOf(ConfigItem.MENU_DEVICES.getconfigItemValue()), "Devices"));
        configItems.add(new Item(String.valueOf(ConfigItem.MENU_SETTINGS.getconfigItemValue()), "Settings"));
        configItems.add(new Item(String.valueOf(ConfigItem.MENU_HELP.getconfigItemValue()), "Help & Support"));
        return configItems;

    }

    /**
     * Fetches the dashboard config and stores it only on a 2xx response. Unlike the other syncs it
     * sends no broadcast, so screens see the new data on their next call to getDashbaordItems.
     */
    public void syncDashboardConfig() {
        DralalixAPIClient api = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<ConfigResponse> apiResponse = api.getDashboardConfig();

        apiResponse.enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                if (response.isSuccessful()) {
                    ConfigResponse newResp = response.body();
                    saveDashbaordItems(newResp);
                }

            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Writes to the "dashboard" file under "dashboard_response", separate from the DashboardPref
     * file.
     */
    private void saveDashbaordItems(ConfigResponse response) {

        SharedPreferences.Editor editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("dashboard", 0).edit();
        Gson gson = new Gson();
        editor.putString("dashboard_response", gson.toJson(response));
        editor.commit();
    }

    /**
     * Returns the stored dashboard items, or the five default cards when nothing is stored or the
     * stored list is empty. Unlike getMenuItems, it removes no entries.
     */
    public ArrayList<Item> getDashbaordItems() {
        SharedPreferences pref = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("dashboard", 0);
        String configRes = pref.getString("dashboard_response", "");
        Gson gson = new Gson();
        ConfigResponse response = gson.fromJson(configRes, ConfigResponse.class);
        ArrayList<Item> configItems = null;
        if (response != null) {
            configItems = response.getConfigItems();
            if (configItems == null || configItems.size() == 0)
                configItems = getdefaultDashbaordItems();
        }
        if (configItems == null)
            configItems = getdefaultDashbaordItems();

        return configItems;
    }

    /**
     * Holds the same five cards, in the same order, as getdefaultDashboardConfigItems.
     */
    private ArrayList<Item> getdefaultDashbaordItems() {
        ArrayList<Item> configItems = new ArrayList<>();
        configItems.add(new Item(String.valueOf(ConfigItem.CUSTOM_CONTENT.getconfigItemValue()), "Custom content"));
        configItems.add(new Item(String.valueOf(ConfigItem.ACTIVITY_INFO.getconfigItemValue()), "Activity info"));
        configItems.add(new Item(String.valueOf(ConfigItem.ENGAGEMENT.getconfigItemValue()), "Mem"));
        configItems.add(new Item(String.valueOf(ConfigItem.CHALLENGES.getconfigItemValue()), "Challenges"));
        configItems.add(new Item(String.valueOf(ConfigItem.HEALTH_TIP.getconfigItemValue()), "My Life"));
        return configItems;

    }

    /**
     * Builds a GET to the carrier's payments config path from Config.CLIENT_BASE_URL and the
     * configured carrier id. Once the body is stored as JSON, it broadcasts "autopay_synced" with
     * "1". Network errors, a body that is not JSON and exceptions while building the request are
     * all swallowed, and no broadcast is sent for them.
     */
    public void syncAutoPayConfig() {


        try {
            StringRequest blreq;
            // CLIENT_BASE_URL must end with a slash, because the path is appended without one.
            blreq = new StringRequest(Request.Method.GET, Config.CLIENT_BASE_URL + "api/v3/carriers/" + DralalixLib.applicationConfig.getCARRIER_ID() + "/payments/config",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject res;
                            try {
                                // parseNetworkResponse has already checked that the body parses,
                                // so this second parse normally succeeds. The catch only guards
                                // against that check failing here.
                                res = new JSONObject(response);

                                // Stored before broadcasting so a receiver calling
                                // getAutopayResponse reads the new value.
                                saveAutopayResponse(res);
                                Intent menu_sync = new Intent("autopay_synced");
                                menu_sync.putExtra("autopay_synced", "1");
                                LocalBroadcastManager.getInstance(DralalixLib.applicationConfig.getAppContext()).sendBroadcast(menu_sync);

                            } catch (Exception e) {
                            }


                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return super.getBodyContentType();

                }

                // Volley asks for headers when it sends the request. The headers come from
                // HTTPMethods, built with the app context, so they reflect whatever state that
                // class reads at send time.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    HTTPMethods methods = new HTTPMethods(DralalixLib.applicationConfig.appContext);
                    return methods.getHeaders();
                }

                // Runs on a Volley worker thread. It decodes the bytes with the charset from the
                // response headers, which Volley's HttpHeaderParser sets to ISO-8859-1 when none
                // is given. A body that is not a JSON object is turned into a ParseError, so it
                // reaches the error listener instead of onResponse.
                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // only accept bodies that parse as JSON
                        new JSONObject(jsonString);
                        // parseCacheHeaders lets Volley's cache follow the server's cache headers
                        // for this response.
                        return com.android.volley.Response.success(jsonString,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        return com.android.volley.Response.error(new ParseError(e));
                    }
                }
            };
            // The request goes onto the shared queue held by DralalixAppApplication, and the
            // response arrives later on the listeners.
            DralalixAppApplication.getRequestQueue().add(blreq);


        } catch (Exception e) {
        }

    }

    /**
     * Saves the object's string form under "autopay_response" in the "autopay" file, where
     * getAutopayResponse reads it.
     */
    private void saveAutopayResponse(JSONObject response) {

        SharedPreferences.Editor editor = DralalixLib.applicationConfig.getAppContext().getSharedPreferences("autopay", 0).edit();
        editor.putString("autopay_response", response.toString());
        editor.commit();
    }

    /**
     * Reports the flag that removeMenuConfigItems writes. It stays false until getMenuItems has
     * run on stored data that contains a notifications entry.
     */
    public boolean isNotificationVisible() {

        Context ctx = DralalixLib.applicationConfig.getAppContext();
        SharedPreferences pref = ctx.getSharedPreferences(menuNotificationPref, 0);
        return pref.getBoolean("menu_notification", false);
    }

    /**
     * Inner class matching the server's config JSON. The "data" array becomes ConfigItems and
     * "type" is read by field name.
     */
    public class ConfigResponse {
        /**
         * Starts as an empty list, but Gson sets the field from JSON, so "data": null leaves it
         * null. removeMenuConfigItems and the getters therefore check for null.
         */
        @SerializedName("data")
        ArrayList<Item> ConfigItems = new ArrayList<>();
        String type;


        // Drops the notification and health entries from the menu; the notification entry is remembered as a flag.
        public void removeMenuConfigItems() {
            // The flag is reset to false first, so a menu without a notifications entry clears an
            // earlier true.
            Context ctx = DralalixLib.applicationConfig.getAppContext();
            SharedPreferences.Editor editor = ctx.getSharedPreferences(menuNotificationPref, 0).edit();
            editor.putBoolean("menu_notification", false);
            ConfigItem localConfigItem;
            // A null list is replaced by an empty iterator, so the loop does nothing and the false
            // flag is still committed.
            Iterator<Item> iter = ConfigItems != null ? ConfigItems.iterator() : new ArrayList<Item>().iterator();
            Item each;
            while (iter.hasNext()) {
                each = iter.next();
                // fromString switches on the id, so every stored item must carry a non-null
                // group_value_id. Ids it does not recognise map to UNKNOWN and are kept.
                localConfigItem = ConfigItem.fromString(each.getGroup_value_id());
                switch (localConfigItem) {
                    case MENU_NOTIFICATIONS:
                        editor.putBoolean("menu_notification", true);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the loop walks the list.
                        iter.remove();
                        break;
                    case MENU_MYHEALTH:
                        iter.remove();
                        break;

                }
            }
            // The flag is committed only once, after the loop, so isNotificationVisible sees the
            // result for the whole list.
            editor.commit();
        }

        public ArrayList<Item> getConfigItems() {
            return ConfigItems;
        }

    }


    public class Item implements Serializable {

        /**
         * Evaluated whenever an Item is constructed, so DralalixLib.applicationConfig must be set
         * before any default list is built.
         */
        String carrier_id = DralalixLib.applicationConfig.getCARRIER_ID();
        String deleted_time;
        /**
         * Filled from the JSON "banner_info" array; stays null when that key is absent.
         */
        @Expose
        @SerializedName("banner_info")
        private List<BannerInfo> bannerInfo = null;
        /**
         * Holds the numeric id as a string that ConfigItem.fromString maps to a constant. Menu
         * filtering and menu info matching both depend on it.
         */
        String group_value_id;
        String id;
        String localized_name;
        String name;
        String onboarding_flag;
        String onboarding_info;
        String row_status;
        String sort_order;
        String updated_time;
        String user_session_id;

        /**
         * The first argument is stored as group_value_id, not as id. Default items built here
         * therefore carry a ConfigItem number and a null id.
         */
        public Item(String id, String name) {

            this.group_value_id = id;
            this.name = name;

        }

        public String getCarrier_id() {
            return carrier_id;
        }

        public void setCarrier_id(String carrier_id) {
            this.carrier_id = carrier_id;
        }

        public String getLocalized_name() {
            return localized_name;
        }

        public void setLocalized_name(String localized_name) {
            this.localized_name = localized_name;
        }

        public List<BannerInfo> getBannerInfo() {
            return bannerInfo;
        }

        public void setBannerInfo(List<BannerInfo> bannerInfo) {
            this.bannerInfo = bannerInfo;
        }

        public String getOnboarding_flag() {
            return onboarding_flag;
        }

        public void setOnboarding_flag(String onboarding_flag) {
            this.onboarding_flag = onboarding_flag;
        }

        public String getOnboarding_info() {
            return onboarding_info;
        }

        public void setOnboarding_info(String onboarding_info) {
            this.onboarding_info = onboarding_info;
        }

        public String getDeleted_time() {
            return deleted_time;
        }

        public void setDeleted_time(String deleted_time) {
            this.deleted_time = deleted_time;
        }

        public String getGroup_value_id() {
            return group_value_id;
        }

        public void setGroup_value_id(String group_value_id) {
            this.group_value_id = group_value_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRow_status() {
            return row_status;
        }

        public void setRow_status(String row_status) {
            this.row_status = row_status;
        }

        public String getSort_order() {
            return sort_order;
        }

        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }

        public String getUpdated_time() {
            return updated_time;
        }

        public void setUpdated_time(String updated_time) {
            this.updated_time = updated_time;
        }

        public String getUser_session_id() {
            return user_session_id;
        }

        public void setUser_session_id(String user_session_id) {
            this.user_session_id = user_session_id;
        }

        /**
         * One entry of an Item's banner_info array, read by the field names body, image, title and
         * type.
         */
        public class BannerInfo implements Serializable {

            @Expose
            @SerializedName("body")
            private String body;
            @Expose
            @SerializedName("image")
            private String image;
            @Expose
            @SerializedName("title")
            private String title;
            @Expose
            @SerializedName("type")
            private String type;

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
