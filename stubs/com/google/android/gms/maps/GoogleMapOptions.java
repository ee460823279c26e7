// Stand-in for Google Play services maps' GoogleMapOptions: the first camera of a map fragment.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds only a first camera and parcels it as a presence flag, then target and zoom; the real
 * class also carries many other map options.
 */
public final class GoogleMapOptions implements Parcelable {

    private CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(camera == null ? 0 : 1);
        if (camera != null) {
            out.writeParcelable(camera.target, flags);
            out.writeFloat(camera.zoom);
        }
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            GoogleMapOptions options = new GoogleMapOptions();
            if (in.readInt() == 1) {
                LatLng target = in.readParcelable(LatLng.class.getClassLoader());
                options.camera(CameraPosition.fromLatLngZoom(target, in.readFloat()));
            }
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
