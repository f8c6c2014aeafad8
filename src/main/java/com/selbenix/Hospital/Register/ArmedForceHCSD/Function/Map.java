/*
 * Shows one fixed hospital location on a Google map, with a back button to the main menu. onCreate
 * sets up the service helper and asks the map fragment for its map asynchronously. onMapReady then
 * stores the map, places a marker with a custom icon and animates the camera to it. The lifecycle
 * methods keep the helper's service and logging in step with the screen, and the back button and
 * the back and home keys all leave through returnSelectPage.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackMapActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Map extends CommonFunctionCallBackMapActivity implements OnMapReadyCallback {
    private CommonFunction cf;
    /**
     * Null until onMapReady; addMarker reads it, so markers can only be added from onMapReady
     * onward.
     */
    private GoogleMap mMap;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterMapActivityID, CommandPool.HospitalID, false);
        final ImageButton returnButton = (ImageButton) findViewById(R.id.ret);
        returnButton.setOnClickListener(returnToLastPage);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later to onMapReady on the main thread; until then this screen
        // shows no marker.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logging starts on each start, in pairs with stopLog in onStop.
        cf.startLog(CommandList.FlurryID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopService is sent here only when the helper's flag is set; onPause has already sent it
        // without any condition.
        if (cf.isGoToNextPage()) {
            cf.sendMessageToService(CommandPool.stopService);
        }
        cf.stopLog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cf.checkService();
    }

    @Override
    protected void onPause() {
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cf.stopIntent();
    }

    /**
     * Description: Setup back to the last activity while user click the back button on android.
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                returnSelectPage();
                // Swapping the code to KEYCODE_0 keeps the superclass from also acting on back or
                // home after returnSelectPage has left.
                keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            returnSelectPage();
        }
    };

    private void returnSelectPage() {
        final Intent intent = new Intent();
        intent.setClass(Map.this, MainMenu.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void callBackFunctionRestart() {
        // Does not call super.callBackFunctionRestart(); a restart message only logs and returns
        // to the main menu.
        cf.nslog("Get restart message");
        returnSelectPage();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed coordinates, used both for the marker and as the camera target; zoom level 18
        // gives a close view around the marker.
        LatLng hospital = new LatLng(24.816113, 120.962146);
        addMarker(hospital, "範例診療中心", "100範例市範例路1號 電話:00-0000-0000");
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(hospital, 18.0f);
        mMap.animateCamera(update);
    }

    private void addMarker(LatLng ll, String title, String snippet) {
        final BitmapDescriptor markerBit;
        // The icon comes from the app's mipmap resources instead of the default pin.
        markerBit = BitmapDescriptorFactory
                .fromResource(R.mipmap.hospital);
        MarkerOptions mo = new MarkerOptions();
        mo.position(ll).title(title).snippet(snippet).icon(markerBit);
        mMap.addMarker(mo);
    }
}
