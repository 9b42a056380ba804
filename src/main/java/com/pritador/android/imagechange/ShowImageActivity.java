package com.pritador.android.imagechange;

// PENDING: skeleton, filled by its issue
public class ShowImageActivity extends com.pritador.android.activity.BaseActivity {
}
