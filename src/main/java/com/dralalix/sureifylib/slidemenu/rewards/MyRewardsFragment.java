/*
 * Builds one page of the rewards pager. newInstance packs a position and a scale into the
 * arguments, and onCreateView sizes the page from the screen width, loads the reward image with
 * Glide and wires a redeem button that opens RewardsRedemption with the chosen reward's details.
 * The reward comes from the shared static list RewardsMain.mGiftAndCharityClass, indexed by
 * position modulo its size, so that list must be filled before pages are created. onResume checks
 * a shared-preferences flag and, when it is set, swaps the content for a fresh RewardsMain through
 * the host activity. A nested AsyncTask can also download an image in the background and pass it
 * to setImage on the UI thread.
 */
package com.dralalix.sureifylib.slidemenu.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.SlidingMainActivity;
import com.dralalix.sureifylib.DralalixFragment;
import com.dralalix.sureifylib.http.HTTPMethods;
import com.dralalix.sureifylib.slidemenu.dashboard.OnSingleClickListener;
import com.dralalix.sureifylib.utils.MyLinearLayout;
import com.dralalix.sureifylib.sureifydata.controller.DataController;
import com.dralalix.sureifylib.utils.Utils;

/**
 * This Class creates a Fragment for one featured reward in the rewards pager
 * that the user can scroll through.
 */

public class MyRewardsFragment extends DralalixFragment {

    /**
     * Host activity, captured in onCreateView; the redeem listener builds its DataController from
     * it and Glide is bound to it for the image load.
     */
    Activity activity;
    /**
     * Pager position read from the arguments; it is always taken modulo the reward list size, so
     * positions past the end wrap around, e.g. pos 7 with 3 rewards shows index 1.
     */
    int pos;

    /**
     * Puts the position and scale into the argument bundle that onCreateView reads back;
     * Fragment.instantiate builds the fragment through its no-argument constructor, so the
     * arguments are how these values reach it, and they are kept when the system recreates the
     * fragment.
     */
    public static Fragment newInstance(Context context, int pos, float scale) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putFloat("scale", scale);
        return Fragment.instantiate(context,
                MyRewardsFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent container there is nowhere to attach the page, so no view is created.
        if (container == null) {
            return null;
        }

        activity = getActivity();

        // The display width in pixels drives every size below, scaled from a 1080-pixel-wide
        // design.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        //These layout parameters are scaled from the overall width of the device, using 1080 as the width in the design
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (size.x * 800) / 1080,
                (size.x * 500) / 1080);

        LinearLayout layoutView = (LinearLayout) inflater.inflate(
                R.layout.fragment_rewards_view_pager, container, false);

