/*
 * Shows one product's detail screen: its name in the action bar and header, a header image, and
 * its HTML description in a WebView. The product's fields come from the "selected_product"
 * SharedPreferences, while the header bitmap comes from the static product_bitmap. Any call of the
 * Bitmap constructor overwrites that field for all instances, but Android itself starts activities
 * through the no-arg constructor. onCreate builds the whole screen in one pass. setImage paints a
 * bitmap onto a layout found by id; onCreate uses it with the static bitmap, and DownloadImage
 * uses it after a background download.
 */
package com.dralalix.sureifylib.slidemenu.products;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.DralalixAppCompactAcivity;
import com.dralalix.sureifylib.SuriefyWebClient;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.EnumClass;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

public class ProductsSingleView extends DralalixAppCompactAcivity {
    RelativeLayout mpermanent_life_insurance;
    Animation fadein;
    TextView mpermanent_life_insurance_tv;
    String product_image,product_name,product_description,product_id;
    /**
     * Static so a value given to the Bitmap constructor is still there when the system-created
     * instance runs onCreate; it stays null if that constructor was never called.
     */
    static Bitmap product_bitmap;
    Point size;
    Button minterested_btn;
    Display display;
    View actionBarView;
    ImageView actionBarImage;
    public ProductsSingleView(){}
    public ProductsSingleView(Bitmap bitmap){
        product_bitmap = bitmap;
        System.out.println("bitmap var"+bitmap);
        System.out.println("bitmap"+product_bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_singleview);
        System.out.println("bitmap"+product_bitmap);


        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);


        SharedPreferences sharedPreferences = getSharedPreferences("selected_product", Context.MODE_PRIVATE);

        // Missing keys default to null; a null name leaves the header text empty, and a null
        // description is appended to the page as the text "null".
        product_id = sharedPreferences.getString("product_id", null);
        product_image = sharedPreferences.getString("product_image", null);
        product_name = sharedPreferences.getString("product_name", null);
        product_description = sharedPreferences.getString("product_description", null);
        Log.e("productDesc",String.valueOf(product_description));
        // [1] Initializing action bar
        Utils.initStyleActionBar(EnumClass.ActionBarStyles.NORMAL, ProductsSingleView.this, product_name, null,R.drawable.ic_arrow_left);
        actionBarView = getSupportActionBar().getCustomView();

        // The left image of the custom action bar view acts as the back button.
        actionBarImage = (ImageView)actionBarView.findViewById(R.id.action_bar_left_img);

        actionBarImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        Utils.setStatusBarColor(this, UIUtils.themeAttributeToColor(R.attr.greyDarkDark, this, R.color.greyDarkDark));

        // Screen size in pixels; only the height is used, to size the header.
        display = this.getWindowManager().getDefaultDisplay();
        size= new Point();
        display.getSize(size);

        minterested_btn = (Button)findViewById(R.id.interested_btn);
        minterested_btn.setTypeface(fontUtils.getAppBoldFont());
        minterested_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The Interested button opens the contact screen for products.
                Intent intent = new Intent(getApplicationContext(), ProductsContactUs.class);

                startActivity(intent);
            }
        });

        LinearLayout ll = (LinearLayout)findViewById(R.id.main_layout);
        mpermanent_life_insurance_tv = (TextView)findViewById(R.id.permanent_life_insurance_tv);
        mpermanent_life_insurance_tv.setText(product_name);
        mpermanent_life_insurance_tv.setTypeface(fontUtils.getAppBoldFont());
        mpermanent_life_insurance = (RelativeLayout)findViewById(R.id.permanent_life_insurance);
        // Header height is a third of the screen height, so a 1920-pixel-tall display gives 640
        // px; the width wraps its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,size.y/3);
        mpermanent_life_insurance.setLayoutParams(params);
        // A fixed id lets setImage, which looks layouts up by id, find this header. The static
        // bitmap is applied right away, and a null bitmap leaves the layout's background
        // unchanged.
        mpermanent_life_insurance.setId(527);
        System.out.println("bitmap"+product_bitmap);
        setImage(product_bitmap, 527);
        WebView mwebView = (WebView)findViewById(R.id.product_description);
        mwebView.getSettings().setFixedFontFamily(fontUtils.getRegularFontPath());
        // Opening markup whose @font-face rule loads the app's bold font from the fontUtils URL;
        // the description goes into the body between this and the closing tags.
        String pgapage = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url("+fontUtils.getBoldFontUrl()+")}body {font-family: MyFont;font-size: medium;line-height:21px;text-align:justify;margin:0px!important;color: #343740; background-color: transparent;}</style></head><body>";
        mwebView.setWebViewClient(new SuriefyWebClient(ProductsSingleView.this));
        mwebView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams webparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, not dp.
        webparams.topMargin = 15;
        webparams.leftMargin = 15;
        webparams.bottomMargin = 5;
        mwebView.setLayoutParams(webparams);
        // The page body is the selected product's description, as ProductsForMe stored it (HTML).
        String pgaend = product_description;
        String html = pgapage + pgaend+"</body>"+"</html>";
        Log.e("desc",html);
        // The asset base URL lets relative references in the description resolve against the app's
        // assets folder.
        mwebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8",
                null);
        // Clearing first drops any running animation so the fade-in starts from the beginning.
        mwebView.clearAnimation();
        mwebView.startAnimation(fadein);
    }

    /**
     * A null id or a null bitmap leaves the view untouched; otherwise the bitmap becomes the
     * layout's background, which BitmapDrawable stretches to the view's bounds.
     */
    private void setImage(Bitmap bitmap, Integer img_id) {
        BitmapDrawable background;
        if(img_id != null) {
            System.out.println("Img not null");
            System.out.println("img id"+img_id +" bitmap"+bitmap);
            RelativeLayout layout = (RelativeLayout) findViewById(img_id);
            if (bitmap != null) {
                background = new BitmapDrawable(getResources(), bitmap);
                layout.setBackground(background);

            }
        }
    }
    /**
     * Downloads an image off the main thread, then applies it with setImage to the layout whose id
     * was given at construction.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {

        Integer imageId = null;
        public  DownloadImage(int id){
            imageId = id;
        }
        @Override
        protected Bitmap doInBackground(String... URL) {
            // Only the first URL passed to execute is used.
            String imageURL = URL[0];
            System.out.println(URL[0]);
             System.out.println(imageId);


            HTTPMethods httpMethods = new HTTPMethods(ProductsSingleView.this);
            Bitmap bitmap = httpMethods.downloadImage(imageURL);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // onPostExecute runs on the UI thread, so setImage may touch views here; any
                // exception, such as from a missing layout, is printed and ignored.
                setImage(result,imageId);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
