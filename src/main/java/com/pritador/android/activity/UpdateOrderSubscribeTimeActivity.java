package com.pritador.android.activity;

// PENDING: skeleton, filled by its issue
public class UpdateOrderSubscribeTimeActivity extends BaseActivity {
}
