// Stand-in for the billing service's purchase screen: billing is not rebuilt here, so every purchase comes back unpaid.
package com.lz.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("支付服务不可用，未支付");
        setContentView(textView);
        Intent data = new Intent();
        data.putExtra("paysuccess", false);
        setResult(RESULT_OK, data);
        finish();
    }
}
