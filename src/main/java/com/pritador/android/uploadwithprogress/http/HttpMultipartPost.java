package com.pritador.android.uploadwithprogress.http;

// PENDING: skeleton so that its callers compile; its issue fills it
public class HttpMultipartPost { public HttpMultipartPost(android.content.Context c, java.util.ArrayList<String> p, String a, String b, String d, String e, String f, String g){} public void execute(){} }
