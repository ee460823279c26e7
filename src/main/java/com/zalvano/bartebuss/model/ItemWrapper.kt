/*
 * Generic serializable container that Gson fills from a JSON items array.
 */
package com.zalvano.bartebuss.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ItemWrapper<D>(
    @SerializedName("items")
    var items: List<D> = mutableListOf()
) : Serializable {}
