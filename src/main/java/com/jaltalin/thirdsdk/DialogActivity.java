/*
 * Builds a vertical layout in code with a title, a message and one button. Only that button
 * returns RESULT_OK; any other way out leaves the default RESULT_CANCELED.
 * ThirdSdkManager.onActivityResult ignores the result code, so both ways end the same there.
 */
package com.jaltalin.thirdsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the "title" and "content" extras with one confirm button, which answers RESULT_OK. With
 * "isLogOut" true the player has been logged out, and neither back nor a touch outside closes it.
 */
public class DialogActivity extends Activity {
    private boolean isLogOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogOut = getIntent().getBooleanExtra("isLogOut", false);
        setFinishOnTouchOutside(!isLogOut);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp.
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        // setTextSize with one argument uses sp.
        title.setTextSize(20);
        TextView content = new TextView(this);
        content.setText(getIntent().getStringExtra("content"));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(title);
        layout.addView(content);
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while logged out, which leaves the confirm button as the only way to
        // close the dialog.
        if (!isLogOut) {
            super.onBackPressed();
        }
    }
}
