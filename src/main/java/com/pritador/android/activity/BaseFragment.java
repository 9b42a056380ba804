package com.pritador.android.activity;

// PENDING: skeleton, filled by its issue
public class BaseFragment extends android.support.v4.app.Fragment {
}
