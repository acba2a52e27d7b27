// Stand-in for fused location and location settings (they need Google Play services on a device),
// served from Android's own LocationManager.
package com.google.android.gms.location;

public class LocationAvailability {
}
