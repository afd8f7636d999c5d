/*
 * Builds product-category tiles in code, one RelativeLayout per addLayout call, sized as fractions
 * of the display size measured once in the constructor. setProductCategoryList must be called
 * before addLayout. addLayout then reads the category at index i and stacks its picture, a shadow
 * drawable and a centred icon in a FrameLayout. It puts the category name below that frame and
 * wires a click that opens ProductsStore for the category. Pictures and icons are loaded through
 * Glide, and each finished tile is returned for the caller to place.
 */
package com.dralalix.sureifylib.slidemenu.products.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.slidemenu.products.ProductsStore;
import com.dralalix.sureifylib.slidemenu.products.service.model.ProductCategory;
import com.dralalix.sureifylib.utils.UIUtils;
import com.dralalix.sureifylib.utils.Utils;

import java.util.ArrayList;

public class ProductsGridAdapter
{

    private Activity activity;
    /**
     * Display size in pixels, read once in the constructor; every tile dimension except the icon
     * is a fraction of size.x or size.y, so a later change of display size is not picked up by
     * this instance.
     */
    private Point size;
    private FontUtil fontUtils;

    /**
     * Null until setProductCategoryList is called; addLayout indexes it directly, so calling
     * addLayout earlier, or with i out of range, throws.
     */
    private ArrayList<ProductCategory> productCategoryList;

    public ProductsGridAdapter(Activity activity)
    {
        this.activity = activity;
        size = new Point();
        fontUtils = new FontUtil(activity);

        Display d = activity.getWindowManager().getDefaultDisplay();
        d.getSize(size);
    }

    public void setProductCategoryList(ArrayList<ProductCategory> productCategoryList)
    {
        // Keeps the caller's list reference, so changes made to that list later show up in tiles
        // built afterwards.
        this.productCategoryList = productCategoryList;
    }


    /**
     * x picks the side: 0 gives a right margin and the slidein_ltr animation, and any other value
     * gives a left margin and slidein_rtl. i is the index into the category list and also fixes
     * the picture frame's id.
     */
    public RelativeLayout addLayout(final int x, int i)
    {

        int w, h;
        final Animation extrabottomToUp = AnimationUtils.loadAnimation(activity, R.anim.slidein_rtl);
        final Animation bottomToUp = AnimationUtils.loadAnimation(activity, R.anim.slidein_ltr);

        Resources resources = activity.getResources();

        RelativeLayout layout = new RelativeLayout(activity);

        // Tile width is 145/325 of the screen width in whole pixels: on a 1080-pixel-wide screen
        // 1080 * 145 / 325 = 481, so two tiles take a little under 90 percent of the width.
        w = size.x * 145 / 325;
        h = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER;
        if (x == 0)
        {
            // The margin is 10/720 of the width, 15 pixels at 1080, so a tile built with x == 0
            // and one built with another x, set side by side, end up 30 pixels apart.
            params.rightMargin = size.x * 10 / 720;
            layout.startAnimation(bottomToUp);
        } else
        {
            params.leftMargin = size.x * 10 / 720;

            layout.startAnimation(extrabottomToUp);
        }

        layout.setLayoutParams(params);
        // The minimum height is 170/667 of the screen height, 489 pixels on a 1920-pixel-tall
        // screen, the same as the picture height used below.
        layout.setMinimumHeight(size.y * 170 / 667);
        layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


        ProductCategory productCategory = productCategoryList.get(i);


        final ImageView image = new ImageView(activity);

        int imageh = size.y * 170 / 667;

        FrameLayout.LayoutParams imageparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageh);

        // Glide fills the view once the image has loaded, so the tile can be returned before its
        // picture appears.
        Glide.with(activity).load(productCategory.getImage()).into(image);

        imageparams.gravity = Gravity.TOP;

        image.setLayoutParams(imageparams);
        image.setAlpha((float) 1);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView imageborder = new ImageView(activity);

        // Shadow height is tuned per screen width
        int border = size.y * 150 / 667;
        // A width of exactly 1080 uses 154/667 and a wider screen uses 148/667. For a
        // 1920-pixel-tall screen that gives 443 or 426 pixels instead of the default 431.
        if (size.x == 1080)
        {
            border = size.y * 154 / 667;
        }
        if (size.x > 1080)
        {
            border = size.y * 148 / 667;
        }

        // Same width as the tile, so the shadow spans the picture frame's full width.
        FrameLayout.LayoutParams imageborderparams = new FrameLayout.LayoutParams(size.x * 145 / 325, border);

        imageborder.setBackground(resources.getDrawable(R.drawable.shadow_down, activity.getTheme()));

        imageborder.setLayoutParams(imageborderparams);

        ImageView image2 = new ImageView(activity);
        float imageInDp = 50;

        // The icon is a fixed 50 dp square whatever the screen size, unlike the other parts of the
        // tile.
        int width = (int) Utils.convertDpToPixel(imageInDp, activity);
        int height = (int) Utils.convertDpToPixel(imageInDp, activity);


        FrameLayout.LayoutParams imageparams2 = new FrameLayout.LayoutParams(width, height);

        imageparams2.gravity = Gravity.CENTER;


        Glide.with(activity).load(productCategory.getIcon()).into(image2);

        image2.setLayoutParams(imageparams2);
        FrameLayout layout2 = new FrameLayout(activity);

        RelativeLayout.LayoutParams lparem = new RelativeLayout.LayoutParams(size.x * 145 / 325, size.y * 130 / 667);
        lparem.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lparem.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lparem.topMargin = size.x * 0 / 720;

        layout2.setLayoutParams(lparem);
        layout2.addView(image);
        layout2.addView(imageborder);
        // The id is i + 1 rather than i because RelativeLayout treats an anchor id of 0 as no
        // anchor. The name's BELOW rule needs a non-zero id, and the id must be set before that
        // rule reads getId().
        layout2.setId(i + 1);
        layout2.addView(image2);

        layout.addView(layout2);

        TextView categoryNameView = new TextView(activity);
        categoryNameView.setTypeface(fontUtils.getAppBoldFont());
        categoryNameView.setTextSize(16);

        categoryNameView.setTextColor(UIUtils.themeAttributeToColor(R.attr.greyDarkDark, activity, R.color.greyDarkDark));

        categoryNameView.setText(productCategory.getName());
        categoryNameView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        lparem = new RelativeLayout.LayoutParams(size.x * 145 / 325, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparem.addRule(RelativeLayout.BELOW, layout2.getId());
        lparem.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        categoryNameView.setPadding(0, 0, 0, 0);
        categoryNameView.setLayoutParams(lparem);
        categoryNameView.setMinHeight(size.y * 40 / 667);
        categoryNameView.setGravity(Gravity.CENTER);
        // Two minimum lines make one-line names as tall as two-line ones.
        categoryNameView.setMinLines(2);

        layout.addView(categoryNameView);
        // Screen readers speak the category name followed by the word button.
        layout.setContentDescription(categoryNameView.getText().toString() + " \n  button");
        layout.setBackground(resources.getDrawable(R.drawable.rounded_corner_stroke, activity.getTheme()));
        layout.setOnClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {

                // Opens ProductsStore with the category id and name as extras; request code 100
                // routes its result back to this activity's onActivityResult.
                Intent intent = new Intent(activity, ProductsStore.class);

                intent.putExtra("category_id", productCategory.getId());
                intent.putExtra("title", productCategory.getName());
                activity.startActivityForResult(intent, 100);
            }
        });
        return layout;
    }
}
