// Stand-in for Play services' LocationSettingsResponse: the answer when the location settings meet the request.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
