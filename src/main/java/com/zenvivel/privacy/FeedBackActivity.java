/*
 * Collects free-text feedback: onCreate opens the keyboard on the text box, and submit sends
 * non-blank text as a "feedback" event through UMPostUtils, then closes the screen. onResume and
 * onPause report the screen's lifecycle to the same UMPostUtils instance, and onPause also hides
 * the keyboard.
 */
package com.zenvivel.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.procommon.R;
import com.zenvivel.umlibrary.UMPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * description 意见反馈界面
 */
public class FeedBackActivity extends Activity {

    public ImageView backButton;
    public TextView submitButton;
    public EditText feedbackEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        backButton = findViewById(R.id.ido_feed_back);
        submitButton = findViewById(R.id.feedback_sub);
        feedbackEdit = findViewById(R.id.feedback_edit);

        // Deferred by 200 ms so that focus and the keyboard request run after onCreate has
        // returned and the view is in its window. The null check covers getSystemService returning
        // nothing.
        feedbackEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedbackEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputManager) {
                    inputManager.showSoftInput(feedbackEdit, 0);
                }
            }
        }, 200);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only space characters are removed before the emptiness test, so "   " is
                // rejected while text holding tabs or newlines is accepted. The text that gets
                // sent is the unstripped original.
                if(!feedbackEdit.getText().toString().replace(" ","").equals("")){
                    // The button is disabled first, so a second tap before finish takes effect
                    // cannot post the event twice.
                    submitButton.setEnabled(false);

                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("feedback", String.valueOf(feedbackEdit.getText()));
                    UMPostUtils.INSTANCE.onEventMap(getApplicationContext(), "feedback", mMap);

                    Toast.makeText(FeedBackActivity.this, "感谢反馈", Toast.LENGTH_SHORT).show();
                    finish();

                }else {
                    Toast.makeText(FeedBackActivity.this, "请填写意见", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);

        InputMethodManager inputManager = null;
        try {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager) {
                // Uses the text box's window token, and HIDE_NOT_ALWAYS keeps a keyboard the user
                // opened explicitly. Any exception here is swallowed, so it does not escape
                // onPause.
                inputManager.hideSoftInputFromWindow(feedbackEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }
}
