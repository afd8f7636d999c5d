/*
 * Drives the products screens under Robolectric against the backend that setUp starts and tearDown
 * stops, and checks the records it keeps for user 1001. Each test builds an activity, polls with
 * waitFor until the expected view or stored record appears, taps through the screens, and then
 * reads the JSON under stored("products"), mostly the newest entry of the user's views array. Two
 * tests reach static state directly: one reads the carousel's static adapter to see a page drop,
 * and one clears non-final static fields to imitate a fresh process. The products helper builds
 * bare items that carry only an id, for the adapter test.
 */
package com.dralalix.sureifylib.money;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.slidemenu.products.MyProductsForMeFragment;
import com.dralalix.sureifylib.slidemenu.products.ProductsDetail;
import com.dralalix.sureifylib.slidemenu.products.ProductsForMe;
import com.dralalix.sureifylib.slidemenu.products.ProductsPagerAdapter;
import com.dralalix.sureifylib.slidemenu.products.ProductsStore;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.view.ui.ProductsForMeCarouselActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The products store: a category of the grid lists the stand-in's products of that category, and
 * a product's page marks it interesting for the user (the settings turn on "apply now", which also
 * opens the apply page); the products pushed to the user page through "Products For Me", where one is
 * turned down and another marked interesting.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends MoneyTestSupport {

    @Before
    public void setUp() throws Exception {
        startBackendLoggedIn();
    }

    @After
    public void tearDown() {
        stopBackend();
    }

    @Test
    public void aCategorysProductIsOpenedAndMarkedInteresting() throws Exception {
        // As a tile of the categories grid opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsStore.class)
                .putExtra("category_id", "201").putExtra("title", "Life insurance");
        // setup() runs create, start, resume and visible in one call, so the screen has already
        // asked for the category's products when the wait below begins polling.
        ProductsStore store = Robolectric.buildActivity(ProductsStore.class, intent).setup().get();
        waitFor("the category's products", () -> textView(root(store), "Term Life 20") != null
                && textView(root(store), "Whole Life Plus") != null);
        // A product of another category must be missing, which shows that the list follows the
        // category_id extra and is not the whole catalogue.
        assertEquals(null, textView(root(store), "Accident Protection"));

        tap(clickable(textView(root(store), "Term Life 20")));
        ProductsDetail detail = next(store, ProductsDetail.class);
        // The page fills in after its reply arrives, so a tap sent before the button is shown
        // would land on a hidden view.
        waitFor("the product's page", () -> detail.findViewById(R.id.iamInterestedButton).isShown());
        tap(detail.findViewById(R.id.iamInterestedButton));
        // The view record may be written after the tap returns, so this polls until the newest
        // entry carries interested "1".
        waitFor("the interest to be kept", () -> {
            JsonArray views = stored("products").getAsJsonObject("views").getAsJsonArray("1001");
            return views != null && views.size() > 0
                    && "1".equals(views.get(views.size() - 1).getAsJsonObject().get("interested").getAsString());
        });
        JsonArray views = stored("products").getAsJsonObject("views").getAsJsonArray("1001");
        JsonObject last = views.get(views.size() - 1).getAsJsonObject();
        // Product 301 is the Term Life 20 row that was tapped, which ties the stored record to
        // that tap.
        assertEquals("301", last.get("product_id").getAsString());
        assertEquals("1", last.get("interested").getAsString());
    }

    @Test
    public void aPushedProductIsTurnedDownAndAnotherMarkedInteresting() throws Exception {
        // As the products screen's "Products For Me" button opens it.
        ProductsForMeCarouselActivity carousel = Robolectric.buildActivity(ProductsForMeCarouselActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductsForMeCarouselActivity.class)).setup().get();
        // Requiring isShown, not just a view in the hierarchy, makes sure the first page is the
        // one on screen before its buttons are tapped.
        waitFor("the first pushed product's page", () -> textView(root(carousel), "Term Life 20") != null
                && textView(root(carousel), "Term Life 20").isShown());
        tap(textView(root(carousel), "I don't like"));
        // The user starts with two pushed products; dropping one leaves a single entry, and the
        // assertion below shows that 303 remained, so 301 was the one dropped.
        waitFor("the product to be dropped", () -> stored("products").getAsJsonObject("pushed")
                .getAsJsonArray("1001").size() == 1);
        assertEquals("303", stored("products").getAsJsonObject("pushed").getAsJsonArray("1001").get(0).getAsString());
        // the backend has dropped it; the app drops it from the carousel once the reply arrives
        waitFor("the carousel to drop it", () -> ProductsForMeCarouselActivity.adapter.getCount() == 1);

        waitFor("the next product's page", () -> textView(root(carousel), "Accident Protection") != null
                && textView(root(carousel), "Accident Protection").isShown());
        // Every page has its own iMInterested button, so the search starts from this title's
        // parent; a search on the whole activity would return the first match it finds, which may
        // belong to another page.
        tap(((View) textView(root(carousel), "Accident Protection").getParent()).findViewById(R.id.iMInterested));
        waitFor("the interest to be kept", () -> {
            JsonArray views = stored("products").getAsJsonObject("views").getAsJsonArray("1001");
            return views != null && views.size() > 0;
        });
        // The views array held nothing before this tap, so entry 0 is the record this tap created.
        JsonObject last = stored("products").getAsJsonObject("views").getAsJsonArray("1001").get(0).getAsJsonObject();
        assertEquals("303", last.get("product_id").getAsString());
        assertEquals("1", last.get("interested").getAsString());
    }

    @Test
    public void theCarouselRestoredAfterItsProcessWasKilledShowsItsProducts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsForMeCarouselActivity.class);
        ActivityController<ProductsForMeCarouselActivity> first = Robolectric.buildActivity(ProductsForMeCarouselActivity.class, intent).setup();
        waitFor("the first pushed product's page", () -> textView(root(first.get()), "Term Life 20") != null);
        Bundle saved = new Bundle();
        // Pause, save and stop follow the order the system uses before it kills a stopped screen,
        // so the Bundle holds what a real restore would get.
        first.pause().saveInstanceState(saved).stop();
        // the new process the system starts for the screen has none of the old one's static state
        for (Class<?> each : new Class<?>[]{ProductsForMeCarouselActivity.class, ProductsPagerAdapter.class, MyProductsForMeFragment.class}) {
            for (Field field : each.getDeclaredFields()) {
                // Final fields are skipped because reflection cannot set static finals; int fields
                // go back to 0 and every other field to null, which are the values a fresh class
                // load would give.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        // setup(saved) recreates the activity and its fragments from the Bundle alone, so the
        // products must be loaded again without relying on any cleared static field.
        ProductsForMeCarouselActivity carousel = Robolectric.buildActivity(ProductsForMeCarouselActivity.class, intent).setup(saved).get();
        waitFor("the page again", () -> textView(root(carousel), "Term Life 20") != null
                && textView(root(carousel), "Term Life 20").isShown());
    }

    @Test
    public void pagesBuiltForTheAdapterAreCounted() throws Exception {
        // A plain FragmentActivity is enough here, because the adapter and its pages only need a
        // context and a fragment manager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This adapter is built and then dropped with three products; the count checked below must
        // be 2, so it has to come from the two pages given to the second adapter and not from this
        // list.
        new ProductsPagerAdapter(host, host.getSupportFragmentManager(), products("301", "302", "303"), null);
        ArrayList<ProductStoreItem> shown = products("304", "305");
        MyProductsForMeFragment[] pages = {(MyProductsForMeFragment) MyProductsForMeFragment.newInstance(host, 0, shown),
                (MyProductsForMeFragment) MyProductsForMeFragment.newInstance(host, 1, shown)};
        assertEquals(2, new ProductsPagerAdapter(host, host.getSupportFragmentManager(), pages).getCount());
    }

    /**
     * Builds items with only their id set; every other field keeps the default that
     * ProductStoreItem gives it.
     */
    private static ArrayList<ProductStoreItem> products(String... ids) {
        ArrayList<ProductStoreItem> list = new ArrayList<>();
        for (String id : ids) {
            ProductStoreItem item = new ProductStoreItem();
            item.setId(id);
            list.add(item);
        }
        return list;
    }

    @Test
    public void aProductsPageShowsThePushedCountAndSendsAFeedbackAnswer() throws Exception {
        // 304 has an answer stored (cta_response_json) and no base cta_json.
        ProductsDetail detail = Robolectric.buildActivity(ProductsDetail.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductsDetail.class).putExtra("PRODUCT_ID", "304")).setup().get();
        waitFor("the pushed count", () -> detail.findViewById(R.id.products_badge).isShown());
        // The badge shows the number of products pushed to the user, which is two in the records
        // the other tests read.
        assertEquals("2", ((TextView) detail.findViewById(R.id.products_badge)).getText().toString());
        waitFor("the feedback view", () -> detail.findViewById(R.id.articleDislikeLayout) != null
                && detail.findViewById(R.id.articleDislikeLayout).isShown());
        tap(detail.findViewById(R.id.articleDislikeLayout));
        waitFor("the answer to be kept", () -> {
            JsonArray views = stored("products").getAsJsonObject("views").getAsJsonArray("1001");
            return views != null && views.size() > 0 && views.get(views.size() - 1).getAsJsonObject().has("cta_response_json");
        });
        JsonArray views = stored("products").getAsJsonObject("views").getAsJsonArray("1001");
        // cta_response_json is stored as a string that holds JSON, so it is parsed again to reach
        // the first answer's status.
        assertEquals("2", JsonParser.parseString(views.get(views.size() - 1).getAsJsonObject()
                .get("cta_response_json").getAsString()).getAsJsonArray().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aProductsPageThatCannotLoadIsLeft() throws Exception {
        // With the backend stopped, the page's load fails, and the test expects the activity to
        // finish itself instead of showing an empty page.
        stopBackend();
        ProductsDetail detail = Robolectric.buildActivity(ProductsDetail.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductsDetail.class).putExtra("PRODUCT_ID", "301")).setup().get();
        waitFor("the page to close", detail::isFinishing);
    }

    @Test
    public void theOlderProductsForMeScreenOpens() throws Exception {
        // As the embedding app shows it in the main screen.
        ActivityController<SlidingMainActivity> main = Robolectric.buildActivity(SlidingMainActivity.class).create();
        ProductsForMe screen = new ProductsForMe();
        // The fragment is switched in before start, so it is attached while the activity moves
        // through start and resume.
        main.get().switchContent(screen);
        main.start().postCreate(null).resume().visible();
        waitFor("the screen", () -> screen.getView() != null && screen.getView().isShown());
    }
}
