// Stand-in for the ad SDK's callback interface, which no registry serves.
package com.google.android.gms.ads;

public interface g_2 {
    void a();
}
