/*
 * Binds each educational list item to a card in a swipeable card stack, showing its title, HTML
 * text, page counter, banner image and an optional call-to-action area. getView reuses a cached
 * ViewHolder and calls addCard to fill the card. setCardButtons gives a first card the list button
 * and every other card the previous and next arrows. setCTAView picks either a like/dislike
 * feedback view or a configured button, based on the item's CTA type and JSON. Each handled CTA
 * tap starts a PostEducationalLists task, which writes the tapped status back onto the item on the
 * UI thread and then posts it to the server in the background.
 */
package com.dralalix.sureifylib.slidemenu.educationalLists.CardStackView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.config.Config;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.helpAndSupport.DralalixWebviewActivity;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;
import com.dralalix.sureifylib.transport.HTTPMethods;
import com.dralalix.sureifylib.utils.Utils;
import com.yuyakaido.android.cardstackview.CardStackView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationalListCardAdapter extends ArrayAdapter<EducationalListItem>{

    /**
     * Loaded once in the constructor and reused on every bind, so binding never reads fonts
     * through FontUtil.
     */
    private Typeface mFSElliotProLight;
    private Typeface mFSElliotProBold;
    private Typeface mFSElliotProRegular;

    private String EDUCATIONAL_LIST_ID = "educational_list_id";
    private String LIST_DATA = "list_data";
    private String CARDS_DATA = "cards_data";
    String CTA_RESPONSE_JSON = "cta_response_json";

    /**
     * Sent as list_id with every CTA post made from this adapter.
     */
    String EDU_LIST_ID;
    /**
     * Used for swipes, finishing, layout inflation, dialogs and starting the web view and article
     * screens.
     */
    private EducationalListsActivity educationalListsActivity;
    /**
     * Used only by the previous arrow, to bring back the last swiped card.
     */
    private CardStackView cardStackView;
    private Context context;
    private FontUtil fontUtil;

    /**
     * Passes 0 as the layout resource because getView inflates its own card layout rather than
     * relying on ArrayAdapter's default view.
     */
    EducationalListCardAdapter(String eduListID, Context context, EducationalListsActivity activity, CardStackView cardStackView) {
        super(context, 0);
        this.EDU_LIST_ID = eduListID;
        this.educationalListsActivity = activity;
        this.cardStackView = cardStackView;
        this.context = context;
        fontUtil = new FontUtil(context);
        createTypefaces();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is inflated and cached only for a new view; recycled views reuse the holder
        // from the tag. For that reason addCard resets every view it touches, or a card could keep
        // another card's buttons or CTA.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tourist_spot_card, parent, false);
            viewHolder = new ViewHolder(convertView, getContext());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        addCard(convertView, viewHolder, position);
        return convertView;
    }

    private void createTypefaces() {
        mFSElliotProLight = fontUtil.getAppLightFont();
        mFSElliotProBold = fontUtil.getAppBoldFont();
        mFSElliotProRegular = fontUtil.getAppRegularFont();

    }

    private void addTitle(ViewHolder viewHolder, EducationalListItem item, int position) {
        viewHolder.mListicleTitle.setText(item.getName());
        // The heading role needs API 28. Below that, the role is announced by appending ",
        // heading" to the spoken name.
        if (Build.VERSION.SDK_INT >= 28) {
            viewHolder.mListicleTitle.setAccessibilityHeading(true);
        } else {
            viewHolder.mListicleTitle.setContentDescription(item.getName() + ",  heading");
        }
        viewHolder.mListicleTitle.setTextColor(getContext().getResources().getColor(R.color.greyDarkMedium,educationalListsActivity.getTheme()));
        // The larger title is chosen by position rather than by the item's first-card flag.
        // Position 0 gets size 24 and every other position gets 16.
        if(position == 0) {
            viewHolder.mListicleTitle.setTextSize(24);
        } else {
            viewHolder.mListicleTitle.setTextSize(16);
        }
        viewHolder.mListicleTitle.setTypeface(mFSElliotProBold);
    }

    /**
     * Shows only the list button, which asks the activity to swipe left from position 0. Both
     * arrows are hidden so a recycled view does not keep them.
     */
    private void setListButton(final ViewHolder viewHolder) {
        viewHolder.mListButton.setVisibility(View.VISIBLE);
        viewHolder.mPrevious.setVisibility(View.GONE);
        viewHolder.mNext.setVisibility(View.GONE);

        viewHolder.mListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    educationalListsActivity.swipeLeft(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows both arrows and hides the list button. The previous arrow calls reverse on the card
     * stack to rewind one card.
     */
    private void setPrevButton(final ViewHolder viewHolder) {
        viewHolder.mListButton.setVisibility(View.GONE);
        viewHolder.mPrevious.setVisibility(View.VISIBLE);
        viewHolder.mNext.setVisibility(View.VISIBLE);

        viewHolder.mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    cardStackView.reverse();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The click handler swipes left from this position and finishes the activity when pos is the
     * last position. The visibility check below hides this arrow on the last card.
     */
    private void setNextButton(final ViewHolder viewHolder, final int pos) {
        viewHolder.mNext.setVisibility(View.VISIBLE);
        viewHolder.mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    educationalListsActivity.swipeLeft(pos);
                    if(pos == getCount() - 1) {
                        educationalListsActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Example: with 5 items, position 4 is the last, so its next arrow is hidden even though
        // setPrevButton had just made it visible.
        if(pos == getCount() - 1) {
            viewHolder.mNext.setVisibility(View.GONE);
        }
    }

    /**
     * The text is parsed as HTML, so tags in the description or body render as styling instead of
     * showing as literal text.
     */
    private void setDesc(ViewHolder viewHolder, String descString) {
        viewHolder.mListicleDesc.setTypeface(mFSElliotProRegular);
        viewHolder.mListicleDesc.setText(Html.fromHtml(descString));
    }

    /**
     * The first position is not counted: the total is getCount() - 1 and position 0 hides the
     * counter. Example: 5 items at position 3 show "3 of 4". On position 0 the text is still set
     * but hidden, and its spoken description is cleared.
     */
    private void setPageNum(ViewHolder viewHolder, int position) {
        if(position == 0) {
            viewHolder.mPageNum.setVisibility(View.GONE);
            viewHolder.mPageNum.setContentDescription("");
        } else {
            viewHolder.mPageNum.setVisibility(View.VISIBLE);
            viewHolder.mPageNum.setContentDescription(position + " of " + (getCount() - 1));
        }
        viewHolder.mPageNum.setText(position + " of " + (getCount() - 1));
        viewHolder.mPageNum.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        viewHolder.mPageNum.setTypeface(mFSElliotProLight);
    }

    /**
     * Clears the container first so a recycled card never keeps a previous CTA. When there is no
     * CTA view, the empty container is kept out of accessibility.
     */
    private void addCTAView(ViewHolder viewHolder, View view, EducationalListItem item, String cardID) {
        View ctaView = setCTAView(item, cardID);
        viewHolder.ctaType.removeAllViews();
        if(ctaView != null) {
            viewHolder.ctaType.addView(ctaView);
            viewHolder.ctaType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        } else {
            viewHolder.ctaType.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Returns the text the card shows: the description for a first card and the body for every
     * other card. It also sets which navigation buttons are visible.
     */
    private String setCardButtons(EducationalListItem item, ViewHolder viewHolder, int position) {
        String  descString = "";
        if(item.isFirstCard()) {
            setListButton(viewHolder);
            descString = item.getDescription();

        } else {
            setPrevButton(viewHolder);
            setNextButton(viewHolder, position);
            descString = item.getBody();
        }

        return descString;
    }

    /**
     * Any exception while filling the card is logged and the view is still returned. A bad item
     * therefore shows a partly filled card instead of stopping the list.
     */
    private View addCard(View view, ViewHolder viewHolder, int position) {
        try {
            EducationalListItem item = getItem(position);
            if (item == null) return view;
            addTitle(viewHolder, item, position);

            viewHolder.mListButton.setTypeface(mFSElliotProBold);

            String descString = setCardButtons(item, viewHolder, position);
            setDesc(viewHolder, descString);

            setPageNum(viewHolder, position);

            // Glide shows the placeholder until the banner loads. Loading into the same reused
            // ImageView lets Glide replace a request left over from the recycled card.
            Glide.with(getContext()).load(item.getImage()).placeholder(R.drawable.ic_image_area_edu).into(viewHolder.mListicleImg);

            // The item's id becomes the card_id in every CTA post made from this card.
            addCTAView(viewHolder, view, item, item.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Returns null, meaning no CTA, when the chosen JSON is null, "[[]]" or "null", or when the
     * type is 70001 or empty. Type 70003 builds the like/dislike view, and any other type builds a
     * button.
     */
    private View setCTAView(EducationalListItem mArticle, String mCardID) {
        View view = null;
        try {
            String mCTAType = mArticle.getCtaType();
            String mCTAJSON;
            // The saved response is preferred once it holds an array, which is what onPreExecute
            // writes after a tap; otherwise the configured CTA JSON is used. Example: a response
            // of "null" falls back to ctaJSON. A null response or a null type throws, the
            // exception is caught below, and the card gets no CTA.
            if(!mArticle.getCtaResponseJSON().equals("") && !mArticle.getCtaResponseJSON().equals("null") && mArticle.getCtaResponseJSON().contains("[")) {
                mCTAJSON = mArticle.getCtaResponseJSON();
            } else {
                mCTAJSON = mArticle.getCtaJSON();
            }
            if (mCTAJSON == null || mCTAJSON.equals("[[]]") || mCTAJSON.equals("null") || mCTAType.equals("70001") || mCTAType.equals("")) {
                return null;
            }

            if (mCTAType.equals("70003")) {
                view = FeedbackView(mArticle, mCTAType, mCTAJSON, mCardID);
            } else {
                view = CTAButton(mArticle, mCTAType, mCTAJSON, mCardID);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Reads feedback_prompt and status from the first object of the JSON array. If that object or
     * the prompt is missing, the JSONException skips the rest, and the view is returned with
     * default icons and no click listeners.
     */
    private View FeedbackView(final EducationalListItem mArticle, final String mCTAType, final String mCTAJSON, final String mCardID) {
        LayoutInflater layoutInflater = educationalListsActivity.getLayoutInflater();
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.article_feedback_like_dislike, null);

        final ImageView mArticleLike = view.findViewById(R.id.articleLike);
        final ImageView mArticleDislike = view.findViewById(R.id.articleDislike);
        TextView mFeedbackPrompt = view.findViewById(R.id.feedbackPrompt);
        mFeedbackPrompt.setTextSize(14);
        RelativeLayout mLikeLayout = view.findViewById(R.id.articleLikeLayout);
        RelativeLayout mDislikeLayout = view.findViewById(R.id.articleDislikeLayout);

        mArticleLike.setContentDescription("Like, Button, Not Selected");
        mArticleDislike.setContentDescription("Dislike, Button, Not Selected");

        try {
            JSONObject mCTAJSONObj = new JSONArray(mCTAJSON).getJSONObject(0);
            Typeface font_typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Nunito-Regular.ttf");
            mFeedbackPrompt.setText(mCTAJSONObj.getString("feedback_prompt"));
            mFeedbackPrompt.setTypeface(font_typeface);

            // A missing, empty or null status highlights neither icon. "1" highlights like, and
            // any other value highlights dislike.
            if(mCTAJSONObj.has("status")) {
                if (!mCTAJSONObj.isNull("status") && !mCTAJSONObj.getString("status").equals("")) {
                    if (mCTAJSONObj.getString("status").equals("1")) {
                        mArticleLike.setImageResource(R.drawable.ic_like_blue);
                        mArticleLike.setContentDescription("Like, Button, Selected");
                    } else {
                        mArticleDislike.setImageResource(R.drawable.ic_dislike_red);
                        mArticleDislike.setContentDescription("Dislike, Button, Selected");
                    }
                }
            }

                // Each tap swaps both icons so only one is highlighted, then posts status "1"; the
                // dislike layout below posts "0". Every tap posts again, even if that icon was
                // already selected.
                mLikeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mArticleDislike.setImageResource(R.drawable.ic_dislike);
                        mArticleLike.setImageResource(R.drawable.ic_like_blue);
                        // SERIAL_EXECUTOR queues like and dislike posts so they reach the server
                        // in the order they were tapped.
                        new PostEducationalLists(mArticle, EDU_LIST_ID, mCardID, mCTAType, mCTAJSON, "1").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                        mArticleLike.setContentDescription("Like, Button, Selected");
                        mArticleDislike.setContentDescription("Dislike, Button, Not Selected");

                        mArticleLike.announceForAccessibility("Like, Button, Selected");
                    }
                });

                mDislikeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mArticleLike.setImageResource(R.drawable.ic_like);
                        mArticleDislike.setImageResource(R.drawable.ic_dislike_red);
                        new PostEducationalLists(mArticle, EDU_LIST_ID, mCardID, mCTAType, mCTAJSON, "0").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                        mArticleLike.setContentDescription("Like, Button, Not Selected");
                        mArticleDislike.setContentDescription("Dislike Button, Selected");

                        mArticleDislike.announceForAccessibility("Dislike, Button, Selected");
                    }
                });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private View CTAButton(EducationalListItem mArticle, String mCTAType, String mCTAJSON, String mCardID) {

        // Builds the button in code: full width, 54 dp tall with a 10 dp top margin, pinned to the
        // top of the CTA container, with white text on the CTA drawable and an ellipsis when the
        // label is too long.
        Button button = new Button(educationalListsActivity.getApplicationContext());
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(54, educationalListsActivity.getApplicationContext()));
        buttonLayoutParams.setMargins(0, (int) Utils.convertDpToPixel(10, educationalListsActivity), 0, 0);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        button.setLayoutParams(buttonLayoutParams);
        button.setPadding(20, 0, 20, 0);
        button.setBackground(context.getResources().getDrawable(R.drawable.edu_list_cta_btn, context.getTheme()));
        button.setTextColor(0xFFFFFFFF);

        button.setTypeface(mFSElliotProBold);

        button.setFocusable(true);

        button.setEllipsize(TextUtils.TruncateAt.END);

        return CTAButtonFunctionality(mArticle, mCTAType, mCTAJSON, button, mCardID);
    }

    /**
     * Sets the label from button_label and attaches a handler only for types 70002, 70004 and
     * 70005; any other type gets a labelled button with no click action. If button_label is
     * missing, the button is returned with no text and no listener.
     */
    private Button CTAButtonFunctionality(final EducationalListItem mArticle, final String mCTAType, final String mCTAJSON, Button button, final String mCardID) {
        try {
            final JSONObject mCTAJSONObj = new JSONArray(mCTAJSON).getJSONObject(0);
            button.setText(mCTAJSONObj.getString("button_label"));

            if (mCTAType.equals("70002")) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // These posts use THREAD_POOL_EXECUTOR, so unlike the serial feedback
                            // posts they may run at the same time as each other. onPreExecute
                            // still runs first on this thread, so the item's stored response is
                            // updated before the dialog appears.
                            new PostEducationalLists(mArticle, EDU_LIST_ID, mCardID, mCTAType, mCTAJSON, "1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            AlertDialog.Builder adb = new AlertDialog.Builder(educationalListsActivity);
                            adb.setInverseBackgroundForced(true);
                            adb.setTitle("");
                            adb.setMessage(mCTAJSONObj.getString("confirm_message"));
                            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            adb.setCancelable(true);
                            adb.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (mCTAType.equals("70004")) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            new PostEducationalLists(mArticle, EDU_LIST_ID, mCardID, mCTAType, mCTAJSON, "1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            // The web view opens only when cta_url parses to a non-empty URI. The
                            // post is sent either way.
                            Uri uri = Uri.parse(mCTAJSONObj.getString("cta_url"));
                            Intent intent = new Intent(educationalListsActivity, DralalixWebviewActivity.class);
                            if (uri != null && !uri.equals(Uri.EMPTY)) {
                                intent.putExtra("url", uri.toString());
                                educationalListsActivity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else if (mCTAType.equals("70005")) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            new PostEducationalLists(mArticle, EDU_LIST_ID, mCardID, mCTAType, mCTAJSON, "1").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                            Intent intent = new Intent(educationalListsActivity.getApplicationContext(), DisplayArticleActivity.class);
                            // The article id comes from article_id in the CTA JSON. The list
                            // activity is then finished, so it does not remain on the back stack
                            // behind the article.
                            intent.putExtra("ARTICLE_ID", mCTAJSONObj.getString("article_id"));
                            educationalListsActivity.startActivity(intent);
                            educationalListsActivity.finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return button;
    }

    /**
     * Records and posts one CTA response. It carries the item, list id, card id, CTA type, the CTA
     * JSON it was built from, and the status to record: "1" for likes and buttons, "0" for
     * dislikes.
     */
    private class PostEducationalLists extends AsyncTask<String, Void, String> {
        EducationalListItem mArticle;
        String mEduListID;
        String mCardID;
        String mCTAType;
        String mCTAJSON;
        String mStatus;

        PostEducationalLists(EducationalListItem article, String eduListID, String cardID, String ctaType, String ctaJSON, String status) {
            this.mArticle = article;
            this.mEduListID = eduListID;
            this.mCardID = cardID;
            this.mCTAType = ctaType;
            this.mCTAJSON = ctaJSON;
            this.mStatus = status;
        }

        @Override
        protected void onPreExecute() {
            // Stores the tapped status on the item, on the UI thread and in tap order, so the
            // next bind prefers it in setCTAView and shows the chosen state.
            try {
                JSONArray mCTAJSONArr = new JSONArray(mCTAJSON);
                mCTAJSONArr.getJSONObject(0).put("status", mStatus);
                mArticle.setCtaResponseJSON(mCTAJSONArr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String response) {

        }

        /**
         * Rebuilds the array from the task's CTA JSON, sets status on its first object, and posts
         * list_id, card_id, cta_type and cta_response_json to Config.GET_EDUCATIONAL_LISTS. A JSON
         * error is only logged, and the post still goes out with whatever params were added before
         * the error.
         */
        @Override
        protected String doInBackground(String... params) {

            HTTPMethods httpMethods = new HTTPMethods(educationalListsActivity.getApplicationContext());
            HashMap<String, String> postParams = new HashMap<>();

            try {
                JSONArray mCTAJSONArr = new JSONArray(mCTAJSON);
                JSONObject mCTAJSONObj = mCTAJSONArr.getJSONObject(0);
                mCTAJSONObj.put("status", mStatus);
                postParams.put("list_id", mEduListID);
                postParams.put("card_id", mCardID);
                postParams.put("cta_type", mCTAType);
                postParams.put("cta_response_json", mCTAJSONArr.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return httpMethods.httpPost(Config.GET_EDUCATIONAL_LISTS, postParams);
        }
    }


    /**
     * Looks up the card's child views once per inflated view, so rebinding a recycled card avoids
     * repeated findViewById calls.
     */
    private static class ViewHolder {
        public ImageView image;

        Context context;

        TextView mListicleTitle;
        TextView mListicleDesc;
        TextView mPageNum;
        Button mListButton;
        ImageView mPrevious;
        ImageView mNext;
        ImageView mListicleImg;
        RelativeLayout ctaType;

        ViewHolder(View view, Context mContext) {
            this.context = mContext;

            mListicleTitle = (TextView) view.findViewById(R.id.listicleTitle);
            mListicleDesc = (TextView) view.findViewById(R.id.listicleDesc);
            mPageNum = view.findViewById(R.id.pageNum);
            mListButton = view.findViewById(R.id.listButton);
            mPrevious = view.findViewById(R.id.previous);
            mNext = view.findViewById(R.id.next);
            mListicleImg = view.findViewById(R.id.listicleBanner);

            // Inter-word justification exists only from API 26, so older devices keep the default
            // text alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mListicleDesc.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }

            ctaType = (RelativeLayout) view.findViewById(R.id.ctaType);
        }
    }
}
