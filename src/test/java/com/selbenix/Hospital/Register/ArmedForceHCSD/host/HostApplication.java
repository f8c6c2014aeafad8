package com.selbenix.Hospital.Register.ArmedForceHCSD.host;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.dradetor.mobile.register.common.libary.ApplicationShare;

/**
 * The app's ApplicationShare with the part of Android's start that Robolectric leaves out: the
 * manifest's content providers are created before Application.onCreate, as Android does
 * (firebase-messaging starts from its init provider). The local replacement servers are up
 * before the app starts, as the remote ones would be.
 */
public class HostApplication extends ApplicationShare {
    @Override
    public void onCreate() {
        try {
            Host.startServers();
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
