/*
 * Integer ids of the binding variables passed to setVariable; DataBinderMapperImpl maps the same
 * numbers back to names.
 */
package com.weltadex.databinding.adapter;

public class BR {
  public static final int _all = 0;

  public static final int onClickListener = 4;

  public static final int onCreateContextMenuListener = 3;

  public static final int onLongClickListener = 1;

  public static final int viewModel = 2;
}
