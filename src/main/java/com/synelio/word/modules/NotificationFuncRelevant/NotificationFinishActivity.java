/*
 * Forwards the cleaned count to the shared result screen and closes itself, so the result screen
 * takes this screen's place in the back stack.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.content.Intent;
import android.os.Bundle;

import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.result.NewResultActivity;

/**
 * End of a notification clean: shows the result page for notices (type 3) with the cleaned count.
 */
public class NotificationFinishActivity extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String count = getIntent().getStringExtra("count");
        Intent intent = new Intent(this, NewResultActivity.class);
        intent.putExtra("type", 3);
        // A missing count extra is passed on as "0", never as null.
        intent.putExtra("count", count == null ? "0" : count);
        startActivity(intent);
        finish();
    }
}
