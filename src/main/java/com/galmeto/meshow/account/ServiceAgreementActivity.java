/*
 * Shows the service agreement text from an HTML string resource, with a back button and the right
 * title button hidden.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class ServiceAgreementActivity extends Activity {
    static final String TAG = ServiceAgreementActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_service_agreement);
        Activity context = this;
        // 设置返回按钮
        ImageView backBt = (ImageView) context.findViewById(R.id.left_bt);
        backBt.setOnClickListener(new ServiceBackListener(this));
        View signBt = context.findViewById(R.id.right_bt);
        signBt.setVisibility(View.GONE);
        TextView serviceAgreement = (TextView)context.findViewById(R.id.textView);
        // Html.fromHtml turns the markup in the resource into styled text, so the string can carry
        // formatting tags.
        serviceAgreement.setText(Html.fromHtml(context.getString(R.string.service_agreement)));
    }
}
