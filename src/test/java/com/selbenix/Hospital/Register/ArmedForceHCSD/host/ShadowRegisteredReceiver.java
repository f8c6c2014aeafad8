package com.selbenix.Hospital.Register.ArmedForceHCSD.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android hands a receiver registered at run time the component that registered it (the
 * ContextImpl's outer context: the service or activity); Robolectric hands it the sender's
 * ContextImpl. This host part gives it what Android gives.
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {
    @RealObject
    private BroadcastReceiver realReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (wrapper.broadcastReceiver == realReceiver)
                context = ReflectionHelpers.callInstanceMethod(wrapper.context, "getOuterContext");
        super.onReceive(context, intent, abort);
    }
}
