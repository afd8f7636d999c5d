/*
 * A title-less dialog that shows an image and a message in the app's bold font. Values passed to
 * the constructor are applied in onCreate, and changeInfo replaces them later.
 */
package com.dralalix.sureifylib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.fonts.FontUtil;

public class Progress extends Dialog {

    String text;
    int imgId;
    Activity activity;
    FontUtil fontUtils;
    TextView progress_text;
    ImageView progress_img;

    public Progress(Activity a, int id, String txt) {
        super(a);
        this.text = txt;
        this.imgId = id;
        this.activity = a;
        fontUtils = new FontUtil(a);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must precede setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress);
        progress_img = (ImageView) findViewById(R.id.progress_img);
        progress_text = (TextView) findViewById(R.id.progress_text);
        progress_text.setTypeface(fontUtils.getAppBoldFont());
        progress_img.setBackgroundResource(imgId);
        progress_text.setText(text);

    }

    /**
     * Valid only after onCreate has run, because the two views are null before that.
     */
    public void changeInfo(int id, String txt) {
        progress_img.setBackgroundResource(id);
        progress_text.setText(txt);
    }
}
