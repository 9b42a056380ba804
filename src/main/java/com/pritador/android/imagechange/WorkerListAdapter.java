package com.pritador.android.imagechange;

/**
 * The list of workers to transfer an order to. The screens declare a field of this type and use
 * none of its members.
 */
public class WorkerListAdapter {
}
