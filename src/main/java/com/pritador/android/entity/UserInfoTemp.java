package com.pritador.android.entity;

import java.io.Serializable;

/**
 * The logged-in user as BaseActivity keeps it in a screen's saved state.
 */
public class UserInfoTemp extends UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
