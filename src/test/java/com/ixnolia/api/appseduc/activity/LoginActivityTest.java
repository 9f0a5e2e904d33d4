package com.ixnolia.api.appseduc.activity;

import android.content.Intent;

import com.ixnolia.api.appseduc.StandIn;
import com.ixnolia.api.appseduc.dataaccess.local.AlumnoDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void logInStoresTheStudentsAndOpensHome() throws Exception {
        Intent home = StandIn.logIn("maria.lopez@correo.example", "1234");
        assertEquals(HomeMyStudentsActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, new AlumnoDataSource(RuntimeEnvironment.getApplication()).getInfoMinimaAlumno().size());
    }
}
