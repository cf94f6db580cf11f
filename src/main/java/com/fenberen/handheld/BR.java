package com.fenberen.handheld;

/** Ids of the data-binding variables of this module, as in app/binding/DataBindingKeys. */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int itemViewModel = 2;

  public static final int loginButtonModel = 3;

  public static final int product = 4;

  public static final int track = 5;

  public static final int video = 6;

  public static final int viewModel = 7;
}