        // The reward list must be non-empty here and when the button is tapped, because a modulo
        // by a size of zero throws ArithmeticException.
        pos = getArguments().getInt("pos");
        TextView redeem = (TextView) layoutView.findViewById(R.id.pagerRedeemText);
        redeem.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent;
                intent = new Intent(getActivity(), RewardsRedemption.class);
                // Every extra comes from the same entry at pos modulo the list size, read when the
                // button is tapped rather than when the page was built.
                intent.putExtra("id", RewardsMain.mGiftAndCharityClass.get(pos % RewardsMain.mGiftAndCharityClass.size()).getId());
                intent.putExtra("company_name", RewardsMain.mGiftAndCharityClass.get(pos % RewardsMain.mGiftAndCharityClass.size()).getName());
                intent.putExtra("desc", RewardsMain.mGiftAndCharityClass.get(pos % RewardsMain.mGiftAndCharityClass.size()).getDescription());
                intent.putExtra("image", RewardsMain.mGiftAndCharityClass.get(pos % RewardsMain.mGiftAndCharityClass.size()).getImage());
                // RewardsMain.points must hold a decimal integer string, or parseInt throws
                // NumberFormatException before the activity starts.
                intent.putExtra("points", Integer.parseInt(RewardsMain.points));
                intent.putExtra("prevRewards", "1");
                // Entries whose type equals 56002, ignoring case, are sent with type "2"; all
                // others are sent with "1".
                if (RewardsMain.mGiftAndCharityClass.get(pos % RewardsMain.mGiftAndCharityClass.size()).getType().equalsIgnoreCase("56002")) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }

                // Recording the selection event is best effort: any exception is swallowed so the
                // redemption screen still opens.
                try {
                    DataController dataController = new DataController(activity);
                    dataController.saveEvent("selected_featured_" + RewardsMain.mGiftAndCharityClass.get(pos % RewardsMain.mGiftAndCharityClass.size()).getName());
                } catch (Exception e) {

                }

                startActivityForResult(intent, 1);
            }
        });
        redeem.setTypeface(fontUtils.getAppBoldFont());
        redeem.requestLayout();
        int redeemHeight;
        // On screens wider than 1080 pixels the 45dp height is scaled by width over 1440. The cast
        // truncates the dp conversion before the multiply, so 135 px on a 2160-pixel screen gives
        // 135 * 2160 / 1440 = 202.
        if (size.x > 1080) {
            redeemHeight = (int) Utils.convertDpToPixel(45, getActivity()) * size.x / 1440;
        } else {
            redeemHeight = (int) Utils.convertDpToPixel(45, getActivity());
        }
        // These params assume the redeem text sits inside a RelativeLayout; it takes the page
        // width and is pinned to the bottom of that parent.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                (size.x * 800) / 1080,
                redeemHeight);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        redeem.setLayoutParams(layoutParams1);

        ImageView pagerImage = (ImageView) layoutView.findViewById(R.id.pagerImg);
        String url = RewardsMain.mGiftAndCharityClass.get(pos % RewardsMain.mGiftAndCharityClass.size()).getImage();

        // The placeholder drawable is set before the Glide load starts.
        pagerImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_image_area, activity.getTheme()));
        Glide.with(activity)
                .load(url)
                .into(pagerImage);

        // The root applies the scale argument and takes the width-based size; a 1440-pixel screen
        // gives 1440 * 800 / 1080 = 1066 by 1440 * 500 / 1080 = 666 pixels.
        MyLinearLayout root = layoutView.findViewById(R.id.root);
        root.setScaleBoth(getArguments().getFloat("scale"));
        root.setLayoutParams(layoutParams);

        return layoutView;
    }

    /**
     * Ignores a null view or a null bitmap, so a failed download leaves whatever image the view
     * already shows.
     */
    private void setImage(Bitmap aBitmap, ImageView aImageViewArg) {
        if (aImageViewArg != null) {

            if (aBitmap != null) {
                aImageViewArg.setImageBitmap(aBitmap);
            }
        }
    }

    /**
     * Downloads an image URL off the UI thread through HTTPMethods and posts the bitmap to
     * imageView. The constructor that takes only an id leaves imageView null, so setImage then
     * sets nothing.
     */
    public class DownloadImage extends AsyncTask<String, Integer, Bitmap> {

        Integer imageId = null;
        ImageView imageView = null;
        int cachingId = -1;
        String mImageName = null;

        public DownloadImage(int aImageIdArg) {
            imageId = aImageIdArg;
        }

        public DownloadImage(ImageView aImageViewArg) {
            imageView = aImageViewArg;
        }

        public DownloadImage(ImageView aImageViewArg, int aCachingIdArg) {
            imageView = aImageViewArg;
            cachingId = aCachingIdArg;
        }

        @Override
        protected Bitmap doInBackground(String... params) {


            Bitmap bitmap = null;
            try {
                System.out.println(params[0]);
                HTTPMethods httpMethods = new HTTPMethods(getActivity());

                // mImageName keeps the tail from the last slash onward, e.g. "a/b/c.png" gives
                // "/c.png". A URL with no slash makes substring(-1) throw, and the catch turns
                // that into a null result.
                mImageName = params[0].substring(params[0].lastIndexOf("/"));
                bitmap = httpMethods.downloadSecuredImage(params[0]);

            } catch (Exception e) {
                System.out.println(mImageName);
                System.out.println(e);
                e.printStackTrace();
                return bitmap;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap _bitmap) {


            try {
                // onPostExecute runs on the UI thread, so the view can be changed here.
                setImage(_bitmap, imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Does nothing when the fragment is detached or when the host is not a SlidingMainActivity.
     */
    private void switchFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof SlidingMainActivity) {
            ((SlidingMainActivity) getActivity()).switchContent(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("rewardRefresh", 0); // 0 - for private mode
        // The flag defaults to "0" when unset; only the exact value "1" triggers a refresh.
        String val = sharedPreferences.getString("refresh", "0");
        if (val.equals("1")) {
            switchFragment(new RewardsMain());
            // Resetting the flag to "0" makes each refresh request act once; commit writes
            // synchronously, so the reset is stored before the next resume reads it.
            SharedPreferences.Editor editor = sharedPreferences.edit(); // get editor first
            editor.putString("refresh", "0"); // put this String value
            editor.commit();
        }
    }
}
