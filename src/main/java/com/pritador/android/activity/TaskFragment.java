package com.pritador.android.activity;

// PENDING: skeleton, filled by its issue
public class TaskFragment extends android.support.v4.app.Fragment {
}
