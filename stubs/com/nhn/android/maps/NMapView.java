/*
 * Stand-in for the map vendor's NMapView (its renderer is not served): a view that draws no map
 * tiles, holding the controller (zoom level, centre) and the projection its overlays call.
 */
package com.nhn.android.maps;

import android.content.Context;
import android.view.View;

public class NMapView extends View {
    private final NMapController mapController = new NMapController();
    private final NMapProjection mapProjection = new NMapProjection(this, mapController);

    public NMapView(Context context) {
        super(context);
    }

    public NMapController getMapController() {
        return mapController;
    }

    public NMapProjection getMapProjection() {
        return mapProjection;
    }
}
