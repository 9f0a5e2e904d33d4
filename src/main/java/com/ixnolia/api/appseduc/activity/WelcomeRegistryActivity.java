/*
 * Entry screen with two choices: b_i_registrar starts the guided registration flow and b_i_login
 * opens LoginActivity. ButterKnife.bind in onCreate wires both handlers, and each opens its screen
 * on top of this one without finishing it.
 */
package com.ixnolia.api.appseduc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.registration.StartGuidedRegistryActivity;

public class WelcomeRegistryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_registry);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.b_i_registrar)
    public void submit(){
        Intent i= new Intent(this, StartGuidedRegistryActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.b_i_login)
    public void login(){
        Intent i= new Intent(this, LoginActivity.class);
        startActivity(i);
    }


}
