package com.dralalix.sureifylib.money.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.products.ProductsDetail;
import com.dralalix.sureifylib.slidemenu.products.ProductsStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The products store: a category of the grid lists the stand-in's products of that category, and
 * a product's page marks it interesting for the user (the settings turn on "apply now", which also
 * opens the apply page).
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
        ProductsStore store = Robolectric.buildActivity(ProductsStore.class, intent).setup().get();
        waitFor("the category's products", () -> textView(root(store), "Term Life 20") != null
                && textView(root(store), "Whole Life Plus") != null);
        assertEquals(null, textView(root(store), "Accident Protection"));

        tap(clickable(textView(root(store), "Term Life 20")));
        ProductsDetail detail = next(store, ProductsDetail.class);
        waitFor("the product's page", () -> detail.findViewById(R.id.iamInterestedButton).isShown());
        tap(detail.findViewById(R.id.iamInterestedButton));
        waitFor("the interest to be kept", () -> {
            JsonArray views = stored("products").getAsJsonObject("views").getAsJsonArray("1001");
            return views != null && views.size() > 0
                    && "1".equals(views.get(views.size() - 1).getAsJsonObject().get("interested").getAsString());
        });
        JsonArray views = stored("products").getAsJsonObject("views").getAsJsonArray("1001");
        JsonObject last = views.get(views.size() - 1).getAsJsonObject();
        assertEquals("301", last.get("product_id").getAsString());
        assertEquals("1", last.get("interested").getAsString());
    }
}
