/*
 * Shows one quay as a list row. bindQuay fills the name, type icon, direction, municipality,
 * distance and compass bearing from the quay. During a drag, the drag callbacks give the row a
 * colored background and raised elevation, and afterwards they restore a transparent, flat row.
 * The generic bind passes a null location to bindQuay.
 */
package com.zalvano.bartebuss.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.ViewCompat
import app.binding.StopListItemBinding
import app.geo.GeoUtils
import app.transit.list.ExpandableItemView
import exceptions.BearingNotFoundException
import exceptions.DistanceException
import com.google.android.gms.maps.model.LatLng
import com.zalvano.bartebuss.R
import com.zalvano.bartebuss.model.Quay

class StopListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BinderView<Quay>(context, attrs, defStyle), ExpandableItemView {

    private val binding =
        StopListItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setBackgroundResource(android.R.color.transparent)
    }

    override fun onDragStarted() {
        setBackgroundResource(R.color.drag_drop_background)
        ViewCompat.setElevation(
            this,
            resources.getDimensionPixelOffset(R.dimen.drag_drop_elevation).toFloat()
        )
    }

    override fun onDragEnded() {
        setBackgroundResource(android.R.color.transparent)
        ViewCompat.setElevation(
            this,
            0.0f
        )
    }

    override fun bind(data: Quay) {
        bindQuay(data, null)
    }

    @Suppress("SameParameterValue")
    fun bindQuay(quay: Quay, location: LatLng?) {
        binding.apply {
            stopName.text = quay.getName()
            stopType.setImageResource(quay.getType().iconResource)
            stopDirection.text = quay.getDirectionString(context)
            stopMunicipality.apply {
                // The municipality uses GONE, so it takes no space when the quay has no place
                // name.
                visibility = if (quay.placeName == null) View.GONE else View.VISIBLE
                text = quay.placeName
            }
            // If the distance lookup throws a DistanceException, the field is left empty and the
            // rest of the row is still bound.
            stopDistance.text = try {
                quay.getDistanceString(location, context)
            } catch (e: DistanceException) {
                ""
            }
            val bearing = try {
                quay.getCompassBearing()
            } catch (e: BearingNotFoundException) {
                null
            }
            // When there is no bearing, the arrow and its text become INVISIBLE, which keeps their
            // space. The rotation is reset to 0, so an angle from an earlier binding is not left
            // on this view.
            this.bearing.rotation = bearing?.toFloat() ?: 0.0f
            this.bearing.visibility = if (bearing == null) View.INVISIBLE else View.VISIBLE
            bearingText.text =
                if (bearing == null) "" else GeoUtils.describeBearing(context, bearing)
            bearingText.visibility = if (bearing == null) View.INVISIBLE else View.VISIBLE
        }
    }
}
