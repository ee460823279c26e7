/*
 * Fixes ItemWrapper's type argument to Quay so that a plain Class object carries it.
 */
package com.zalvano.bartebuss.api.com.zalvano.bartebuss.model;

import com.zalvano.bartebuss.model.ItemWrapper;
import com.zalvano.bartebuss.model.Quay;

public class ItemWrapper_Quay
  extends ItemWrapper<Quay>
{}
