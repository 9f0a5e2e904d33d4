/*
 * Inflates the fragment_califaciones_empty layout and does nothing else. It reads no data and
 * holds no state, so everything it shows comes from that layout.
 */
package com.ixnolia.api.appseduc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixnolia.api.appseduc.R;

public class CalificacionesEmptyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_califaciones_empty, container, false);
    }
}
