package com.ixnolia.api.appseduc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.PreferenciasCompartidas;

/**
 * Splash screen: waits 2.5 seconds, then opens the login screen if account.loggedIn is stored as
 * true, or the welcome/registry screen if not.
 */
public class LoadingScreenActivity extends Activity {

    private final long TIME_TO_SHOW_SPLASHSCREEN=2500;//milisegundos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_screen_);

        new Thread(){
            @Override
            public void run() {
                try{
                    // The wait runs on a background thread so the splash layout can draw while it
                    // lasts.
                    super.run();
                    // se espera mientras se muestra la pantalla de carga
                    sleep(TIME_TO_SHOW_SPLASHSCREEN);
                }catch (Exception e){
                    // se ignora; el bloque finally navega de todos modos
                }finally {
                    // Inside finally, so navigation happens even if the sleep is interrupted.
                    // finish() keeps the splash out of the back stack. A splash destroyed
                    // meanwhile (left with Back, or replaced on rotation by one with its own wait)
                    // opens nothing.
                    if (!isDestroyed()) {
                        PreferenciasCompartidas preferenciasCompartidas = new PreferenciasCompartidas(getApplicationContext());
                        if (preferenciasCompartidas.getPreferenciaBoolean(KeyPreference.IS_LOGGED_IN)) {
                            Intent loginActivity = new Intent(LoadingScreenActivity.this, LoginActivity.class);
                            startActivity(loginActivity);
                            finish();
                        } else {
                            Intent welcomeActivity = new Intent(LoadingScreenActivity.this, WelcomeRegistryActivity.class);
                            startActivity(welcomeActivity);
                            finish();
                        }
                    }
                }
            }
        }.start();
    }
}
