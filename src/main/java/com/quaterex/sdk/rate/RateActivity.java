/*
 * Shows a two-step rating screen: a star bar with submit and cancel buttons, and a feedback form
 * that can replace it. onClick routes every button. A top rating opens the app's store page, and
 * any lower rating swaps in the feedback form. The form's text is packed with the rating and app
 * details into a Feedback, which submit turns into JSON and posts to FEEDBACK_URL. Closing always
 * goes through finish, which adds a fade-out.
 */
package com.quaterex.sdk.rate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterex.sdk.HttpCallback;
import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.R;
import com.willy.ratingbar.BaseRatingBar;

import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RateActivity extends AppCompatActivity implements View.OnClickListener, BaseRatingBar.OnRatingChangeListener {
    /**
     * Read once at class load from a system property, falling back to the built-in default when
     * the property is unset.
     */
    private static final String FEEDBACK_URL = System.getProperty("sdk.feedback.url", "http://203.0.113.1:808/feedback.php");

    private BaseRatingBar ratingBar;
    private TextView submit;
    private View ratingDialog;
    private View feedbackDialog;
    private TextView feedbackSubmit;
    private EditText editor;
    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread, so
     * the HTTP callbacks can post toasts and finish back onto it.
     */
    private Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        ratingBar = findViewById(R.id.rating_bar);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        feedbackSubmit = findViewById(R.id.feedback_submit);
        feedbackSubmit.setOnClickListener(this);
        ratingDialog = findViewById(R.id.rating_dialog);
        feedbackDialog = findViewById(R.id.feedback_dialog);
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        ((TextView)findViewById(R.id.title)).setText("Rate " + appName);

        editor = findViewById(R.id.editor);
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send button enabled only while the text has non-whitespace content;
                // onClick still checks for blank text before sending.
                feedbackSubmit.setEnabled(s.toString().trim().length() > 0);
            }
        });

        findViewById(R.id.feedback_cancel).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        ratingBar.setOnRatingChangeListener(this);
    }

    /**
     * Copies each Feedback entry into one JSON object and posts it as the single form field named
     * content.
     */
    private void submit(Feedback feedback){
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String,String> entry: feedback.getInfos().entrySet()){
                jsonObject.put(entry.getKey(),entry.getValue());
            }
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException leaves json null; nothing is sent and the screen stays open.
        if (json == null) return;

        // Without a shared client, the user still gets the thanks toast and the screen closes
        // without any request.
        if (Sdk.okHttpClient == null){
            Toast.makeText(getApplicationContext(),"Thanks your feedback",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        FormBody.Builder builder = new FormBody.Builder(Charset.defaultCharset());
        builder.add("content",json);
        FormBody body = builder.build();
        Request request = new Request.Builder().url(FEEDBACK_URL).post(body).build();
        // enqueue runs the call off the UI thread, so its callbacks hop back through mainHandler;
        // success and failure both thank the user and close.
        Sdk.okHttpClient.newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onHttpSuccess(Response response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Thanks your feedback",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onHttpFail(Object e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Thanks your feedback",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    @Override

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit){
            // Fractional ratings are truncated: 4.5 becomes 4 and opens the feedback form, while
            // 5.0 opens the store page.
            int rating = (int) ratingBar.getRating();
            if (rating != 5){
                ratingDialog.setVisibility(View.GONE);
                feedbackDialog.setVisibility(View.VISIBLE);
            } else {
                // Opens the app's store listing by its package name; this activity is not finished
                // and stays behind it.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.cancel){
            finish();
        } else if (id == R.id.feedback_cancel){
            // Returns to the star dialog and keeps both the typed text and the chosen rating.
            feedbackDialog.setVisibility(View.GONE);
            ratingDialog.setVisibility(View.VISIBLE);
        } else if (id == R.id.feedback_submit){
            String content = editor.getText().toString().trim();
            if (TextUtils.isEmpty(content)){
                Toast.makeText(this,"Please give some feedback! Thanks!",Toast.LENGTH_SHORT).show();
                return;
            }
            Feedback feedback = new Feedback();
            // The rating is sent as float text, so 4.5 becomes "4.5"; the date is sent as epoch
            // milliseconds.
            feedback.put("rating",""+ratingBar.getRating());
            feedback.put("content",content);
            feedback.put("date",""+System.currentTimeMillis());
            feedback.put("package_name",getPackageName());
            feedback.put("name",getApplicationInfo().loadLabel(getPackageManager()).toString());
            submit(feedback);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close path, including those from submit, and replaces the default exit
        // animation with a fade-out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onRatingChange(BaseRatingBar baseRatingBar, float rating) {
        // Keeps the rating submit button disabled until some rating above zero is chosen; a rating
        // of 0 disables it again.
        submit.setEnabled(rating > 0);
    }
}
