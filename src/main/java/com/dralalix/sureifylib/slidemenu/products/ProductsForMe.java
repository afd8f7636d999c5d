/*
 * Builds the products screen at run time from a list fetched from the server. GetProducts requests
 * the products endpoint, and its onPostExecute adds one tappable panel per entry. Each panel is a
 * third of the display tall and holds a loading spinner, the product name and a bottom shadow
 * strip. Each panel also starts a DownloadImage task, whose bitmap is stored in productBitmap by
 * position and set as that panel's background, hiding its spinner. A tap saves the product's
 * fields in the "selected_product" preferences, which the contact screen reads later, and opens
 * the single-product screen.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.utils.Config;
import com.dralalix.sureifylib.utils.EnumClass;
import com.dralalix.sureifylib.utils.Progress;
import com.dralalix.sureifylib.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsForMe extends DralalixFragment {

    RelativeLayout mpermanent_life_insurance, mannuities, mtrust_services;
    TextView mpermanent_life_insurance_tv, mannuities_tv, mtrust_services_tv;
    View rootView;
    ProgressDialog progressDialog;
    Bitmap[] productBitmap = new Bitmap[100]; // Downloaded product images, indexed by product position
    SharedPreferences selected_product;
    SharedPreferences.Editor product_editor;
    /**
     * Product count from the last response. setImage adds it to a panel id to find that panel's
     * spinner, and it is set before any DownloadImage task starts.
     */
    int no_of_products = 0;
    Activity sma;
    HashMap<String, String> hashMap;
    LinearLayout products_layout;
    /**
     * Loop index kept as a field. Listeners get their position through products_click's final
     * parameter instead, so later changes to this field do not affect them.
     */
    int i;

    Progress progress;

    @Override
    public void onAttach(Activity sma) {
        super.onAttach(sma);
        this.sma = sma;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_products_for_me, container, false);
        // No query parameters are passed for the product list request.
        hashMap = null;

        ((AppCompatActivity)sma).getSupportActionBar().show();
        Utils.initStyleActionBar(EnumClass.ActionBarStyles.SLIDING, sma, "Products for Me", R.drawable.ic_refresh, null);
        ImageView right_menu = (ImageView) ((AppCompatActivity)sma).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_img);
        // The action bar's right image is hidden on this screen.
        right_menu.setVisibility(View.GONE);

        // The task's onPostExecute runs on the main thread after this method returns, so
        // products_layout, assigned below, is set by the time panels are added.
        new GetProducts().execute(Config.PRODUCTS_URL);
        selected_product = getActivity().getSharedPreferences("selected_product",0);
        product_editor = selected_product.edit();

        products_layout = (LinearLayout)rootView.findViewById(R.id.products_layout);

        return rootView;
    }

    private void setImage(Bitmap image_args, Integer layout_id) {

        ProgressBar spinner;
        // The spinner id is the panel id plus the product count; with 3 products, panel 1's
        // spinner has id 4.
        spinner = (ProgressBar) rootView.findViewById(layout_id + no_of_products);
        System.out.println("id in set image" + (layout_id + no_of_products));

        if (layout_id != null) {
            System.out.println("Img not null");
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(layout_id); // Get the target Layout

            // If the download returned null, no background is set and the spinner keeps running.
            if (image_args != null) {
                relativeLayout.setBackgroundDrawable(new BitmapDrawable(image_args)); // Set the image
                spinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a listener holding one product's fields. They are saved only on tap, so the
     * preferences always hold the last tapped product.
     */
    View.OnClickListener products_click(final String id, final String name, final String desc, final String img, final int index) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                product_editor.putString("product_id", id);
                product_editor.putString("product_name", name);
                product_editor.putString("product_image", img);
                product_editor.putString("product_description", desc);
                product_editor.commit();

                System.out.println("index"+index);
                System.out.println("products for me"+productBitmap[index]);

                // Only this instance's class goes into the Intent, and the system creates the
                // started activity itself. The bitmap is still null if that product's download has
                // not finished.
                ProductsSingleView productsSingleView = new ProductsSingleView(productBitmap[index]);
                Intent intent = new Intent(getActivity().getApplicationContext(), productsSingleView.getClass());
                startActivity(intent);
            }
        };
    }

    private class GetProducts extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            // call GET request to the web service
            String response = httpMethods.GET(urls[0], hashMap);
            return response;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            //result is the response of the API call

            try {
                // The display height sizes each panel to a third of the screen.
                Display display = sma.getWindowManager().getDefaultDisplay();
                Point size = new Point();

                display.getSize(size);

                System.out.println("result is" + result);
                JSONObject obj = new JSONObject(result);
                JSONArray jarray = obj.getJSONArray("data");
                System.out.println("result is" + jarray); // JSONArray result

                no_of_products = jarray.length();

                String product_ids[] = new String[no_of_products];
                String product_names[] = new String[no_of_products];
                String product_desc[] = new String[no_of_products];
                String product_image[] = new String[no_of_products];

                for (i=0;i<no_of_products;i++) {

                    JSONObject innerobj = jarray.getJSONObject(i);

                    product_ids[i] = innerobj.getString("id");
                    product_names[i] = innerobj.getString("name");
                    product_desc[i] = innerobj.getString("description");
                    product_image[i] = innerobj.getString("image");

                    System.out.println("id" + product_ids[i]);
                    System.out.println("name" + product_names[i]);
                    System.out.println("desc" + product_desc[i]);
                    System.out.println("img" + product_image[i]);

                    // Replace %&bullets&% with \n  •\t
                    if (product_desc[i].toLowerCase().contains("%&bullets&%".toLowerCase())) {
                        String desc = product_desc[i].replaceAll("%&bullets&%", "\n  •\t");
                        product_desc[i] = desc;
                    }

                    RelativeLayout product_container = new RelativeLayout(getActivity().getApplicationContext());
                    // Panel ids are positions 0 to count-1 and spinner ids run from count to
                    // 2*count-1, so the two ranges do not overlap within one list.
                    product_container.setId(i);
                    RelativeLayout.LayoutParams product_container_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size.y / 3);
                    product_container.setOnClickListener(products_click(product_ids[i], product_names[i], product_desc[i], product_image[i], i));
                    product_container.setLayoutParams(product_container_params);

                    ProgressBar product_img_progrss_bar = new ProgressBar(getActivity().getApplicationContext());
                    // The spinner is a fixed 80 by 80 size, centered in its panel.
                    RelativeLayout.LayoutParams product_img_progrss_bar_params = new RelativeLayout.LayoutParams(80, 80); // width, height
                    product_img_progrss_bar_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    product_img_progrss_bar.setId(i + jarray.length());
                    product_img_progrss_bar.setLayoutParams(product_img_progrss_bar_params);
                    product_container.addView(product_img_progrss_bar);

                    new DownloadImage(i).execute(product_image[i]); // Set image asynchronously in the background
                    TextView product_name = new TextView(getActivity().getApplicationContext());
                    RelativeLayout.LayoutParams product_name_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    product_name.setText(product_names[i]);
                    product_name_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    product_name_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    product_name_params.bottomMargin = 5;
                    product_name.setShadowLayer(22, 2, 2, Color.parseColor("#343740"));
                    product_name.setTextColor(Color.parseColor("#FFFFFF"));
                    product_name.setTextSize(26);
                    product_name.setTypeface(fontUtils.getAppBoldFont());
                    product_name.setLayoutParams(product_name_params);

                    View view = new View(getActivity().getApplicationContext());
                    RelativeLayout.LayoutParams view_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 20); // width, height
                    view_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // The shadow strip is added before the name, so the name draws over it at the
                    // panel's bottom.
                    view.setBackground(getResources().getDrawable(R.drawable.shadow_up));
                    view.setLayoutParams(view_params);
                    product_container.addView(view);

                    product_container.addView(product_name); // Add to product container
                    // Panels are added one at a time, so panels built before a failing entry stay
                    // on screen when the loop throws.
                    products_layout.addView(product_container); // Add to layout
                }

            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
            }
            finally {
                // The loading dialog is dismissed whether or not parsing succeeded.
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Downloads one product image. The position given to the constructor ties the result to its
     * panel and to its productBitmap slot.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {
        Integer imageId = null;

        public DownloadImage(int i) {
            imageId = i;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            System.out.println(url[0]);
            System.out.println(imageId);
            HTTPMethods httpMethods = new HTTPMethods(getActivity());
            return httpMethods.downloadImage(url[0]);
        }

        protected void onPostExecute(Bitmap image) {
            try {
                // Stored before setImage so that a tap on the panel passes this bitmap to the
                // single-product screen, even if it is null.
                productBitmap[imageId] = image;
                System.out.println("imageId" + imageId);
                System.out.println("image" + image);
                System.out.println("productBitmap" + productBitmap[imageId]);
                setImage(image, imageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
