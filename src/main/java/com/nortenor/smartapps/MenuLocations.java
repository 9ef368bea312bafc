/*
 * Fragment that fetches a list of service locations from a SOAP-style service, shows each as a map
 * marker, and offers route directions to a tapped location. Control runs from onCreateView to an
 * AsyncTask whose background step stores the raw XML response in Data.Account.locationDetails. Its
 * UI step then has getLocations parse that XML into the Locations table and asks for the map, and
 * onMapReady draws markers from that table. Each marker's title is its row index, which the info
 * window adapter and the click listener parse back to find the row. The background task and the UI
 * thread share the err, errHandling, errMessage and comerr flags as fields of this fragment.
 */
package com.nortenor.smartapps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custom.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MenuLocations extends AppFragmentManager {
	public static boolean fromMenuLocs;
	public String setLocations;
	/**
	 * One row per listItem element and 13 columns in the order of the tags array in getLocations:
	 * 0 latitude, 1 longitude, 2 description, 3 state, 4 and 5 address lines, 6 city, 7 zip, 8
	 * e-mail, 9 telephone, 10 services, 11 working hours, 12 location name. Cells stay null when
	 * the tag or its text is missing.
	 */
	public String[][] Locations = null;
	SoapObject Request;
	Timer mTimerSeconds;
	boolean errHandling = false;
	public Context context = null;
	public int i = 0;
	String errMessage;
	boolean err = false;
	boolean comerr;
	int buttonlength = 0;
	boolean showmap = true;
	boolean info = false;
	boolean loc = false;
	/**
	 * Gates the route feature to every second info-window click: 0 or 1 means the next click only
	 * shows a hint and sets 2, and 2 means the next click proceeds and drops it to 1; render
	 * resets it to 0.
	 */
	int infoClick = 0;
	/**
	 * Makes the layout-listener fallback in setUpMap move the camera only once, although the
	 * listener stays registered and fires on every layout pass.
	 */
	boolean mapsLoaded = false;
	/**
	 * True from onCreateView until onDestroyView, so other screens can tell whether this
	 * fragment's view currently exists.
	 */
	public static boolean inMenuLocations = false;
	private MapView map = null;
	Fragment fragmnt;
	private View layout_view;
	/**
	 * Request code matched in onRequestPermissionsResult to recognise the answer to this
	 * fragment's location permission request.
	 */
	private final int PERMISSIONS_REQUEST_LOCATION = 6578;
	/**
	 * Row index of the last clicked marker, kept so the permission callback can resume the route
	 * for that same location.
	 */
	private int locParam;
	/**
	 * Stays null until the map callback delivers the map; setUpMapIfNeeded uses null to decide
	 * whether to ask for it.
	 */
	private GoogleMap mMap;
    public boolean isTopBannerVisible = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentFragment = this;
        currentPage = "MENU-LOCATIONS";
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.map, container, false);
        View topBannerView = layout_view.findViewById(R.id.topBanner);

        // The arguments bundle can hide the banner; if a bundle is present without
        // "bannerVisible", getBoolean returns false and the banner is hidden, while no bundle at
        // all keeps the default of true.
        Bundle savedState = getArguments();
        if (savedState != null) {
            isTopBannerVisible  = savedState.getBoolean("bannerVisible");
        }
        enableBottomMenu(layout_view,getActivity());
        if (isTopBannerVisible) {
            TextView tv = (TextView) layout_view.findViewById(R.id.tv_action_bar);
            LinearLayout linearLayout = (LinearLayout) layout_view.findViewById(R.id.accNoLay);
            // getView() is called before this method has returned its view, so the override below
            // falls back to layout_view; without it this lookup would run on a null view.
            ImageView imgRightIcon = (ImageView) getView().findViewById(R.id.imgRightIcon);
            // Modify topBanner contents according to fragment
            if (tv != null)
                tv.setText(R.string.title_activity_location);
            if (linearLayout != null)
                linearLayout.setVisibility(View.GONE);
            if (imgRightIcon != null) {
                imgRightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_location));
                imgRightIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // With the banner hidden, the title is set through MainActivity instead of the
            // banner's text view.
            topBannerView.setVisibility(View.GONE);
            MainActivity.setHeaderTitle(getContext(), 38);
        }
		// On old platform versions the map's SurfaceView backgrounds are made transparent by
		// walking the whole inflated tree.
		if (Data.Account.osVersion < 4.1) {
			setMapTransparent((ViewGroup) layout_view);
		}
		inMenuLocations = true;
		try {
			fragmnt = new MenuLocations();
			context = getActivity();
		} catch (Exception e) {
		}
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;
		// Starts the fetch, parse, map chain; markers appear only after the network call and the
		// asynchronous map callback have both completed.
		fetchLocations();

        CoordinatorLayout coordinatorLayout =  (CoordinatorLayout) layout_view.findViewById(R.id.coord_layout);
        coordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Coordi touch", Toast.LENGTH_LONG).show();
            }
        });
        LinearLayout linearLayout = layout_view.findViewById(R.id.resourceTwitterLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "linearLayout touch", Toast.LENGTH_LONG).show();
            }
        });
		return layout_view;
	}

    @Override
    public View getView() {
        View view = super.getView();
        if (view == null)
            view = layout_view;
        return view;
    }

	private void fetchLocations() {
		// The Long argument is not read by doInBackground.
		new taskFetchLocations().execute(0L);
	}

	@SuppressWarnings("deprecation")
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated
		// the
		// map.
		if (mMap == null) {
			((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(mapReadyCallback);
		}
	}

	private void setUpMap() {

		// Requires getLocations to have already filled Locations; an empty table shows an alert
		// and adds no markers.
		if (Locations.length <= 0) {
			new AlertBoxes().alertUtil(getActivity(),"No Locations exists.");
			return;
		}
		i = 0;
		// One marker per location, titled with its index.
		for (i = 0; i < Locations.length; i++) {
			GoogleMap map = mMap;
			MarkerOptions markerOptions = new MarkerOptions();
			// Every row must hold parseable numbers in columns 0 and 1; a null or non-numeric
			// value throws out of this method.
			Double latitudeLocation = Double.parseDouble(Locations[i][0]);
			Double longitudeLocation = Double.parseDouble(Locations[i][1]);
			// The title must stay the plain row index, because the info window adapter and the
			// click listener turn it back into a row with Integer.parseInt.
			map.addMarker(markerOptions.position(new LatLng(latitudeLocation, longitudeLocation))).setTitle(String.valueOf(i));
		}
		// The bounds cover every location, so the camera fits all markers; a single location gives
		// a bounds of one point.
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (int j = 0; j < Locations.length; j++) {
			Double latitudeLocation = Double.parseDouble(Locations[j][0]);
			Double longitudeLocation = Double.parseDouble(Locations[j][1]);
			builder.include(new LatLng(latitudeLocation, longitudeLocation));
		}
		final LatLngBounds lbs2 = builder.build();
		// 20 pixels of padding keep edge markers away from the map border.
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(lbs2, 20);
		try {
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.animateCamera(cu, null);
		} catch (Exception e) {
			// If the camera update cannot be applied yet, for example before the map view has a
			// size, the move is retried with 50 pixels of padding once a global layout pass has
			// happened.
			try {
				View viewA = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getView();
				if (viewA.getViewTreeObserver().isAlive()) {
					viewA.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (!mapsLoaded) {
								mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(lbs2, 50));
								mapsLoaded = true;
							}
						}
					});
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// The adapter and the click listener are attached only after markers exist, and both
		// depend on the index titles set above.
		mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		mMap.setOnInfoWindowClickListener(infoWindowClickListener);
	}

	private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker marker) {
			// Turns the marker title back into the Locations row index.
			int locStr = Integer.parseInt(marker.getTitle().toString());
			locParam = locStr;
			// Asks for both location permissions if either one is missing; the result comes back
			// through onRequestPermissionsResult with the same locParam.
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
			} else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(getActivity(),
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				performLocationService(locParam);
			}

		}

	};


	/**
	 * Passed to requestLocationUpdates in routeMap and removed in onDestroyView; a disabled
	 * provider is reported as a null location.
	 */
	public LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Called when a new location is found.
			updateWithNewLocation(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		private void updateWithNewLocation(Location location) {
		}
	};
	/**
	 * Set by performLocationService; onDestroyView uses it, when non-null, to cancel the updates
	 * started by routeMap.
	 */
	public LocationManager locManager;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			Fragment fragment = (getChildFragmentManager().findFragmentById(R.id.map));
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (locManager != null) {
			locManager.removeUpdates(locationListener);
		}
		inMenuLocations = false;
	}

	/**
	 * Depth-first walk: nested ViewGroups are searched recursively and every SurfaceView found
	 * gets a fully transparent background.
	 */
	private void setMapTransparent(ViewGroup group) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(0x00000000);
			}
		}
	}

	/**
	 * The map arrives asynchronously, so setUpMap runs only here, after getLocations has filled
	 * Locations in onPostExecute.
	 */
	private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
		@Override
		public void onMapReady(GoogleMap googleMap) {
			mMap = googleMap;
			if (mMap != null)
				setUpMap();
		}
	};

	/**
	 * Example: with infoClick at 0 the first click shows the hint and sets 2, the second click
	 * passes the check below, drops it to 1 and opens the route, and a third click is treated as a
	 * first click again.
	 */
	private void performLocationService(int position) {
		if (infoClick < 2) {
			infoClick = 2;
			Toast.makeText(getActivity().getApplicationContext(), "Click once more to view the Route Map",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (infoClick == 2) {
			infoClick--;
			try {
				locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
				adb.setTitle(Utils.getApplicationName(getActivity()));
				adb.setCancelable(false);
				// Without GPS enabled the user is offered the system location settings; no route
				// is attempted in that case.
				if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					adb.setMessage("To view the Route Map GPS must be enabled. Please click OK to go to Settings.");
					adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					});
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					adb.show();
				} else {
					// Uses the stored row's coordinates as the destination; any failure here is
					// swallowed silently.
					routeMap(locManager, locationListener, Double.parseDouble(Locations[position][0]),
							Double.parseDouble(Locations[position][1]));
				}
			} catch (Exception e) {
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				performLocationService(locParam);
			} else {
				new AlertBoxes().showPermissionAlert(getActivity());
			}
		}
	}
	/**
	 * Builds the body of a marker's info window from the Locations row named by the marker title;
	 * returning null from getInfoWindow keeps the default window frame around this content.
	 */
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		public int i;

		@SuppressLint("InflateParams")
		@Override
		public View getInfoContents(Marker marker) {
			int position = Integer.parseInt(marker.getTitle().toString());
			// Remembers the last rendered row index in the adapter's own field.
			i = position;
			View view = render(marker, position);
			return view;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@SuppressLint("InflateParams")
		private View render(Marker marker, int position) {

			LayoutInflater inft = getActivity().getLayoutInflater();
			View view = inft.inflate(R.layout.locationinfo, map, false);
			// All useful view bindings
			TextView address = (TextView) view.findViewById(R.id.address);
			TextView citynzip = (TextView) view.findViewById(R.id.citynzip);
			TextView telephone = (TextView) view.findViewById(R.id.telephone);
			TextView telephoneVal = (TextView) view.findViewById(R.id.telephoneVal);
			TextView emailId = (TextView) view.findViewById(R.id.emailId);
			TextView emailIdVal = (TextView) view.findViewById(R.id.emailIdVal);
			TextView services = (TextView) view.findViewById(R.id.services);
			TextView servicesVal = (TextView) view.findViewById(R.id.servicesVal);
			TextView workingHrs = (TextView) view.findViewById(R.id.workingHrs);
			TextView workingHrsVal = (TextView) view.findViewById(R.id.workingHrsVal);

			TextView officeType = (TextView) view.findViewById(R.id.officeType);

			try {
				officeType.setText(Locations[position][2]);

				// Example: address lines "12 Main St" and "Suite 4" show "12 Main St, Suite 4"; if
				// only one line has text it is shown alone, and if neither has text the address
				// view is hidden.
				if (Locations[position][4] != null && Locations[position][4].trim().length() > 0) {
					if (Locations[position][5] != null && Locations[position][5].trim().length() > 0) {
						address.setText(Locations[position][4] + ", " + Locations[position][5]);
					} else {
						address.setText(Locations[position][4]);
					}

				} else {
					if (Locations[position][4] == null && Locations[position][5] == null) {
						address.setVisibility(View.GONE);
					} else {
						if (Locations[position][4] != null && Locations[position][4].trim().length() > 0) {
							address.setText(Locations[position][4]);
						} else {
							if (Locations[position][5] != null && Locations[position][5].trim().length() > 0)
								address.setText(Locations[position][5]);
							else
								address.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				try {
					if (Locations[position][4] != null) {
						address.setText(Locations[position][4]);
					} else {
						if (Locations[position][5] != null)
							address.setText(Locations[position][5]);
						else
							address.setVisibility(View.GONE);
					}
				} catch (Exception e1) {
					infoClick = 0;
					return view;
				}
			}
			try {
				int k;
				String citystzip = null;
				// Joins city, state and zip in that order, putting ", " after the first two and
				// nothing after the zip; for example "Springfield", "IL", "62701" gives
				// "Springfield, IL, 62701", and blank or null parts are skipped.
				String c[] = { Locations[position][6], Locations[position][3], Locations[position][7] };
				if ((Locations[position][6] == null) && (Locations[position][3] == null)
						&& (Locations[position][7] == null)) {
					citynzip.setVisibility(View.GONE);
				} else {
					for (k = 0; k < c.length; k++) {
						try {
							if (c[k] != null)
								if (c[k].trim().length() > 0)
									if (k == 2) {
										if (citystzip == null)
											citystzip = c[k];
										else
											citystzip = citystzip + c[k];
									} else if (citystzip == null)
										citystzip = c[k] + ", ";
									else
										citystzip = citystzip + c[k] + ", ";
						} catch (Exception e) {
						}
						// The text is set on every pass of the loop, so the value after the zip
						// pass is what remains visible.
						citynzip.setText(citystzip);
					}
				}
			} catch (Exception e) {
				try {
					citynzip.setVisibility(View.GONE);
				} catch (Exception e1) {
					infoClick = 0;
					return view;
				}
			}
			try {
				// Telephone is column 9 and e-mail column 8, matching the tags array order rather
				// than the order shown here.
				if (Locations[position][9] != null && Locations[position][9].trim().length() > 0) {
					telephoneVal.setText(Locations[position][9]);
				} else {
					telephone.setVisibility(View.GONE);
					telephoneVal.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				try {
					telephone.setVisibility(View.GONE);
					telephoneVal.setVisibility(View.GONE);
				} catch (Exception e1) {
					infoClick = 0;
					return view;
				}

			}
			try {
				if (Locations[position][8] != null && Locations[position][8].trim().length() > 0) {
					emailIdVal.setText(Locations[position][8]);
				} else {
					emailId.setVisibility(View.GONE);
					emailIdVal.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				try {
					emailId.setVisibility(View.GONE);
					emailIdVal.setVisibility(View.GONE);
				} catch (Exception e1) {
					infoClick = 0;
					return view;
				}
			}
			try {
				if (Locations[position][10] != null && Locations[position][10].trim().length() > 0) {
					servicesVal.setText(Locations[position][10]);
				} else {
					services.setVisibility(View.GONE);
					servicesVal.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				try {
					services.setVisibility(View.GONE);
					servicesVal.setVisibility(View.GONE);
				} catch (Exception e1) {
					infoClick = 0;
					return view;
				}
			}

			try {
				if (Locations[position][11] != null && Locations[position][11].trim().length() > 0) {
					workingHrsVal.setText(Locations[position][11]);
				} else {
					workingHrs.setVisibility(View.GONE);
					workingHrsVal.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				try {
					workingHrs.setVisibility(View.GONE);
					workingHrsVal.setVisibility(View.GONE);
				} catch (Exception e1) {

				}
			}

			// Every completed render resets the click gate, so reopening an info window again
			// needs two clicks before the route starts.
			infoClick = 0;
			return view;
		}

	}

	/**
	 * Runs the location request off the UI thread while a progress dialog is shown, then parses
	 * the stored response and starts the map on the UI thread.
	 */
	private class taskFetchLocations extends AsyncTask<Long, Integer, Integer> {

		private ProgressDialog dialog = new ProgressDialog(getActivity());

		public taskFetchLocations() {
		}

		// can use UI thread here
		protected void onPreExecute() {
			this.dialog.setTitle("Fetching Locations");
			this.dialog.setMessage("Please wait...");
			this.dialog.show();
		}

		boolean flag = false;
		String mailresponse;

		ServiceConnection client = null;

		// automatically done on worker thread (separate from UI thread)
		protected Integer doInBackground(final Long... args) {
			// The device's Android ID is sent as the hardware identifier with the request.
			String androidId = Settings.System.getString(getActivity().getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			client = new ServiceConnection(getActivity(), sharedPreferences.getHost(), "GetLocations",
					"http://tempuri.org/GetLocations");
			try {
				client.AddParam("membersep", "170106");
				client.AddParam("hardwareid", androidId);
				client.Execute();
			} catch (Exception e1) {
				errHandling = true;
				errMessage = e1.getMessage();
			}

			// A response is read only when Execute threw nothing and the client reports no error;
			// otherwise comerr is set for onPostExecute.
			if (!errHandling && !client.getErrorStatus()) {
				String response;
				response = client.getResponse();
				// An empty response sets neither err nor locationDetails, so getLocations later
				// parses whatever locationDetails already held.
				if (response.length() > 0) {
					// A "No Locations" message or an empty listItems element counts as no data
					// rather than as an error.
					if ((response.contains("No Locations"))
							|| (response.contains("<listItems></listItems></data>"))) {
						err = true;
					} else {
						// The raw XML is stored in this field, in the shared Data.Account holder
						// that getLocations reads, and in preferences.
						Data.Account.callGetLocation = false;
						setLocations = response;
						Data.Account.locationDetails = setLocations;
						sharedPreferences.setPrefLocations(setLocations);
					}
				}
			} else {
				comerr = true;
			}
			return 0;
		}

		// can use UI thread here
		protected void onPostExecute(final Integer param) {
			// The dialog is dismissed before any alert so the two are not stacked.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			if (client != null) {

				// A network failure reported by the client takes priority and ends here, before
				// any parsing or error alert.
				if (client.getNetworkStatus()) {
					new AlertBoxes().ntwrkFlrAlert(getActivity());
					return;
				}
			}
			if (!errHandling && !comerr) {
				if (err) {
					final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
					adb.setTitle(Utils.getApplicationName(getActivity()));
					adb.setCancelable(false);
					adb.setMessage("No Location exists.");
					adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					adb.show();
				} else {
					// Parsing happens on the UI thread; getLocations may set err itself, which is
					// why err is checked again right after it.
					getLocations();
					if (err || Locations == null) {
						new AlertBoxes().alertUtil(getActivity(), "No Locations exists.");
					} else {
						setUpMapIfNeeded();
					}
				}
			} else {
				alertmessage();
			}
		}

		/**
		 * Shows the exception message from the background step and clears errHandling so the next
		 * run starts clean.
		 */
		private void alertmessage() {
			final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
			adb.setTitle("E-mail");
			adb.setCancelable(false);
			if (errHandling) {
				adb.setMessage(errMessage);
				errHandling = false;
			}
			if (flag) {
				adb.setMessage(mailresponse);
				flag = false;
			}
			adb.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			adb.show();
		}
	}

	/**
	 * Reads Data.Account.locationDetails, not the task's result, and fills Locations by DOM
	 * parsing; any exception, including malformed XML or null details, only sets err.
	 */
	private void getLocations() {
		String loc;
		try {
			// Same no-data checks as the background task, repeated because the stored details may
			// come from elsewhere.
			if (Data.Account.locationDetails.contains("No Locations")
					|| (Data.Account.locationDetails.contains("<listItems></listItems></data>"))) {
				err = true;
				return;
			}
			if (Data.Account.locationDetails.length() > 0) {

				// Tag order defines the column order of Locations; changing it requires updating
				// render and setUpMap, which read columns by fixed index.
				String mytags[] = new String[] { "Latitude", "Longitude", "Description", "State", "Addr1", "Addr2",
						"City", "Zip", "EmailID", "Telephone", "Services", "WorkingHrs", "LocName" };
				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

				InputSource inValue = new InputSource();
				inValue.setCharacterStream(new StringReader(Data.Account.locationDetails));

				Document listDoc = db.parse(inValue);
				listDoc.getDocumentElement().normalize();

				NodeList nl = listDoc.getElementsByTagName("listItem");
				buttonlength = nl.getLength();
				// The table is sized by listItem count, so a non-element item would leave an
				// all-null row.
				Locations = new String[buttonlength][13];
				Node listNode;
				Element item;
				NodeList node;
				Element element;
				NodeList nodelist;
				// Only the first matching child tag of each item is read, and only its first child
				// node's value is kept.
				for (int i = 0; i < nl.getLength(); i++) {
					listNode = nl.item(i);
					if (listNode.getNodeType() == Node.ELEMENT_NODE) {
						item = (Element) listNode;
						for (int j = 0; j < (mytags).length; j++) {
							node = item.getElementsByTagName(mytags[j]);
							if (node.getLength() > 0) {
								element = (Element) node.item(0);
								nodelist = element.getChildNodes();
								if (nodelist.getLength() > 0) {
									if ((j == 0) || (j == 1)) {
										Locations[i][j] = nodelist.item(0).getNodeValue();
										// Strip commas from latitude/longitude values
										int index = Locations[i][j].indexOf(",");
										if (index >= 0) {
											loc = Locations[i][j];
											String newloc = "";
											// Rebuilds the string one character at a time without
											// commas, for example "12,345.6" becomes "12345.6".
											for (int k = 0; k < loc.length(); k++) {
												if (!loc.substring(k, k + 1).equalsIgnoreCase(",")) {
													newloc = newloc + loc.substring(k, k + 1);
												}
											}
											loc = newloc;
											Locations[i][j] = loc;
										}
									} else {
										Locations[i][j] = nodelist.item(0).getNodeValue();
									}
									showmap = true;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Parse errors are not reported here; err makes onPostExecute show the "No Locations"
			// alert instead of the map.
			e.getMessage();
			err = true;
		}
	}

	/**
	 * Starts GPS updates, takes the last known position of the best matching provider, and opens a
	 * directions link from there to the destination; without a last known position only a toast is
	 * shown.
	 */
	public void routeMap(final LocationManager locManager, final LocationListener locationListener,
						 final double destlat, final double destlng) {
		try {
			// Asks for updates at most every 1000 ms and 500 metres; they stay active until
			// onDestroyView removes the listener.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 500.0f, locationListener);
			Location location = null;
			Criteria criteria = new Criteria();
			// Passing false lets getBestProvider choose among all providers, enabled or not, with
			// an empty Criteria.
			String strLocProvider = locManager.getBestProvider(criteria, false);
			location = locManager.getLastKnownLocation(strLocProvider);
			if (location != null) {
				// The source and destination coordinates go into the saddr and daddr query
				// parameters as latitude,longitude pairs.
				Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?&saddr=" + location.getLatitude() + ","
						+ location.getLongitude() + "&daddr=" + destlat + "," + destlng);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				boolean isAppInstalled = false;
				try {
					PackageManager pm1 = getActivity().getPackageManager();
					// Scans installed packages for the Google Maps app; any failure leaves
					// isAppInstalled false.
					List<ApplicationInfo> packages1 = pm1.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES);
					String packageName = "com.google.android.apps.maps";
					for (ApplicationInfo pi : packages1) {
						if (pi.packageName.equals(packageName)) {
							isAppInstalled = true;
						}
					}
				} catch (Exception e) {
				}
				// When that app is present the intent is pinned to it; otherwise the system picks
				// any app that can view the link.
				if (isAppInstalled)
					mapIntent.setPackage("com.google.android.apps.maps");
				startActivity(mapIntent);
			} else {
				Toast.makeText(getActivity(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}
}
