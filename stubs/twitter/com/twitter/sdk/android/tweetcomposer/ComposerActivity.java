// Stand-in for Twitter Kit's tweet composer (tweet-composer 3.3.0, not served here). The Builder makes
// the intent that opens the composer with the session, text and image. The screen shows the text to
// edit and a Tweet button. Twitter itself is not rebuilt: Tweet hands the app the result of a posted
// tweet, the broadcast "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS" with its EXTRA_TWEET_ID,
// and closes; back broadcasts the cancel action (TWEET_COMPOSE_CANCEL) and closes.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    static final String ACTION_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    static final String ACTION_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("TwitterSession must not be null");
            }
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra(EXTRA_USER_ID, session.getUserId());
            intent.putExtra(EXTRA_TEXT, text);
            intent.putExtra(EXTRA_IMAGE_URI, image);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        EditText text = new EditText(this);
        text.setHint("What's happening?");
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        Button tweet = new Button(this);
        tweet.setText("Tweet");
        tweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent(ACTION_SUCCESS).setPackage(getPackageName())
                        .putExtra(EXTRA_TWEET_ID, System.currentTimeMillis()));
                finish();
            }
        });
        screen.addView(text);
        screen.addView(tweet);
        setContentView(screen);
    }

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent(ACTION_CANCEL).setPackage(getPackageName()));
        finish();
    }
}
