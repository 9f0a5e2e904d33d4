package com.ixnolia.api.appseduc.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixnolia.api.appseduc.App;
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.activity.LoginActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Servicio encargado de verificar si se ha llegado al tiempo límite 
 * para iniciar sesión.
 *
 * Crea un timer que se ejecuta cada segundo, de ahí
 * calcula la diferencia entre el tiempo actual y la última fecha cuando se minimizó.
 * 
 */
public class goToLoginService extends Service{
    private Timer mTimer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mTimer = new Timer();
        // Runs at once (delay 0), then every second on the Timer's own thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ejecutarTarea();
            }
        }, 0L, 1000L); //Delay, intervalo de tiempo que la ejecutará
    }

    private void ejecutarTarea() {
        new Thread(new Runnable() {
            public void run() {
                // App.lastDate must already be set whenever both flags are true.
                if (App.salio && HomeMyStudentsActivity.logged) {
                    //Obtenemos el tiempo actual que se ejecuta
                    Date currentDate = new Date();
                    //Obtenemos la diferencia, dividida entre 1000 para obtener los segundos
                    long diffInSeconds = (currentDate.getTime() - App.lastDate.getTime()) / 1000L;

                    //Más de 300 segundos fuera de la aplicación regresa al inicio de sesión
                    if (diffInSeconds > 300L) {
                        // Clearing the flag first stops later ticks from reopening login.
                        HomeMyStudentsActivity.logged = false;

                        Intent mIntent = new Intent();
                        mIntent.setClass(goToLoginService.this,LoginActivity.class);
                        // Starting from a Service needs NEW_TASK; CLEAR_TASK drops the old task so
                        // Back cannot reach the previous screens.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mIntent);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Stops the Timer's thread, which would otherwise keep opening login for a gone service.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

}
