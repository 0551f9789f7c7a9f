// Stand-in for the ad SDK's listener base, which no registry serves: its a() does nothing.
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }
}
