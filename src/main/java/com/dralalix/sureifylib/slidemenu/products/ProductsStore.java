/*
 * Lists the products of one store category. onCreate wires the toolbar and an adapter whose row
 * click opens ProductsDetail with that product's id. It then asks ProductsRepository for products
 * and keeps only those whose category id equals the "category_id" extra. The empty label reads as
 * loading until the callback runs; afterwards it shows the no-products text and is visible only
 * when the filtered list is empty.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductStoreItem;
import com.dralalix.sureifylib.slidemenu.products.service.repository.ProductsRepository;
import com.dralalix.sureifylib.slidemenu.products.view.adapter.ProductsListAdapter;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.GetProductsListCallback;
import com.dralalix.sureifylib.slidemenu.products.view.callback.list.ProductClickCallback;

import java.util.ArrayList;

/**
 * The products of one store category, opened from a tile of the categories grid (extras
 * category_id and title). A product opens its detail screen.
 */
public class ProductsStore extends DralalixAppCompactAcivity {

    private ProductsListAdapter adapter;
    private TextView emptyTextView;
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_store);
        // May be null, in which case no product matches and the list stays empty.
        categoryId = getIntent().getStringExtra("category_id");

        TextView title = findViewById(R.id.customToolbarTitle);
        title.setText(getIntent().getStringExtra("title"));
        title.setTypeface(fontUtils.getAppBoldFont());
        ImageView back = findViewById(R.id.backArrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyTextView = findViewById(R.id.noProductsToDisplayTextView);
        emptyTextView.setTypeface(fontUtils.getAppBoldFont());
        // Shown until the repository callback replaces the text.
        emptyTextView.setText(R.string.loading_products);

        adapter = new ProductsListAdapter(this, new ProductClickCallback() {
            @Override
            public void onClick(ProductStoreItem productStoreItem) {
                Intent intent = new Intent(ProductsStore.this, ProductsDetail.class);
                // ProductsDetail receives the product's id under the "PRODUCT_ID" extra.
                intent.putExtra("PRODUCT_ID", productStoreItem.getId());
                startActivity(intent);
            }
        });
        ListView listView = findViewById(R.id.productsListView);
        listView.setAdapter(adapter);

        ProductsRepository.getInstance().getProducts(this, new GetProductsListCallback() {
            @Override
            public void onFetching(ArrayList<ProductStoreItem> productList) {
                ArrayList<ProductStoreItem> categoryProducts = new ArrayList<>();
                // A null product list is treated as no products rather than an error.
                if (productList != null) {
                    for (ProductStoreItem item : productList) {
                        // The comparison starts from categoryId, so items whose own category id is
                        // null are simply skipped.
                        if (categoryId != null && categoryId.equals(item.getCategoryId())) {
                            categoryProducts.add(item);
                        }
                    }
                }
                // The adapter always receives a list that is not null, and it is empty when
                // nothing matched.
                adapter.setProductsList(categoryProducts);
                emptyTextView.setText(R.string.no_products_to_display);
                // The label stays visible over an empty list and is hidden once any product shows.
                emptyTextView.setVisibility(categoryProducts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
